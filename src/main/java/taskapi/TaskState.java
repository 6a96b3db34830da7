/*
 * Holds a one-shot task outcome. complete and fail each set done under the object's monitor and
 * store either a result or an exception, and both are guarded by Conditions.checkState(!done), so
 * the task can be settled at most once.
 */
package taskapi;

import base.Conditions;

/** A task completed once, with a result or an exception. */
public class TaskState implements PendingTask {

    /**
     * These public fields are also read directly, without the monitor the methods take.
     */
    public boolean done;
    public Object result;
    public Exception exception;

    public synchronized void complete(Object result) {
        Conditions.checkState(!done);
        done = true;
        this.result = result;
    }

    public synchronized void fail(Exception exception) {
        Conditions.checkState(!done);
        done = true;
        this.exception = exception;
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }
}
