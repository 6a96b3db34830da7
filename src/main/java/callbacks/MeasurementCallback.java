/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package callbacks;

public class MeasurementCallback {
}
