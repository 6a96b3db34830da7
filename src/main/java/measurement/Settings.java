/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package measurement;

public class Settings {
}
