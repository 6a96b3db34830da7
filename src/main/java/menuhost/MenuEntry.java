/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package menuhost;

public class MenuEntry {
}
