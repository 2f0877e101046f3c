package unnamed;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the socket library's (not served) heartbeat: once started, it sends the pulse data
 * every INTERVAL ms while the link is up (reported as onPulseSend), until stop().
 */
public class PulseManager {
    static final long INTERVAL = 5000L;
    private final ConnectionManager manager;
    private volatile IPulseSendable pulse;
    private ScheduledFuture<?> task;

    PulseManager(ConnectionManager manager) {
        this.manager = manager;
    }

    public PulseManager setPulseData(IPulseSendable pulse) {
        this.pulse = pulse;
        return this;
    }

    public synchronized void start() {
        stop();
        task = manager.writer.scheduleWithFixedDelay(() -> manager.write(pulse), INTERVAL, INTERVAL, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }
}
