/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package prefs;

public class StringPreference {
}
