/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package errors;

public class ExceptionHandling {
}
