/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package api;

public class ApiKey {
}
