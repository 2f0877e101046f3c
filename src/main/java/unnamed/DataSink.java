package unnamed;

/**
 * Receives len bytes of buf starting at offset, then onFinished at the end.
 */
public interface DataSink {

    void onBytes(byte[] buf, int offset, int len);

    void onFinished();


}
