/*
 * The two callbacks lxPrintfView makes toward the screen hosting it.
 */
package unnamed;

/**
 * Listener of lxPrintfView: onBytes with the image's gray bytes and its size when the print button
 * is tapped, onFinished when the back button is tapped.
 */
public interface PrintfViewListener {

    void onBytes(byte[] buf, int width, int height);

    void onFinished();


}
