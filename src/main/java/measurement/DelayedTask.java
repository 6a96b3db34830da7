/*
 * Defers a task: schedule records when it is due and posts a kind 6 TaskDispatcher to the main
 * looper after the delay. runTask runs the stored task directly on the calling thread.
 */
package measurement;

import android.os.Handler;
import android.os.Looper;

import app.tasks.TaskDispatcher;

/** Runs a task once on the host's worker after a delay. */
public class DelayedTask {

    private final ServiceHost host;
    private final Runnable task;
    /** When the task is due, in epoch milliseconds; 0 when nothing is scheduled. */
    public volatile long scheduledTime;

    public DelayedTask(ServiceHost host, Runnable task) {
        this.host = host;
        this.task = task;
    }

    public void runTask() {
        task.run();
    }

    public void schedule(long delay) {
        // Wall-clock time, so scheduledTime is absolute; a delay of 60,000 at time 1,000 gives
        // 61,000.
        scheduledTime = System.currentTimeMillis() + delay;
        // Each call makes a new main-looper Handler and posts again, so two calls post twice.
        new Handler(Looper.getMainLooper()).postDelayed(new TaskDispatcher(host, this, 6), delay);
    }
}
