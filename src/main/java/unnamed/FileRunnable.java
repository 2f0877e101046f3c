/*
 * Refreshes one file item in the files page's grid. It finds the CamFiles page through the
 * activity's pager adapter, then gets that page's grid adapter. If the pager adapter, the page or
 * the grid adapter is missing, it does nothing.
 */
package unnamed;

import com.quarato.activity.ActivityMain;
import com.quarato.frgm.FrgmBase;

public class FileRunnable implements Runnable {
    final ActivityMain activity;
    final FileItem item;

    public FileRunnable(ActivityMain _activity, FileItem item){
        activity = _activity;
        this.item = item;
    }

    public void run(){
        FrgmBase fragment;
        if (ActivityMain.getPagerAdapter(activity) != null) {
            fragment = ActivityMain.getPagerAdapter(activity).findPage(CameraMode.CamFiles);
        } else {
            fragment = null;
        }
        ImageGridAdapter adapter;
        if (fragment != null) {
            adapter = fragment.getAdapter();
        } else {
            adapter = null;
        }
        if (adapter != null) {
            adapter.refreshItem(item);
        }
    }
}
