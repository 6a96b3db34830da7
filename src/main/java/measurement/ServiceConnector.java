/*
 * Owns the link to the service. Work goes in through runWhenConnected on the worker thread: it
 * runs at once if remoteService is set. Otherwise it waits in a FIFO queue that drainQueue
 * empties, and a bind starts unless one is already under way. Once started, the idle timer clears
 * remoteService after IDLE_MILLIS.
 */
package measurement;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.ExecutorService;

/** Connects to the measurement service and runs work against it on the worker. */
public class ServiceConnector extends HostComponent {

    /**
     * 60,000 ms, which is one minute.
     */
    static final long IDLE_MILLIS = 60_000;
    public volatile RemoteService remoteService;
    /** Delivers the bound service; shut down once it has. */
    public ExecutorService executor;
    public final ServiceConnection connection = new ServiceConnection(this);
    /**
     * Both users check that they are on the worker thread, so a plain ArrayDeque needs no locking.
     */
    private final Queue<Runnable> queue = new ArrayDeque<>();
    private final DelayedTask idleTimer;

    public ServiceConnector(MeasurementHost owner) {
        super(owner);
        // All the timer does is clear remoteService, after which isConnected returns false.
        idleTimer = new DelayedTask(owner, () -> remoteService = null);
    }

    public AppMetadata buildAppMetadata(boolean unused) {
        // Reads the consent string at call time; it is null when dma_consent_settings is not
        // stored.
        return new AppMetadata(owner.context.getPackageName(), owner.settings.getPreferences().getString("dma_consent_settings", null));
    }

    public boolean isConnected() {
        return remoteService != null;
    }

    /** Bound or binding. */
    public boolean hasRemoteService() {
        return isConnected() || connection.connecting;
    }

    public boolean isConnectable() {
        return owner.proxy != null;
    }

    public void runWhenConnected(Runnable task) {
        checkOnWorkerThread();
        if (isConnected()) {
            task.run();
        } else {
            queue.add(task);
            // The first task sent while disconnected starts a bind. A second task sent before the
            // service arrives only queues, because connecting is already true.
            if (!hasRemoteService()) connection.bind();
        }
    }

    public void drainQueue() {
        checkOnWorkerThread();
        // Tasks run in the order they were queued. A task queued while draining is polled and runs
        // in the same pass.
        for (Runnable task; (task = queue.poll()) != null; ) task.run();
    }

    public void startIdleTimer() {
        idleTimer.schedule(IDLE_MILLIS);
    }
}
