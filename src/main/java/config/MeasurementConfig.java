/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package config;

public class MeasurementConfig {
}
