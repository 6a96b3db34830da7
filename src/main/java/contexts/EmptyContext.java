/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package contexts;

public class EmptyContext {
}
