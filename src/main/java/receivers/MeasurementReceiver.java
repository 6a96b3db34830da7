/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package receivers;

public class MeasurementReceiver {
}
