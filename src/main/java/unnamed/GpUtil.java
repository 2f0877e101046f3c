/*
 * Acts as the single shared entry point that routes device operations to one of several devices,
 * chosen by the low 24 bits of the current Wi-Fi address. init stores the application context,
 * records the current key and starts a DeviceMonitorThread. That thread keeps curIpKey in step
 * with the network and re-applies the two listeners; release stops it. Each per-device call looks
 * up the device for curIpKey while holding the map's lock. Static helpers build 30-byte print
 * commands, and load a picture file, scale it and turn it into one luma byte per pixel.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

public class GpUtil
{
    /**
     * Created in the static initializer, so the save folder is made when the class first loads.
     */
    private static final GpUtil instance;
    ItemListener itemListener;
    DeviceListener deviceListener;
    Context appContext;
    /**
     * Holds the low 24 bits of the Wi-Fi address, which select the active device in deviceMap. It
     * is written by init and by the monitor thread.
     */
    int curIpKey;
    /**
     * Also serves as the lock around each lookup in and iteration over the map, both here and in
     * the monitor thread.
     */
    final Map<Integer, CamDevice> deviceMap;
    private DeviceMonitorThread monitorThread;
    
    static {
        instance = new GpUtil();
    }
    
    private GpUtil() {
        this.itemListener = null;
        this.deviceListener = null;
        this.appContext = null;
        this.curIpKey = 0;
        this.deviceMap = new DeviceMap(this);
        this.monitorThread = null;
        FileUtils.createDir(FileItem.getSaveFolder());
    }
    
    public static GpUtil getInstance() {
        return GpUtil.instance;
    }
    
    /**
     * Must run before the monitor starts reading the Wi-Fi address, because it stores the
     * application context that the monitor passes to getWifiIp. Calling it again keeps the
     * existing monitor thread.
     */
    public void init(@NonNull final Context context) {
        this.appContext = context.getApplicationContext();
        // The monitor thread sets this back to 0 when it starts, then detects the key again within
        // about a second.
        this.curIpKey = (getWifiIp(this.appContext) & 0xFFFFFF);
        this.startMonitor();
    }
    
    public void release() {
        // Only stops the monitor thread; no device is disconnected here.
        this.stopMonitor();
    }
    
    /**
     * Stores the listener and gives it only to the device under curIpKey, clearing it on every
     * other device.
     */
    public void setItemListener(final ItemListener itemListener) {
        this.itemListener = itemListener;
        synchronized (this.deviceMap) {
            for (final Integer n : this.deviceMap.keySet()) {
                final CamDevice camDevice = this.deviceMap.get(n);
                if (camDevice != null) {
                    // n is unboxed for ==, so keys compare by value.
                    camDevice.itemListener = ((n == this.curIpKey) ? itemListener : null);
                }
            }
        }
    }
    
    /**
     * Works like setItemListener but for the device listener. Unless the listener is null, it then
     * calls onStatusChanged once per map entry, each time with the current key.
     */
    public void setDeviceListener(final DeviceListener deviceListener) {
        this.deviceListener = deviceListener;
        synchronized (this.deviceMap) {
            for (final Integer n : this.deviceMap.keySet()) {
                final CamDevice camDevice = this.deviceMap.get(n);
                if (camDevice != null) {
                    camDevice.printListener = ((n == this.curIpKey) ? deviceListener : null);
                }
                if (this.deviceListener == null) {
                    continue;
                }
                this.deviceListener.onStatusChanged(camDevice, this.curIpKey);
            }
        }
    }
    
    /**
     * Connects every device in the map, not only the current one.
     */
    public void onResume() {
        synchronized (this.deviceMap) {
            for (final Integer n : this.deviceMap.keySet()) {
                final CamDevice camDevice = this.deviceMap.get(n);
                if (camDevice != null) {
                    camDevice.connect();
                }
            }
        }
    }
    
    /**
     * Disconnects every device in the map, not only the current one.
     */
    public void onPause() {
        synchronized (this.deviceMap) {
            for (final Integer n : this.deviceMap.keySet()) {
                final CamDevice camDevice = this.deviceMap.get(n);
                if (camDevice != null) {
                    camDevice.disconnect();
                }
            }
        }
    }
    
    /**
     * True only while the key DeviceMap uses for TrackConnection is current.
     */
    public boolean isPrinterAttached() {
        return this.curIpKey == 108736;
    }
    
    /**
     * This method and those below forward to the device under curIpKey, and do nothing when no
     * device is mapped to that key.
     */
    public void startDevice() {
        synchronized (this.deviceMap) {
            final CamDevice camDevice = this.deviceMap.get(this.curIpKey);
            if (camDevice != null) {
                camDevice.start();
            }
        }
    }
    
    /**
     * False when no device is mapped to the current key.
     */
    public boolean isDeviceReady() {
        synchronized (this.deviceMap) {
            final CamDevice camDevice = this.deviceMap.get(this.curIpKey);
            if (camDevice != null) {
                return camDevice.isConnected();
            }
        }
        return false;
    }
    
    public void sendCommand(final byte cmd, final byte[] data) {
        synchronized (this.deviceMap) {
            final CamDevice camDevice = this.deviceMap.get(this.curIpKey);
            if (camDevice != null) {
                camDevice.sendCommand(cmd, data);
            }
        }
    }
    
    public void flushDevice() {
        synchronized (this.deviceMap) {
            final CamDevice camDevice = this.deviceMap.get(this.curIpKey);
            if (camDevice != null) {
                camDevice.flush();
            }
        }
    }
    
    /**
     * Null when no device is mapped to the current key.
     */
    public FileItem findItem(final String path) {
        synchronized (this.deviceMap) {
            final CamDevice camDevice = this.deviceMap.get(this.curIpKey);
            if (camDevice != null) {
                return camDevice.findItem(path);
            }
        }
        return null;
    }
    
    /**
     * Returns the address as the int WifiManager reports; callers keep its low 24 bits as the
     * device key.
     */
    public static int getWifiIp(@NonNull final Context context) {
        return ((WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
    }
    
    /**
     * The device address the code names, or the host that the system property "device.host"
     * gives in its place (e.g. 127.0.0.1 for a device served on this machine).
     */
    public static String deviceHost(final String address) {
        return System.getProperty("device.host", address);
    }

    /**
     * Starts at most one monitor thread; a call while one is held is ignored.
     */
    private void startMonitor() {
        if (this.monitorThread == null) {
            (this.monitorThread = new DeviceMonitorThread(this)).start();
        }
    }
    
    /**
     * Setting the flag and interrupting makes a sleeping loop exit at once. Clearing the field
     * lets a later init start a fresh thread.
     */
    private void stopMonitor() {
        if (this.monitorThread != null) {
            this.monitorThread.stopRequested = true;
            this.monitorThread.interrupt();
            this.monitorThread = null;
        }
    }
    
    /**
     * Returns null and logs the length for a null, empty or over-16-byte name. Byte 0 is a
     * marker, byte 1 the byte count, name bytes start at 14, so 16 bytes end at index 29.
     */
    public static byte[] getPrintDevCmd(final String str) {
        final boolean empty = TextUtils.isEmpty(str);
        byte[] result = null;
        int length = 0;
        if (!empty) {
            // The limit counts bytes in the platform default charset, so a name of 16 characters
            // can still exceed it.
            final int byteCount = str.getBytes().length;
            result = null;
            if (byteCount <= 16) {
                final byte[] bytes = str.getBytes();
                // Bytes 2 to 13 stay zero.
                result = new byte[30];
                result[0] = -15;
                result[1] = (byte)bytes.length;
                System.arraycopy(bytes, 0, result, 14, bytes.length);
                return result;
            }
        }
        // Reached for a null, empty or over-long name while result is still null. The logged
        // number is the character count, or 0 for null.
        final StringBuilder message = new StringBuilder().append("getPrintDevCmd: 文件名异常[1-16]: ");
        if (str != null) {
            length = str.length();
        }
        Log.e("GpUtil", message.append(length).toString());
        return result;
    }
    
    // Values are written big-endian: width at 2..5, height at 6..9, size at 10..13
    public static byte[] getPrintPhoneCmd(final int size, final int width, final int height) {
        // Width and height are not checked; only the size must be positive.
        if (size <= 0) {
            Log.e("GpUtil", "getPrintPhoneCmd: 文件大小异常: " + size);
            return null;
        }
        // Byte 1 and bytes 14 to 29 stay zero.
        final byte[] array = new byte[30];
        array[0] = -14;
        array[2] = (byte)(width >> 24);
        array[3] = (byte)(width >> 16);
        array[4] = (byte)(width >> 8);
        array[5] = (byte)width;
        array[6] = (byte)(height >> 24);
        array[7] = (byte)(height >> 16);
        array[8] = (byte)(height >> 8);
        array[9] = (byte)height;
        // For example size = 0x12345678 fills bytes 10 to 13 with 0x12, 0x34, 0x56, 0x78.
        array[10] = (byte)(size >> 24);
        array[11] = (byte)(size >> 16);
        array[12] = (byte)(size >> 8);
        array[13] = (byte)size;
        return array;
    }
    
    /**
     * Returns -2 for a null or empty path, -1 if the file is missing or not a picture, 0
     * otherwise; the listener gets the scaled bitmap, its gray bytes and its size.
     */
    public static int loadPic(final String path, final BitmapReadyListener bitmapReadyListener) {
        if (TextUtils.isEmpty(path)) {
            return -2;
        }
        Log.d("GpUtil", "图片路径: " + path);
        // try-with-resources closes the stream on each exit. A missing file throws
        // FileNotFoundException, which is an IOException, so the method returns -1.
        try (final FileInputStream in = new FileInputStream(new File(path))) {
            final long startTime = System.currentTimeMillis();
            final Bitmap decoded = BitmapFactory.decodeStream(in);
            if (decoded == null) {
                return -1;
            }
            Log.d("GpUtil", "图片分辨率: " + decoded.getWidth() + "x" + decoded.getHeight());
            final long decodedTime = System.currentTimeMillis();
            // The scaled bitmap, not the decoded one, feeds both the gray conversion and the
            // listener.
            final Bitmap scaled = BitmapScaler.scaleAndRotate(decoded, 384);
            final long scaledTime = System.currentTimeMillis();
            final byte[] grayBytes = bitmapToBytes(scaled);
            final long convertedTime = System.currentTimeMillis();
            // The listener runs on the calling thread before 0 is returned.
            if (bitmapReadyListener != null) {
                bitmapReadyListener.onBitmapReady(scaled, grayBytes, scaled.getWidth(), scaled.getHeight());
            }
            final long doneTime = System.currentTimeMillis();
            // Logs the decode, scale, convert and callback times in milliseconds, and their sum.
            Log.w("GpUtil", "loadPic0: " + (decodedTime - startTime) + "+" + (scaledTime - decodedTime) + "+" + (convertedTime - scaledTime) + "+" + (doneTime - convertedTime) + "=" + (doneTime - startTime) + " " + decoded.getWidth() + "x" + decoded.getHeight() + " -> " + scaled.getWidth() + "x" + scaled.getHeight() + " " + grayBytes.length);
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return -1;
        }
        return 0;
    }
    
    /**
     * Output has one byte per pixel in row-major order.
     */
    public static byte[] toGrayBytes(final int[] pixels, final int width, final int height) {
        // pixels must hold at least width*height values, or the indexing below fails.
        final byte[] gray = new byte[width * height];
        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width; ++j) {
                final int index = i * width + j;
                // The mask drops alpha, so transparency does not affect the result.
                final int rgb = 0xFFFFFF & pixels[index];
                // Weights 66, 129, 25 apply to red (high byte), green and blue (low byte); white gives
                // (220*255+128)>>8 = 219, plus 16 = 235, and black gives 16.
                int luma = (25 * (rgb & 0xFF) + 129 * (0xFF & rgb >> 8) + 66 * (0xFF & rgb >> 16) + 128 >> 8) + 16;
                if (luma < 16) {
                    luma = 16;
                }
                else if (luma > 255) {
                    luma = 255;
                }
                gray[index] = (byte)luma;
            }
        }
        return gray;
    }
    
    /**
     * Returns null for a null bitmap. Otherwise it reads all pixels row by row with stride width
     * and converts them.
     */
    public static byte[] bitmapToBytes(final Bitmap bitmap) {
        byte[] grayBytes = null;
        if (bitmap != null) {
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            final int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            grayBytes = toGrayBytes(pixels, width, height);
        }
        return grayBytes;
    }
}
