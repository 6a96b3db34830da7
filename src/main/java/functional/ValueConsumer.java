/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package functional;

public class ValueConsumer {
}
