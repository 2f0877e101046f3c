/*
 * Model for one entry of a selectable bar. It holds a text resource, an icon resource, a caller
 * tag, and the TextView and ImageView bound to the entry. Static accessors read and write the
 * private fields, and refresh puts the text resource into the bound view.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public class BarItem
{
  public  Object tag = null;
  private int state = 0;
  public  int textRes = 0;
  public  String label = "";
  private TextView textView = null;
  private ImageView imageView = null;
  private int iconRes = 0;
  private boolean visible = false;
    public BarItem(int textRes,int iconRes,Object tag)
    {
        this.textRes = textRes;
        this.tag = tag;
        this.iconRes = iconRes;
        // The constructor sets state to 1, which is the value refresh checks before it applies
        // textRes.
        this.state = 1;
    }
    public  static ImageView setImageView(BarItem b,ImageView iv){b.imageView = iv;return b.imageView;}
    public  static TextView getTextView(BarItem b){return b.textView;}
    public  static TextView setTextView(BarItem b,TextView view){b.textView = view;return b.textView;}
    public  static boolean setVisible(BarItem b,boolean isVisible){b.visible = isVisible;return b.visible;}
    public  static ImageView getImageView(BarItem b){return b.imageView;}
    public  static int getIconRes(BarItem b){return b.iconRes;}
    public  static int getState(BarItem b){return b.state;}
    public  static boolean isVisible(BarItem b){return b.visible;}
    public  void refresh()
    {
       // setTextView has to be called before this, because textView starts as null.
       if( state == 1 ) textView.setText(textRes);
    }
}
