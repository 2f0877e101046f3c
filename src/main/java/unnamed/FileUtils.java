/*
 * Static file helpers for directory creation, existence and size checks, delete, rename and
 * thumbnail creation. For a thumbnail, an image or video is decoded to a bitmap, shrunk by a
 * whole-number factor toward 640 pixels wide and written as JPEG through saveBitmap. Most helpers
 * report failure as false or 0 instead of throwing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class FileUtils {
    private static String windowsPathPattern = "/[A-Za-z]:/[^:?\"><*]*";

    public static boolean createDir(String path) {
        // A trailing separator is appended first; false means the path already existed or mkdirs
        // failed, so false does not mean the directory is missing.
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        File file = new File(path);
        if (file.exists()) return false;
        // 创建多级目录
        boolean result = file.mkdirs();
        Log.d("LgFile", "createDir: " + (result ? "成功" : "失败") + " " + path);
        return result;
    }

    //判断是否存在路径
    public static boolean fileExists(String filePath) {
        // Null and empty paths return false without touching the file system.
        if (filePath == null || filePath.equals("")) {
            return false;
        }
        try {
            File file = new File(filePath);
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
            Log.e("LgFile", "IsExists() : " + e);
        }
        return false;
    }

    //获取文件大小
    public static long getFileSize(String filePath) {
        // Directories, missing paths and any exception, including the one from a null path, all
        // give 0, so 0 cannot tell an empty file from a failure.
        long fileSize = 0;
        try {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                fileSize = file.length();
            }
        } catch (Exception e) {

        }
        return fileSize;
    }

    //删除文件
    public static boolean deleteFile(String sPath) {
        if (TextUtils.isEmpty(sPath)) return false;
        boolean flag = false;
        File file;
        try {
            file = new File(sPath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // 路径为文件且不为空则进行删除
        if (file.isFile() && file.exists() && file.delete()) {
            flag = true;
        }
        return flag;
    }

    //移动文件/重命名文件
    public static boolean renameFile(String srcPath, String dstPath) {
        try {
            File inFile = new File(srcPath);
            File outFile = new File(dstPath);
            // A failed move comes back as false from renameTo; the catch also turns a null path
            // into false.
            return inFile.renameTo(outFile);
        } catch (Exception e) {
            return false;
        }
    }

    // 创建缩略图文件
    public static boolean createThumbnail(String srcFile, String dstFile) {
        // Returns false for a null or empty source, a name matching neither check, a bitmap that
        // cannot be decoded, or a failed save.
        if (srcFile == null || srcFile.equals("")) return false;
        Bitmap bitmap = null;
        try {
            if (AndroidUtils.isLastSegmentIn(srcFile, "jpg", "png", "jpeg")) {
                bitmap = BitmapFactory.decodeFile(srcFile);
            } else if (AndroidUtils.isLastSegmentIn(srcFile, "mov", "avi", "mp4")) {
                Log.w("LgFile", "CreateThumb: " + fileExists(srcFile) + "  " + srcFile);
                bitmap = ThumbnailUtils.createVideoThumbnail(srcFile, MediaStore.Images.Thumbnails.MINI_KIND);
                // When the platform thumbnailer returns null, FFmpegMediaMetadataRetriever grabs a
                // frame requested at 640x480, and finally releases the retriever even if that
                // throws.
                if (bitmap == null) {
                    FFmpegMediaMetadataRetriever mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
                    try {
                        mediaMetadataRetriever.setDataSource(srcFile);
                        String fileAlbum = mediaMetadataRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_ALBUM);
                        String fileArtist = mediaMetadataRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_ARTIST);
                        bitmap = mediaMetadataRetriever.getScaledFrameAtTime(-1, 640, 480);
                    } finally {
                        mediaMetadataRetriever.release();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap == null) return false;
        int dispWidth = 640;
        // Integer division yields only whole factors: 1920 wide gives 3, so 1920x1080 becomes
        // 640x360; 1000 wide gives 1, and anything under 640 gives 0, raised to 1, so those keep
        // their size.
        int scale = bitmap.getWidth() / dispWidth;
        scale = Math.max(scale, 1);
        int dstWidth = bitmap.getWidth() / scale;
        int dstHeight = bitmap.getHeight() / scale;
        bitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
        return saveBitmap(bitmap, dstFile);
    }

    public static boolean saveBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null || fileName == null) return false;
        try {
            File file = new File(fileName);
            // An existing file is deleted first, then the bitmap is written as JPEG at quality
            // 100; any exception, such as a missing directory, returns false.
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
