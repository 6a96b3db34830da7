/*
 * Lists the consent types; analytics storage is the only one.
 */
package measurement;

public enum ConsentType {
    ANALYTICS_STORAGE
}
