/*
 * Builds the print request for ActPhoto's current page and opens ActivityPrintf with it, clearing
 * activities above that screen. The bundle carries a name list, a path list and a type.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quarato.activity.ActivityPrintf;
import com.quarato.lgphotoview.ActPhoto;

import java.util.ArrayList;

/**
 * Prints the current page: a camera file by its name on the device, any other file by its path.
 */
public class PrintClickListener implements View.OnClickListener {
    final ActPhoto photo;

    public PrintClickListener(ActPhoto photo) {
        this.photo = photo;
    }

    @Override
    public void onClick(View v) {
        String path = ActPhoto.getPhotoAdapter(photo).getItemPath(ActPhoto.getViewPager(photo).getCurrentItem());
        // Null when the path is not in the download manager's list; the raw path is then printed
        // as a local file.
        FileItem item = ActPhoto.getDownloadManager(photo).findItem(path);
        boolean local = ActPhoto.isLocalFile(photo);

        ArrayList<String> printFileNameList = new ArrayList<>();
        ArrayList<String> printFilePathList = new ArrayList<>();
        // A name is sent only for a known item that is not local; that case gets type 0, every
        // other case type 1 with an empty name list.
        if (item != null && !local) {
            printFileNameList.add(item.name);
        }
        // The path list always holds exactly one entry, the item's own path when it is known.
        printFilePathList.add(item == null ? path : item.getPath());
        Log.i("ActPhoto", "onClick 打印[" + local + "]: " + path + "   Name:" + (item == null ? "null" : item.name));
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("eImageNameKey", printFileNameList);
        bundle.putStringArrayList("eImagePathKey", printFilePathList);
        bundle.putInt("eImageTypeKey", (item == null || local) ? 1 : 0);
        AndroidUtils.startActivityClearTop(photo, ActivityPrintf.class, bundle);
    }
}
