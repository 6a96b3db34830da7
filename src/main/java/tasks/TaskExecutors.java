/*
 * An empty class with no state or behavior of its own.
 */
package tasks;

public class TaskExecutors {
}
