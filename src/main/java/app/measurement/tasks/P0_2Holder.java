/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package app.measurement.tasks;

public class P0_2Holder {
}
