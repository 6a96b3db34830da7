/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package animation;

public class ItemChange {
}
