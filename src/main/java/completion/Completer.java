/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package completion;

public class Completer {
}
