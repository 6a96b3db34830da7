/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package runnables;

public class KeyedRunnable {
}
