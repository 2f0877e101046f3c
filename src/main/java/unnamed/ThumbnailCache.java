/*
 * Loads thumbnails for image and video paths through one shared instance. It uses an in-memory LRU
 * cache measured in bytes and a single background thread. loadThumb maps the source to a thumbnail
 * file: the path itself for images, or the path plus ".pic" for videos. It returns a cached bitmap
 * when one exists. Otherwise it queues a ThumbnailLoadRunnable, which creates a missing video
 * thumbnail, decodes the file, reports through a ThumbnailHandler and then fills the cache. The
 * static memoryCache is assigned in the private constructor, which runs for the static instance.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbnailCache {
    private static final String TAG = "cm";
    private static ThumbnailCache instance = new ThumbnailCache();
    /**
     * A single thread means load requests run one at a time, in the order they were submitted.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    private static LruCache<String, Bitmap> memoryCache;

    private final Canvas canvas = new Canvas();

    private ThumbnailCache() {
        // 缓存上限为最大可用内存的1/8，按位图字节数计算
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // E.g. a 256 MB heap limit gives a 32 MB cache, measured in bytes because BitmapLruCache
        // weighs each bitmap by its byte count.
        int maxSize = maxMemory / 8;
        memoryCache = new BitmapLruCache(this, maxSize);
    }

    public static ThumbnailCache getInstance() {
        return instance;
    }

    /**
     * Returns the cached bitmap, or null; on a miss the listener is called later with the decoded
     * bitmap, which may itself be null.
     */
    public Bitmap loadThumb(final String sourcePath, Point size, final ThumbnailListener listener) {
        int type = getFileType(sourcePath);
        final String targetPath;
        if (type == 1) {
            targetPath = sourcePath;
        } else if (type == 2) {
            targetPath = sourcePath + ".pic";
        } else {
            targetPath = null;
        }
        if (TextUtils.isEmpty(targetPath)) {
            return null;
        }
        // A missing image file returns null at once; videos go on because the background task can
        // create the .pic file.
        if (!fileExists(targetPath)) {
            if (type != 2) { // 视频缩略图文件不存在，
                // 会在ThumbnailLoadRunnable
                // 中异步生成的
                return null;
            }
        }
        Bitmap cached = getCache(targetPath);
        // new Handler binds to the calling thread's Looper, so the caller's thread needs one, and
        // the listener runs there.
        Handler handler = new ThumbnailHandler(this, listener, sourcePath);
        if (cached == null) {
            // Two calls for the same uncached path both queue a load; putCache keeps whichever
            // bitmap is stored first.
            executor.execute(new ThumbnailLoadRunnable(this, targetPath, type, sourcePath, size, handler));
        }
        return cached;
    }

    private static int getFileType(String sourcePath) {
        if (sourcePath == null || sourcePath.equals("")) {
            return -1;
        }
        // Image extensions, including pic, give 1, video ones give 2, tmp gives 3, and anything
        // else gives -1.
        return AndroidUtils.isLastSegmentIn(sourcePath, "jpg", "jpeg", "png", "pic") ? 1
                : AndroidUtils.isLastSegmentIn(sourcePath, "mov", "mp4", "avi", "ts") ? 2
                : AndroidUtils.isLastSegmentIn(sourcePath, "tmp") ? 3 : -1;
    }

    final boolean fileExists(String filepath) {
        if (filepath == null || filepath.equals("")) {
            return false;
        }
        try {
            // Exceptions from the check are logged and treated as a missing file.
            if (new File(filepath).exists()) {
                return true;
            }
        } catch (Exception exception) {
            Log.e(TAG, "IsExists(): " + exception);
        }
        return false;
    }

    final void putCache(String filePath, Bitmap bitmap) {
        // Null bitmaps are skipped, and an entry already stored for the path is kept.
        if (getCache(filePath) == null && bitmap != null) {
            memoryCache.put(filePath, bitmap);

        }
    }

    private Bitmap getCache(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        return memoryCache.get(filePath);

    }

    /**
     * Writes a MINI_KIND video frame as a JPEG beside the video with ".pic" appended, scaled down
     * toward a 90-pixel height; returns false if the source is missing or the save fails.
     */
    public static boolean createVideoThumbFile(String sourcePath) {
        if (sourcePath == null || sourcePath.equals("")) {
            return false;
        }
        if (FileUtils.fileExists(sourcePath)) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(sourcePath, MediaStore.Video.Thumbnails.MINI_KIND);
            return saveBitmapJpeg(bitmap, sourcePath + ".pic", 90);
        }
        return false;
    }

    public static boolean saveBitmapJpeg(Bitmap bitmap, String savePath, int maxHeight) {
        if (bitmap == null) {
            return false;
        }
        if (savePath == null) {
            return false;
        }
        try {
            if (maxHeight <= 0) {
                maxHeight = bitmap.getHeight();
            }
            // The scale shrinks by whole factors and never enlarges: e.g. height 512 with max 90
            // gives 5, so 512x384 becomes 102x76; height 60 gives max(0,1), which is 1.
            int scale = Math.max(bitmap.getHeight() / maxHeight, 1);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / scale, bitmap.getHeight() / scale, true);

            File file = new File(savePath);
            // Any existing file is deleted first, so the new JPEG replaces it.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            scaled.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Reads only the image bounds first, derives a whole-number sample size against the requested
     * size (capped at 4096), and then decodes for real. If decoding yields no bitmap, the
     * exception from the log line is caught and null is returned.
     */
    Bitmap decodeThumbFile(String localFilePath, int desiredWidth, int desiredHeight) {
        Bitmap scaledBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localFilePath, options);

        // A zero or negative size, as passed for a null Point, means the 4096 limit: e.g. 200
        // stays 200, and 5000 becomes 4096.
        int reqWidth = desiredWidth <= 0 ? 4096 : Math.min(desiredWidth, 4096);
        int reqHeight = desiredHeight <= 0 ? 4096 : Math.min(desiredHeight, 4096);

        int width = options.outWidth;
        int height = options.outHeight;

        options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        try {
            scaledBitmap = BitmapFactory.decodeFile(localFilePath, options);

            Log.d(TAG, "decodeThumbBitmapForFile: " + options.inSampleSize + "  " + width + "x" + height + "  ->  "
                    + scaledBitmap.getWidth() + "x" + scaledBitmap.getHeight() + "(" + reqWidth + "x" + reqHeight + ")");

        } catch (Exception ignore) {
        }
        return scaledBitmap;

    }

    /**
     * Takes the larger of the rounded-up ratios so both sides fit: e.g. 4000x3000 against 200x200
     * gives 20 and 15, so 20; an image already within bounds keeps 1.
     */
    private int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        if (reqWidth <= 0 || reqHeight <= 0) {
            return 1;
        }
        int scale = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        float reqScaleX = width * 1.0f / reqWidth;
        float reqScaleY = height * 1.0f / reqHeight;
        if (width > reqWidth || height > reqHeight) {
            double ceilX = Math.ceil(reqScaleX);
            double ceilY = Math.ceil(reqScaleY);
            scale = (int) (ceilX > ceilY ? ceilX : ceilY);
            Log.d(TAG, "computeScale: " + scale + "   " + width + " " + height);
        }
        return scale;
    }

}
