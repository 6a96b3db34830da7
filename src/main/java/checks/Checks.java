/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package checks;

public class Checks {
}
