package wseemann.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Stand-in for the FFmpeg metadata/frame retriever library, whose work is done by native FFmpeg
 * code built for Android devices only: the members that FileUtils.createThumbnail calls, handing
 * on to android.media.MediaMetadataRetriever.
 */
public class FFmpegMediaMetadataRetriever {
    public static final String METADATA_KEY_ALBUM = "album";
    public static final String METADATA_KEY_ARTIST = "artist";

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public void setDataSource(String path) {
        retriever.setDataSource(path);
    }

    /**
     * Only album and artist keys map across here, and any other key goes on as -1; the FFmpeg
     * retriever reads many more keys.
     */
    public String extractMetadata(String key) {
        return retriever.extractMetadata(METADATA_KEY_ALBUM.equals(key) ? MediaMetadataRetriever.METADATA_KEY_ALBUM
                : METADATA_KEY_ARTIST.equals(key) ? MediaMetadataRetriever.METADATA_KEY_ARTIST : -1);
    }

    /** A negative time asks for any representative frame. */
    public Bitmap getScaledFrameAtTime(long timeUs, int width, int height) {
        return retriever.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
    }

    public void release() {
        try {
            retriever.release();
        } catch (java.io.IOException e) {
            // the library's release declares no exception
        }
    }
}
