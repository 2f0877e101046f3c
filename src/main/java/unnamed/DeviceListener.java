/*
 * Callbacks a CamDevice uses to report errors, link and status changes, and per-item and
 * whole-list file updates to the screen that owns it.
 */
package unnamed;

import java.util.List;

/**
 * Set only on the device under the current key; the others get null.
 */
public interface DeviceListener {
    void onError(CamDevice device, int errorCode);

    void onStatusChanged(CamDevice device, int connectionState);

    void onConnectionChanged(CamDevice device, int connectionState);

    void onItemUpdated(CamDevice device, FileItem fileItem);

    void onItemDownloaded(CamDevice device, FileItem fileItem);

    void onItemsLoaded(CamDevice device, List<FileItem> items);
}
