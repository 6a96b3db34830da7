/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package app.tasks;

public class FutureResults {
}
