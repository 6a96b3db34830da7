/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package internal;

public class CallerToken {
}
