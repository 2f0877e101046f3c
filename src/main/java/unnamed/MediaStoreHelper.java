/*
 * Copies local image or video files into the shared media collections and reads images back.
 * Saving first inserts a MediaStore row to get a content URI, then streams the file's bytes into
 * that URI; findOrInsertMedia reuses a row whose stored path matches the file before inserting
 * one, and loadBitmap decodes an image through a read-only descriptor. Failures are logged and
 * turned into false or null rather than thrown.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * MediaStore复制图片、视频
 */
public class MediaStoreHelper {
    /**
     * 保存图片
     */
    public static boolean saveImage(Context context, File file) {
        if (file == null) {
            return false;
        }

        // A null URI from the insert makes copyToMediaUri log and return false, so a failed insert
        // never reaches the copy.
        return copyToMediaUri(context, file, insertMediaRecord(context, file, true));
    }

    /**
     * 保存视频
     */
    public static boolean saveVideo(Context context, File file) {
        if (file == null) {
            return false;
        }

        return copyToMediaUri(context, file, insertMediaRecord(context, file, false));
    }

    /**
     * 将文件复制到对应的MediaStore URI
     */
    private static boolean copyToMediaUri(Context context, File sourceFile, Uri targetUri) {
        if (targetUri == null) {
            Log.e("lxSaveImg", "url is null");
            return false;
        }
        Log.i("lxSaveImg", "SaveFile: " + sourceFile.getName());

        ContentResolver contentResolver = context.getContentResolver();
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // Mode "w" opens the new row's backing file for writing; a FileNotFoundException
            // leaves the descriptor null, which is handled just below.
            parcelFileDescriptor = contentResolver.openFileDescriptor(targetUri, "w");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (parcelFileDescriptor == null) {
            Log.e("lxSaveImg", "parcelFileDescriptor is null");
            return false;
        }

        FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(sourceFile);
        } catch (FileNotFoundException e) {
            Log.e("lxSaveImg", e.toString());
            try {
                // The output stream is already open on the media file, so it is closed here before
                // the early return.
                fileOutputStream.close();
            } catch (IOException ioException) {
                Log.e("lxSaveImg", ioException.toString());
            }
            return false;
        }
        try {
            copyStream(fileInputStream, fileOutputStream);
        } catch (IOException e) {
            Log.e("lxSaveImg", e.toString());
            return false;
        } finally {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                Log.e("lxSaveImg", e.toString());
            }
            try {
                fileInputStream.close();
            } catch (IOException e) {
                Log.e("lxSaveImg", e.toString());
            }
        }
        // True only when every byte was copied; a copy error returns false after the finally block
        // has closed both streams.
        return true;
    }
    /**
     * 读取流，并写入到输出流
     */
    private static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4 * 1024];
        int bytesRead;
        // Only bytesRead bytes are written because the last read usually fills the 4 KB buffer
        // only partly; -1 marks the end of input.
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
        output.flush();
    }

    /**
     * 插入记录到MediaStore，并返回Uri
     */
    public static Uri insertMediaRecord(Context context, File file, boolean isImage) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // The MIME type is chosen by the flag alone, never from the file itself.
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, isImage ? "image/jpeg" : "video/mp4");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // DATE_TAKEN in MediaColumns exists only from Android Q onward, hence the version
            // check; lastModified supplies milliseconds since the epoch.
            contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, file.lastModified());
        }
        Uri collection = null;
        try {
            collection = isImage
                    ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            return context.getContentResolver().insert(collection, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when insert throws; insert may also return null on its own, and callers treat
        // both cases the same way.
        return null;
    }

    //由文件路径查询媒体库,如果没有就去创建一个
    public static synchronized Uri findOrInsertMedia(@NonNull Context context, File file, boolean isImage) {
        if (file == null) {
            return null;
        }
        Uri contentUri = isImage
                ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String absolutePath = file.getAbsolutePath();
        Cursor cursor       = null;
        Uri uri             = null;
        try {
            String[] projection = new String[]{ MediaStore.Images.Media._ID};
            // The Images constants name columns shared by every media table (_ID and the stored
            // file path), so the same query also works on the video collection.
            String selection = MediaStore.Images.Media.DATA + "=?";
            String[] selectionArgs = new String[]{ absolutePath };

            cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);

            if (cursor == null) {
                // 返回的游标为空，表示查询失败
            } else if (cursor.moveToFirst()) {
                long id   = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                // The row URI is the collection URI with the id appended; for example, id 42 gives
                // the collection URI followed by /42.
                uri       = Uri.withAppendedPath(contentUri, id + "");
                LogUtils.logInfo("lxSaveImg", "数据库读取: %s 路径:%s", uri, absolutePath);
            }

            if (cursor != null) cursor.close();

        } catch (Exception e) {
            LogUtils.error("lxSaveImg", "Error:数据库插入异常: %s", e.getLocalizedMessage());
            // A failed query returns null here without attempting an insert.
            return uri;
        }

        if (uri != null)
            return uri;

        try {
            ContentValues values = new ContentValues();
            // The absolute path is stored so that a later lookup by path finds this row instead of
            // inserting another one.
            values.put(MediaStore.Images.Media.DATA, absolutePath);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, isImage ? "image/jpeg" : "video/mp4");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                values.put(MediaStore.MediaColumns.DATE_TAKEN, file.lastModified());

            return context.getContentResolver().insert(contentUri, values);

        } catch (Exception e) {
            LogUtils.error("lxSaveImg", "Error:数据库插入异常: %s", e.getLocalizedMessage());
        }

        return uri; // null;
    }

    //从URI中加载Bitmap
    public static Bitmap loadBitmap(Context context, Uri imageUri) {
        try {
            ParcelFileDescriptor parcelFileDescriptor
                    = context.getContentResolver().openFileDescriptor(imageUri, "r");

            if (null == parcelFileDescriptor) {
                return null;
            }
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            // decodeFileDescriptor returns null when the data cannot be decoded, so a null result
            // can mean either an unreadable URI or an undecodable image.
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
