/*
 * Checks that joining a Wi-Fi address makes GpUtil hand its item and device listeners to the one
 * device in deviceMap matching that address and clear them from every other device. An address
 * that matches no device must leave the last choice in place.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quarato.activity.Phone;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceSelectionTest {

    @After
    public void tearDown() {
        // GpUtil is a singleton shared by every test, so releasing it here keeps one test's
        // listeners and device choice from reaching the next.
        GpUtil.getInstance().release();
    }

    @Test
    public void wifiSubnetPicksTheDeviceThatGetsTheListeners() throws Exception {
        GpUtil gp = GpUtil.getInstance();
        ItemListener items = (device, item) -> { };
        // A proxy that answers null to every call serves as the DeviceListener; only its identity
        // is compared.
        DeviceListener prints = (DeviceListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DeviceListener.class}, (proxy, method, args) -> null);
        gp.setItemListener(items);
        gp.setDeviceListener(prints);

        Phone.onWifi("192.168.1.20");
        CamDevice track = gp.deviceMap.get(108736);
        assertTrue(track instanceof TrackConnection);
        // The listeners are handed over asynchronously, so the check polls for up to five seconds
        // instead of asserting at once.
        assertTrue(Phone.waitFor(5000, () -> track.printListener == prints));
        assertSame(items, track.itemListener);
        assertTrue(gp.isPrinterAttached());
        for (CamDevice other : gp.deviceMap.values()) {
            if (other != track) {
                assertNull(other.printListener);
                assertNull(other.itemListener);
            }
        }

        Phone.onWifi("192.168.4.7");
        CamDevice trackNew = gp.deviceMap.get(305344);
        assertTrue(Phone.waitFor(5000, () -> trackNew.printListener == prints));
        assertSame(items, trackNew.itemListener);
        assertNull(track.printListener);
        assertFalse(gp.isPrinterAttached());

        // An address with no device keeps the previous one.
        Phone.onWifi("10.0.0.5");
        // There is no listener change to wait for here, so a fixed pause gives the selection time
        // to run before the test checks that nothing moved.
        Thread.sleep(1200);
        assertSame(prints, trackNew.printListener);
    }
}
