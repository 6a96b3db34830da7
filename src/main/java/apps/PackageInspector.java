/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package apps;

public class PackageInspector {
}
