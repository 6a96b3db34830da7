/*
 * Lists the event types; only the barcode close event is defined.
 */
package app.tasks;

public enum EventType {
    ON_DEVICE_BARCODE_CLOSE
}
