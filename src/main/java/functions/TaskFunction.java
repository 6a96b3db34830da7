/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package functions;

public class TaskFunction {
}
