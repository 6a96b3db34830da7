/*
 * Read-only view of a task's exception, implemented by TaskState under its monitor.
 */
package taskapi;

public interface PendingTask {

    Exception getException();
}
