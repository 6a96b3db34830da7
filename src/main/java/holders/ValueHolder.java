/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package holders;

public class ValueHolder {
}
