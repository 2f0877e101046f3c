/*
 * Callbacks from fragments to their host: button, count and edit-mode events, plus permission
 * queries.
 */
package unnamed;

import com.quarato.frgm.FrgmBase;

public interface FrgmListener {

    void onEmptyButtonClick(FrgmBase fragment);

    void onCountChanged(FrgmBase fragment);

    void onEditModeChange(FrgmBase fragment,boolean edit);

    boolean hasCameraPermission();

    boolean hasStoragePermission();
}
