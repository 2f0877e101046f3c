/*
 * Keeps ActPhoto's title and download controls in step with the page the pager shows.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.quarato.lgphotoview.ActPhoto;

/**
 * ActPhoto's pager: the title follows the page as "i/n", and the controls follow its file.
 */
public class PhotoPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final ActPhoto photo;

    public PhotoPageChangeListener(ActPhoto photo) {
        this.photo = photo;
    }

    @Override
    public void onPageSelected(int position) {
        // Position is zero-based, so the first of five pages reads 1/5.
        ActPhoto.getTopView(photo).setTitle((position + 1) + "/" + ActPhoto.getPhotoAdapter(photo).getCount());
        ActPhoto.refreshDownloadState(photo, null);
    }
}
