/*
 * Holds one file entry, either listed from a remote source or already stored locally, and derives
 * its local download and thumbnail paths from name and size. The constructors set DlState and
 * ThumState from whether those files exist on disk. checkThDl and checkdDl then read the states to
 * decide whether a fetch is needed, and getPath picks which path to show.
 */
package com.quarato.tools;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Locale;

public class GpFileItem {

    private static final String TAG = "GpFileItem";

    public static final String ePIC = "PICT";
    public static final String eMOV = "MOVI";
    /**
     * Computed once at class load; the remote constructor creates the folder.
     */
    public static String SaveFolder = Environment.getExternalStorageDirectory().getPath() + "/QuaraToCam";

    public int fIndx = -1;
    public int fId = -1;
    public long fSize = 0;
    public long fline = 0;
    public String fTime = null;
    public String fName = null;
    public byte fExt = 0;

    public String SizeStr = "";
    public String title = null;
    public String thPath = "null";
    public String dlPath = "null";

    public boolean IsSel = false;
    public boolean IsLcd = false;
    public float DlPercent = 0;
    public boolean IsStopDl = false;
    /**
     * Starts at -1, which makes checkdDl return false; a download found on disk sets it to 2.
     */
    public int DlState = -1;
    /**
     * Remote items start at 0, which checkThDl treats as needing a thumbnail; local items use -1.
     */
    public int ThumState = 0;
    public int thRet = 0;

    public boolean isVideo() {
        return lgUtil.checkFType(fName, "mov", "mp4", "avi", "3gp");
    }

    /**
     * size is in KB, as the fSize * 1024 call shows. Prefixing the size to the local name keeps
     * same-named files of different sizes apart: 2048 and "DCIM/PICT0001.JPG" give
     * "QuaraToCam/2048PICT0001.JPG".
     */
    public GpFileItem(int idx, int fid, String name, int size, String t) {
        fIndx = idx;
        fId = fid;
        fSize = size;
        fline = size;
        fName = name;
        fTime = t;
        title = fName;
        SizeStr = lgUtil.getSizeStr(fSize * 1024);

        String dir = SaveFolder;
        // Without the separator, dir and name would run together into one segment.
        if (!SaveFolder.endsWith(File.separator)) {
            dir += File.separator;
        }
        LgFile.createDir(dir);
        // Keeps only the last path segment, so remote folders are not recreated locally.
        String localName = baseName(fName);
        dlPath = dir + fline + localName;
        // Video thumbnails get an extra suffix: 2048 and "MOVI0001.MOV" give
        // "Thumbnail/Thumbnail_2048MOVI0001.MOV.pic".
        thPath = (dir + "Thumbnail/Thumbnail_" + fline + localName + (isVideo() ? ".pic" : ""));

        if (LgFile.IsExists(thPath))
            ThumState = 2;

        if (LgFile.IsExists(dlPath)) {
            DlState = 2;
            DlPercent = 100;
        }

        IsLcd = false;
    }

    /**
     * Item for a file already stored locally.
     * @param dlFolder folder holding the file and its thumbnails
     */
    public GpFileItem(int idx, String name, String dlFolder) {
        fIndx = idx;
        fName = name;
        // Local items use the plain name, without the size prefix the remote constructor adds.
        dlPath = lgUtil.getFolderPath(dlFolder, this.fName);
        thPath = lgUtil.getFolderPath(dlFolder, "Thumbnail/Thumbnail_" + fName + (isVideo() ? ".pic" : ""));
        DlState = -1;
        ThumState = -1;
        DlPercent = 0;
        IsLcd = true;
        // Integer division of bytes by 1024, so 5000 bytes gives 4 KB.
        fSize = LgFile.fileSize(dlPath) / 1024;
        SizeStr = lgUtil.getSizeStr(fSize * 1024);
        title = fName;
        // Strips any prefix before the type marker: "2048PICT0001.JPG" becomes "PICT0001.JPG".
        if (fName.contains(ePIC))
            title = fName.substring(fName.indexOf(ePIC));
        else if (fName.contains(eMOV))
            title = fName.substring(fName.indexOf(eMOV));
    }

    private static String baseName(String name) {
        if (name == null)
            return null;
        // Takes the later of either separator, so "a/b\c.jpg" gives "c.jpg".
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return sep >= 0 ? name.substring(sep + 1) : name;
    }

    public boolean checkThDl() {
        // Items at -1 never fetch; otherwise a missing thumbnail file or state 0 both require one.
        if (ThumState == -1)
            return false;
        return !LgFile.IsExists(thPath) || ThumState == 0;
    }

    public boolean checkdDl() {
        if (DlState == -1)
            return false;
        return !LgFile.IsExists(dlPath) || DlState == 0;
    }

    public String getPath() {
        // Local items return their stored path; remote items fall back to the thumbnail, or null
        // when neither exists.
        if (IsLcd)
            return dlPath;
        return getFilePath();
    }


    public String getFilePath() {
        if (LgFile.IsExists(dlPath))
            return dlPath;
        else if (LgFile.IsExists(thPath))
            return thPath;
        else
            return null;
    }

    public boolean isThEnable() {
        // States 0 and 1 block the thumbnail unless the item is local.
        return (ThumState != 0 && ThumState != 1) || IsLcd;
    }

    public void delete() {
        // Only the downloaded file is removed; the thumbnail path is just logged.
        DlState = -1;
        DlPercent = 0;
        LgFile.deleteFile(dlPath);
        Log.d(TAG, "delete0: " + dlPath);
        Log.d(TAG, "delete1: " + thPath);
    }

    @Override
    public String toString() {
        // fExt is printed twice, as a number and as a character.
        return String.format(Locale.ENGLISH, "Stop:%d fIndx:%-4d  fId:%d  fName:%-15s  fSize:%-10d  fTime:%s   fExt:%d(%c)   dl:%d %d", IsStopDl ? 1 : 0, fIndx, fId, fName, fSize, fTime, fExt, fExt, ThumState, DlState);
    }
}
