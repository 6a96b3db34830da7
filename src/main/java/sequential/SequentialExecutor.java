/*
 * Wraps a single-thread executor whose thread factory records the thread it creates, so
 * checkOnWorkerThread can compare the current thread against it.
 */
package sequential;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The host's worker thread: posted tasks run there one at a time, in order. */
public class SequentialExecutor {

    private volatile Thread worker;
    private final ExecutorService queue = Executors.newSingleThreadExecutor(task -> {
        worker = new Thread(task, "measurement-worker");
        // A daemon thread, so the worker does not keep the JVM alive.
        worker.setDaemon(true);
        return worker;
    });

    public void post(Runnable task) {
        queue.execute(task);
    }

    public void checkOnWorkerThread() {
        // Until the first post creates the thread, worker is null, so this check fails on every
        // thread.
        if (Thread.currentThread() != worker) throw new IllegalStateException("Call expected from worker thread");
    }
}
