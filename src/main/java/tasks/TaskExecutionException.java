/*
 * An empty class; it extends nothing, so it is not a Throwable.
 */
package tasks;

public class TaskExecutionException {
}
