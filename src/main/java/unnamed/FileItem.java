/*
 * Holds one camera file, remote or local, with the local paths of its full file and thumbnail and
 * the download state of each. The remote constructor builds those paths in the save folder from
 * the size and the last name segment. It marks a state as done when the matching file already
 * exists. The local constructor points into a given folder and turns both downloads off with state
 * -1. needsThumbnail and needsDownload combine these states with the file system, and the
 * connection classes use them to choose the next transfer.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.quarato.activity.lgApplication;

import java.io.File;
import java.util.Locale;

/**
 * 文件项
 */
public class FileItem implements Comparable {
    /**
     * Used as the save folder on API 28 and below.
     */
    public static String defaultSaveFolder = Environment.getExternalStorageDirectory().getPath() + "/QuaraToCam";
    public int index = -1;
    public int id = -1;
    /**
     * Remote items take the listed KB value; local items take the file's byte length divided by
     * 1024.
     */
    public long sizeKb = 0;
    /**
     * The remote constructor stores the KB count here as well.
     */
    public long fileSize = 0L;
    public String time = null;
    public String name = null;
    public byte ext = 0x0;
    public String sizeText = "";                // 文件大小字符串表示: xx KB, xx MB
    public String displayName = null;        // 显示名称
    public String thumbnailPath = "null";    // 缩略图文件路径
    public String filePath = "null";         // 实际文件路径
    public boolean checked = false;           // 是否选中
    public boolean isLocal = false;           // 是本地文件 TRUE/远程文件 FALSE
    public float progress = 0.0f;            // 下载进度(0-100)
    /**
     * The download callbacks read and clear this flag, then cancel the transfer at their next
     * progress event.
     */
    public boolean stopped = false;           //  是否请求中止下载
    public int fileState = -1;                // 文件下载状态: -1-不下载 0-未下载  1-下载ing 2-下载完
    public int thumbState = 0;                // 缩略图下载状态: -1-不下载 0-未下载   1-下载ing  2-下载完
    public int errorCode = 0;                 // 发生错误代码(0=无错误,<0=错误)
    public static String getSaveFolder() {
        String sFolder;
        // Above API 28 the app-specific external files folder is used instead of the shared
        // external storage root.
        if (Build.VERSION.SDK_INT <= 28) {
            sFolder = defaultSaveFolder;
        } else {
            sFolder = lgApplication.getInstance().getExternalFilesDir(null).getPath()+"/QuaraToCam";
        }
        Log.w("GpFileItem", "getSaveFolder: "+sFolder);
        return sFolder;
    }
    @Override
    public int compareTo(Object o) {
        // The cast is unchecked, so comparing against anything but a FileItem throws
        // ClassCastException.
        return compareName((FileItem) o);
    }

    /**
     * 用于远程文件
     */
    public FileItem(int idx, int id, String name, int szKb, String time) {
        this.index = idx;
        this.id = id;
        this.name = name;
        this.sizeKb = szKb;
        this.fileSize = sizeKb;
        this.time = time;
        this.displayName = this.name;
        // szKb 3 is formatted as 3072 bytes.
        this.sizeText = AndroidUtils.formatFileSize(sizeKb * 1024);
        String sFolder = getSaveFolder();
        // Adds a trailing separator so the concatenations below form paths inside the folder.
        if (!sFolder.endsWith(File.separator)) sFolder += File.separator;
        FileUtils.createDir(sFolder);
        FileUtils.createDir(sFolder + "Thumbnail" + File.separator);
        String localName = localFileName(name);
        // Prefixes the KB size to the last name segment: DCIM/A.JPG at 150 KB becomes
        // folder/150A.JPG.
        this.filePath = sFolder + szKb + localName;
        // Video thumbnails get an extra .pic suffix: MOVI1.mp4 at 150 KB becomes
        // Thumbnail/Thumbnail_150MOVI1.mp4.pic.
        this.thumbnailPath = sFolder + "Thumbnail" +"/"+"Thumbnail_" + szKb + localName +(isVideo() ? ".pic" : "");
        if (FileUtils.fileExists(this.thumbnailPath)) {
            thumbState = 2;
        }
        // Without a local copy, fileState stays at its default of -1, so needsDownload is false
        // until something sets it to 0. thumbState stays 0, so the thumbnail is still wanted.
        if (FileUtils.fileExists(this.filePath)) {
            fileState = 2;
            progress = 100.f;
        }
        this.isLocal = false;
    }

    /**
     * 取远程文件名的最后一段作为本地文件名
     */
    private static String localFileName(String name) {
        // Keeps only the part after the last separator; a null name stays null.
        return name == null ? null : new File(name).getName();
    }

    /**
     * 用于本地文件
     */
    public FileItem(int index, String name, String dir) {
        this.index = index;
        this.name = name;
        this.filePath = AndroidUtils.joinPath(dir, this.name);
        this.thumbnailPath = AndroidUtils.joinPath(dir, "Thumbnail/" + "Thumbnail_" + this.name +(isVideo() ? ".pic" : ""));
        this.fileState = -1;
        this.thumbState = -1;
        this.progress = 0;
        this.isLocal = true;
        // Integer division: a 2047-byte file gives 1.
        this.sizeKb = FileUtils.getFileSize(this.filePath) / 1024;
        this.sizeText = AndroidUtils.formatFileSize(sizeKb * 1024);
        this.displayName = this.name;
        // The display name starts at PICT or MOVI when either occurs, dropping any leading prefix:
        // 150PICT0001.JPG shows as PICT0001.JPG.
        if (this.name.contains("PICT")) {
            this.displayName = this.name.substring(this.name.indexOf("PICT"));
        } else if (this.name.contains("MOVI")) {
            this.displayName = this.name.substring(this.name.indexOf("MOVI"));
        }
    }

    /**
     * 是否需要下载缩略图
     */
    public boolean needsThumbnail() {
        // True when thumbnails are not turned off (-1) and either the file is missing or the state
        // is still 0. A state of 2 whose file was deleted asks for it again.
        return thumbState != -1 && (!FileUtils.fileExists(this.thumbnailPath) || thumbState == 0);
    }

    /**
     * 是否需要下载文件
     */
    public boolean needsDownload() {
        // Same rule as needsThumbnail, applied to the full file and fileState.
        return fileState != -1 && (!FileUtils.fileExists(this.filePath) || fileState == 0);
    }
    /**
     * 获得文件路径：本地文件返回文件路径，远程文件返回已存在的文件或缩略图路径
     */
    public String getPath() {
        return isLocal ? this.filePath : this.getExistingPath();
    }

    /**
     * 返回已存在的路径：文件或缩略图文件(为null表示均不存在)
     */
    public String getExistingPath() {
        // Prefers the full file over the thumbnail.
        if (FileUtils.fileExists(this.filePath))
            return this.filePath;
        else if (FileUtils.fileExists(this.thumbnailPath))
            return this.thumbnailPath;
        return null;
    }

    /**
     * 显示文件项
     */
    public boolean isReady() {
        // A remote item is ready once its thumbnail is neither pending (0) nor downloading (1); a
        // local item always is.
        return ((thumbState != 0) && (thumbState != 1)) || isLocal;
    }

    /**
     * 是否为视频
     */
    public boolean isVideo() {
        return AndroidUtils.isLastSegmentIn(this.name, "mov", "mp4", "avi", "3gp");
    }

    /**
     * 是否为图片
     */
    public boolean isImage() {
        return AndroidUtils.isLastSegmentIn(this.name, "jpg", "png", "jpeg");
    }

    /**
     * 删除已下载的文件
     */
    public void deleteFiles() {
        // Only the full file is deleted. The thumbnail path is logged, but that file and
        // thumbState are left as they are.
        this.fileState = -1;
        this.progress = 0;
        FileUtils.deleteFile(this.filePath);
        Log.d("GpFileItem", "delete0: " + this.filePath);
        Log.d("GpFileItem", "delete1: " + this.thumbnailPath);
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH,
                "Stop:%d fIndx:%-4d  fId:%d  fName:%-15s  fSize:%-10d  fTime:%s   fExt:%d(%c)   dl:%d %d  dlret:%d",
                stopped?1:0,index, id, name, sizeKb, time, ext, ext,  thumbState, fileState, errorCode);
    }

    /**
     * 按文件名倒序比较
     */
    public int compareName(FileItem s2) {
        // An empty or null name on either side returns 0, so such items rank as equal to every
        // other item.
        if (TextUtils.isEmpty(this.name) || TextUtils.isEmpty(s2.name))
            return 0;
        // Operands are swapped to give descending order: B sorts before A.
        return s2.name.compareTo(this.name);
    }
}
