/*
 * Holds the devices GpUtil can route to, one instance per key, keyed by the low 24 bits of the
 * Wi-Fi address.
 */
package unnamed;

import java.util.HashMap;

class DeviceMap extends HashMap<Integer, CamDevice> {
    final GpUtil gpUtil;

    DeviceMap(final GpUtil gpUtil) {
        this.gpUtil = gpUtil;
        this.put(43200, new WifiDiskDevice());
        this.put(108736, new TrackConnection());
        this.put(305344, new TrackConnectionNew());
        this.put(6596800, new GpCamController());
    }
}
