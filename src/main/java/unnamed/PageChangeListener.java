package unnamed;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.quarato.view.lxPrintfView;

public class PageChangeListener implements ViewPager.OnPageChangeListener
{
    final lxPrintfView view;
    public PageChangeListener(lxPrintfView view) { this.view = view;
    }
    public void onPageScrolled(int i, float v, int i1) {
    }

    public void onPageSelected(int i)
    {
        // Without an adapter there is no page list to label or log.
        if(lxPrintfView.getPicAdapter(view) == null )  return;
        lxPrintfView.setPageLabel(view,i);
        // This assumes imagePaths, when set, has at least i+1 entries, like the adapter's paths.
        Log.w("lxPrintfView","onPageSelected: "+(((view.imagePaths == null)? "":view.imagePaths.get(i))+"  "+lxPrintfView.getPicAdapter(view).getPaths().get(i)));
    }
    public void onPageScrollStateChanged(int i) {

    }
}
