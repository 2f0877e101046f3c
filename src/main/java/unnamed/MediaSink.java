package unnamed;

/**
 * Receiver of lgXxhView's recording; nothing assigns one.
 */
public class MediaSink {
}
