package unnamed;

/**
 * Stand-in for the socket library's (not served) frame layout: a header of fixed length, which
 * gives the length of the body that follows it.
 */
public interface ReaderProtocol {
    int getHeaderLength();

    int getBodyLength(byte[] header);
}
