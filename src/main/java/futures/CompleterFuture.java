/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package futures;

public class CompleterFuture {
}
