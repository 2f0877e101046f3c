/*
 * Runs a background loop that reads the Wi-Fi address once a second and keeps its low 24 bits.
 * When that key differs from the current one and has a device in the map, the loop makes it
 * current and re-applies both listeners, so only that device holds them. A key with no device
 * leaves the current key unchanged. The loop wakes every 10 ms, so it notices a stop request or an
 * interrupt quickly.
 */
package unnamed;

import android.util.Log;

import java.util.Locale;

public class DeviceMonitorThread extends Thread {
    final GpUtil manager;
    public boolean stopRequested;
    private long lastCheckMillis;

    public DeviceMonitorThread(final GpUtil manager) {
        this.stopRequested = false;
        this.lastCheckMillis = 0L;
        this.manager = manager;
    }

    @Override
    public void run() {
        Log.w("GpUtil", "开始检测线程");
        // Starting from 0 makes the first matching key count as a change, so the listeners are
        // assigned on the first check.
        this.manager.curIpKey = 0;
        while (!this.stopRequested) {
            try {
                Thread.sleep(10L);
            } catch (Exception ex) {
                // stopMonitor interrupts the thread, so a sleep in progress throws here and the
                // loop ends at once.
                break;
            }
            final long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - this.lastCheckMillis >= 1000L) {
                this.lastCheckMillis = currentTimeMillis;
                final int ipKey = 0xFFFFFF & GpUtil.getWifiIp(this.manager.appContext);
                boolean changed = false;
                synchronized (this.manager.deviceMap) {
                    if (ipKey != this.manager.curIpKey) {
                        if (this.manager.deviceMap.containsKey(ipKey)) {
                            this.manager.curIpKey = ipKey;
                            changed = true;
                        }
                    }
                }
                if (changed) {
                    // Re-assign the listeners so only the device for the new key receives them
                    this.manager.setItemListener(this.manager.itemListener);
                    this.manager.setDeviceListener(this.manager.deviceListener);
                    Log.d("GpUtil", String.format(Locale.ENGLISH,
                            "设置 curIpKey: 0x%08x   mDlCbk:%s, mGpCbk:%s", this.manager.curIpKey,
                            this.manager.itemListener, this.manager.deviceListener));
                }
            }
        }
        Log.w("GpUtil", "退出检测线程");
    }
}
