/*
 * Notified with the device and the file item whose state changed.
 */
package unnamed;

public interface ItemListener {
    void onItemChanged(CamDevice device, FileItem fileItem);
}
