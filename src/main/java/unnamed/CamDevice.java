/*
 * Abstract contract each device kind fulfils: starting and stopping its link, keeping and
 * replaying its file list, looking items up and sending printer commands. Both listener fields
 * start null and are assigned from outside, only on the selected device, so implementations must
 * check them before calling.
 */
package unnamed;

/**
 * One device kind; GpUtil picks it by the low three bytes of the phone's Wi-Fi address
 * (DeviceMap key) and sets the two listeners on the selected one only.
 */
public abstract class CamDevice {
    public ItemListener itemListener = null;
    public DeviceListener printListener = null;

    /** Starts the worker thread(s): 0 when started, -1 when already running. */
    public abstract int connect();

    public abstract void disconnect();

    /** Restarts the link. */
    public abstract void start();

    public abstract boolean isConnected();

    /** Hands the current list to printListener again. */
    public abstract void flush();

    /** Clears this device's file list. */
    public abstract void reset();

    /** By file path or thumbnail path. */
    public abstract FileItem findItem(String path);

    /** Printer message; does nothing where the device has none. */
    public abstract void sendCommand(byte cmd, byte[] data);
}
