/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package dispatch;

public class LimitedDispatcher {
}
