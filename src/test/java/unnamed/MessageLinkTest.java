/*
 * Runs the printer's message link through GpUtil against a MessageLink server. setUp joins the
 * printer's subnet, registers on the shared event bus and waits until the printer holds the test
 * listener. The tests then start or stop the server and watch connection states, error codes, bus
 * events and the frames the server received. tearDown pauses and releases GpUtil, stops the server
 * and waits for the link to drop before unregistering, so no late event reaches the next test.
 */
package unnamed;

import static com.quarato.activity.Phone.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelrevex.comm.MessageCenter;
import com.quarato.activity.Phone;
import com.squareup.otto.Subscribe;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.MessageLink;

/** The printer's message link (TrackConnection, 192.168.1.x) through GpUtil and its own thread, against standin.MessageLink. */
@RunWith(RobolectricTestRunner.class)
public class MessageLinkTest {
    final GpUtil gp = GpUtil.getInstance();
    final CamDevice track = gp.deviceMap.get(108736);
    final MessageLink link = new MessageLink();
    final List<Integer> states = new CopyOnWriteArrayList<>(), errors = new CopyOnWriteArrayList<>();
    /** What the bus carried; a link change as its Boolean. */
    final List<Object> bus = new CopyOnWriteArrayList<>();
    final Object subscriber = new Object() {
        // Link changes travel as BooleanHolder, so they are stored unwrapped and a test can look
        // for a plain false.
        @Subscribe public void on(Object event) { bus.add(event instanceof BooleanHolder ? ((BooleanHolder) event).value : event); }
    };

    @Before
    public void setUp() throws Exception {
        Phone.onWifi("192.168.1.20");
        EventBus.getBus().register(subscriber);
        DeviceListener listener = new DeviceListener() {
            public void onError(CamDevice d, int code) { errors.add(code); }
            public void onStatusChanged(CamDevice d, int state) { }
            public void onConnectionChanged(CamDevice d, int state) { states.add(state); }
            public void onItemUpdated(CamDevice d, FileItem item) { }
            public void onItemDownloaded(CamDevice d, FileItem item) { }
            public void onItemsLoaded(CamDevice d, List<FileItem> items) { }
        };
        gp.setDeviceListener(listener);
        await(() -> track.printListener == listener);
    }

    @After
    public void tearDown() throws Exception {
        gp.onPause();
        gp.release();
        link.stop();
        await(() -> !track.isConnected());
        EventBus.getBus().unregister(subscriber);
    }

    @Test
    public void reportsLinkAndCardStatusAndRedialsAfterLoss() throws Exception {
        link.cardStatus = 1;
        link.start();
        gp.onResume();
        // With the server reporting card status 1, error 7 must follow connection state 2;
        // switching the status to 3 must then bring error 6.
        await(() -> states.contains(2) && errors.contains(7));
        link.cardStatus = 3;
        await(() -> errors.contains(6));

        link.stop();
        // After the server stops, a 0 must follow the earlier 2 and the bus must carry false.
        // Restarting the server must then bring a 2 after that 0 with no call from the test, which
        // shows the link redials by itself.
        await(() -> states.lastIndexOf(0) > states.indexOf(2) && bus.contains(false));
        link.start();
        await(() -> states.lastIndexOf(2) > states.lastIndexOf(0));
    }

    @Test
    public void keepsSendingHeartbeatsWhileLinked() throws Exception {
        link.start();
        gp.onResume();
        await(() -> states.contains(2));
        // Both track links (MessageCenter and MessageUtil) reach the stand-in and pulse every 5 s:
        // a third heartbeat shows the pulses go on after each link's first.
        assertTrue(Phone.waitFor(15000, () -> new ArrayList<>(link.received).stream()
                .filter(m -> m.getMessageId() == MessageCenter.HEARTBEAT).count() >= 3));
    }

    @Test
    public void pauseRightAfterRedialLeavesTheLinkDown() throws Exception {
        link.start();
        gp.onResume();
        await(track::isConnected);
        gp.startDevice(); // drops the link and redials it 300 ms later
        gp.onPause();     // the connection thread ends and closes the link
        // The real sleep lets the connection thread end; idling the main looper 400 ms then runs
        // the redial posted for 300 ms, and the link must still stay down.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(Phone.waitFor(3000, track::isConnected));
    }
}
