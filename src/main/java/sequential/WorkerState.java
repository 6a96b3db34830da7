/*
 * An empty class with no fields or methods of its own.
 */
package sequential;

public class WorkerState {
}
