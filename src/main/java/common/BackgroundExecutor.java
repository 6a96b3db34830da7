/*
 * Shares one executor across the whole program as an enum singleton, so every caller queues onto
 * the same thread.
 */
package common;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs tasks in order on one background thread. */
public enum BackgroundExecutor implements Executor {
    INSTANCE;

    private final ExecutorService thread = Executors.newSingleThreadExecutor(task -> {
        Thread background = new Thread(task, "background");
        // A daemon thread does not keep the JVM alive, so tasks still queued when the process
        // exits may never run.
        background.setDaemon(true);
        return background;
    });

    @Override
    public void execute(Runnable task) {
        thread.execute(task);
    }
}
