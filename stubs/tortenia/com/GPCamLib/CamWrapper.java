package tortenia.com.GPCamLib;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.FileUtils;

/**
 * Stand-in for the GPCam camera SDK (a native library, not served) and the camera behind it, with
 * the members the app calls. The camera's card is the folder that the system property "gpcam.card"
 * names, its files in name order; no such folder, or an empty one, is no card. Commands run one at
 * a time on a worker thread and answer on the registered Handler: Message what=0, Bundle CmdIndex,
 * CmdType (2 reply, 3 error: u16 code), CmdMode, CmdID, DataSize, Data (little-endian). Replies:
 * set mode (0,0); list (3,2) u16 count, then (3,3) batches u16 start, u8 count; thumbnail (3,4)
 * u16 index, u16 length, path; file (3,5) 0, percent, ..., then 1, u16 index, u16 length, path.
 * Thumbnails and files are written into the download path.
 */
public class CamWrapper {
    public static final String COMMAND_URL = "192.168.100.1";
    /** A command reaches the camera and its first answer comes back over Wi-Fi after this long. */
    static final int ROUND_TRIP_MS = 100;
    static final int ERR_NO_FILE = 0xfff3, ERR_THUMBNAIL = 0xfff8, ERR_WRITE = 0xfffa, ERR_NO_CARD = 0xfffb, ERR_CANCELLED = 0xfffe;
    private final ThreadPoolExecutor worker = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private volatile Handler handler;
    private volatile int status = 0, aborted = -1;
    private int cmdIndex = 0;
    private volatile String downloadPath;
    private volatile File[] files = new File[0];

    /** One command's work; returns 0 or the error code to answer with. */
    private interface Command {
        int run(int idx) throws Exception;
    }

    public void SetViewHandler(Handler h, int view) {
        handler = h;
    }

    /** The camera is always in reach: 2 (connected) at once. */
    public int GPCamConnectToDevice(String ip, int port) {
        status = 2;
        return 0;
    }

    public int GPCamGetStatus() {
        return status;
    }

    public void GPCamClearCommandQueue() {
        worker.getQueue().clear();
    }

    public int GPCamAbort(int cmdIndex) {
        aborted = cmdIndex;
        return 0;
    }

    public void GPCamDisconnect() {
        GPCamClearCommandQueue();
        status = 3;
    }

    public void SetGPCamSetDownloadPath(String dir) {
        downloadPath = dir;
    }

    public int GPCamSendSetMode(int mode) {
        return send(0, 0, idx -> reply(idx, 2, 0, 0, new byte[0]));
    }

    public int GPCamSendGetStatus() {
        return send(0, 1, idx -> reply(idx, 2, 0, 1, new byte[]{(byte) status}));
    }

    public int GPCamSendGetFullFileList() {
        return send(3, 2, idx -> {
            File[] f = card();
            if (f == null) return ERR_NO_CARD;
            files = f;
            reply(idx, 2, 3, 2, data(2).putShort((short) f.length).array());
            for (int s = 0; s < f.length; s += 255) {
                reply(idx, 2, 3, 3, data(3).putShort((short) s).put((byte) Math.min(255, f.length - s)).array());
            }
            return 0;
        });
    }

    public int GPCamSendGetFileThumbnail(final int index) {
        return send(3, 4, idx -> {
            int err = check(index);
            if (err != 0) return err;
            String path = new File(downloadPath, files[index].getName() + ".thm").getPath();
            // A video the host cannot decode gets a plain frame, as the camera keeps one for each.
            if (!FileUtils.createThumbnail(files[index].getPath(), path) && (GPCamGetFileExt(index) == 'J'
                    || !FileUtils.saveBitmap(Bitmap.createBitmap(160, 120, Bitmap.Config.RGB_565), path))) return ERR_THUMBNAIL;
            return reply(idx, 2, 3, 4, pathData(new byte[0], index, path));
        });
    }

    /** Sends the file in 100 steps of 5 ms, checking for an abort or a disconnect before each. */
    public int GPCamSendGetFileRawdata(final int index) {
        return send(3, 5, idx -> {
            int err = check(index);
            if (err != 0) return err;
            File src = files[index], out = new File(downloadPath, src.getName() + ".part");
            int pct = 1;
            try (DataInputStream in = new DataInputStream(new FileInputStream(src)); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[(int) (src.length() / 100) + 1];
                for (long done = 0; pct <= 100 && aborted != idx && status == 2; pct++) {
                    int n = (int) (src.length() * pct / 100 - done);
                    in.readFully(buf, 0, n);
                    os.write(buf, 0, n);
                    done += n;
                    Thread.sleep(5);
                    reply(idx, 2, 3, 5, new byte[]{0, (byte) pct});
                }
            }
            if (pct <= 100) {
                out.delete();
                return ERR_CANCELLED;
            }
            return reply(idx, 2, 3, 5, pathData(new byte[]{1}, index, out.getPath()));
        });
    }

    public String GPCamGetFileName(int i) {
        return files[i].getName();
    }

    /** In KB, rounded up. */
    public int GPCamGetFileSize(int i) {
        return (int) ((files[i].length() + 1023) / 1024);
    }

    public int GPCamGetFileIndex(int i) {
        return i;
    }

    /** 'J' for a JPEG, 'A' for anything else. */
    public byte GPCamGetFileExt(int i) {
        return (byte) (files[i].getName().toLowerCase(Locale.ROOT).matches(".*\\.jpe?g") ? 'J' : 'A');
    }

    /** Year - 2000, month, day, hour, minute, second of the file's last change. */
    public void GPCamGetFileTime(int i, byte[] t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(files[i].lastModified());
        t[0] = (byte) (c.get(Calendar.YEAR) - 2000);
        t[1] = (byte) (c.get(Calendar.MONTH) + 1);
        t[2] = (byte) c.get(Calendar.DAY_OF_MONTH);
        t[3] = (byte) c.get(Calendar.HOUR_OF_DAY);
        t[4] = (byte) c.get(Calendar.MINUTE);
        t[5] = (byte) c.get(Calendar.SECOND);
    }

    /** Queues a command; returns its index, or -1 when not connected. */
    private synchronized int send(final int mode, final int id, final Command c) {
        if (status != 2) return -1;
        final int idx = ++cmdIndex;
        worker.execute(() -> {
            int err;
            try {
                Thread.sleep(ROUND_TRIP_MS);
                err = aborted == idx ? ERR_CANCELLED : c.run(idx);
            } catch (Exception e) {
                err = ERR_WRITE;
            }
            if (err != 0) reply(idx, 3, mode, id, data(2).putShort((short) err).array());
        });
        return idx;
    }

    private static File[] card() {
        File[] f = new File(System.getProperty("gpcam.card", "")).listFiles(File::isFile);
        if (f == null || f.length == 0) return null;
        Arrays.sort(f);
        return f;
    }

    /** 0, or why the listed file at index can't be had. */
    private int check(int index) {
        if (card() == null) return ERR_NO_CARD;
        return index >= 0 && index < files.length && files[index].isFile() ? 0 : ERR_NO_FILE;
    }

    private int reply(int idx, int type, int mode, int id, byte[] data) {
        Handler h = handler;
        if (h == null) return 0;
        Bundle b = new Bundle();
        b.putInt("CmdIndex", idx);
        b.putInt("CmdType", type);
        b.putInt("CmdMode", mode);
        b.putInt("CmdID", id);
        b.putInt("DataSize", data.length);
        b.putByteArray("Data", data);
        Message m = h.obtainMessage(0);
        m.setData(b);
        h.sendMessage(m);
        return 0;
    }

    private static ByteBuffer data(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] pathData(byte[] head, int index, String path) {
        byte[] p = path.getBytes();
        return data(head.length + 4 + p.length).put(head).putShort((short) index).putShort((short) p.length).put(p).array();
    }
}
