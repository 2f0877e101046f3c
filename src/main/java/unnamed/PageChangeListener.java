/*
 * Keeps an lxPrintfView's page label in step with the ViewPager. For each selected page it updates
 * the label and logs both the image path and the adapter path at that position; it does nothing
 * until an adapter is set. Scroll callbacks are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.quarato.view.lxPrintfView;

public class PageChangeListener implements ViewPager.OnPageChangeListener
{
    final lxPrintfView view;
    public PageChangeListener(lxPrintfView view) { this.view = view;
    }
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position)
    {
        if(lxPrintfView.getPicAdapter(view) == null )  return;
        lxPrintfView.setPageLabel(view,position);
        // This assumes imagePaths, when set, has an entry at position, like the adapter's paths.
        Log.w("lxPrintfView","onPageSelected: "+(((view.imagePaths == null)? "":view.imagePaths.get(position))+"  "+lxPrintfView.getPicAdapter(view).getPaths().get(position)));
    }
    public void onPageScrollStateChanged(int state) {

    }
}
