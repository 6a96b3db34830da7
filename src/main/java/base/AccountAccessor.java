/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package base;

public class AccountAccessor {
}
