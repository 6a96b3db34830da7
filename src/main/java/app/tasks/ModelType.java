/*
 * Lists the two model types, thick and thin.
 */
package app.tasks;

public enum ModelType {
    TYPE_THICK,
    TYPE_THIN
}
