/*
 * Abstract base for a connection that exposes remote files as GpFileItem entries. It pairs
 * connection lifecycle and worker-thread methods with lookups of items by uri, by index, or by
 * download status, plus integer codes 0 to 12 and two public callback slots shared with
 * subclasses.
 */
package com.quarato.tools;

public abstract class GpBasic {

    public final String TAG = "GpBasic";

    /**
     * The codes are consecutive ints from 0 to 12, with eidNil at 0.
     */
    public static final int eidNil = 0;
    public static final int eidLostConnection = 1;
    public static final int eidSocketClosed = 2;
    public static final int eidFullStorage = 3;
    public static final int eidGetThumbnailFail = 4;
    public static final int eidGetFileListFail = 5;
    public static final int eidWriteFail = 6;
    public static final int eidNoStorage = 7;
    public static final int eidModeError = 8;
    public static final int eidRequestTimeOut = 9;
    public static final int eidInvalidCommand = 10;
    public static final int eidServerIsBusy = 11;
    public static final int eidNoFile = 12;

    public abstract boolean isCnted();

    public abstract void disconnect();

    public abstract int startMThread();

    public abstract void stopMThread();

    public abstract void resetCnt();

    public abstract GpFileItem getFItem(String uri);

    public abstract GpFileItem getFItem(int idx);

    public abstract GpFileItem getNeedDlItem();

    public abstract GpFileItem getDlIngItem();

    public abstract String getTAG();

    /**
     * Both callback slots start null until assigned.
     */
    public GpUtil.DlCallback mDlCbk = null;
    public GpUtil.GpCallback mGpCbk = null;
}
