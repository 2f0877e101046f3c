/*
 * Forwards the button's click to ActPhoto.performRightAction, which decides what the click does
 * for the current page.
 */
package unnamed;

import android.view.View;

import com.quarato.lgphotoview.ActPhoto;

/**
 * The original-size button: downloads the camera file, cancels it, or shares it once downloaded.
 */
public class SrcPercentClickListener implements View.OnClickListener {
    final ActPhoto photo;

    public SrcPercentClickListener(ActPhoto photo) {
        this.photo = photo;
    }

    @Override
    public void onClick(View v) {
        ActPhoto.performRightAction(photo);
    }
}
