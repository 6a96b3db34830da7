/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package executors;

public class DirectExecutor {
}
