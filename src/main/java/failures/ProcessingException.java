/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package failures;

public class ProcessingException {
}
