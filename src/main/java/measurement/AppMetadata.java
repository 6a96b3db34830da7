/*
 * Describes one app to the engine. The id and DMA consent string are fixed at creation;
 * appInstanceId is filled in later.
 */
package measurement;

public class AppMetadata {

    /** The package name. */
    public final String appId;
    /**
     * The DMA consent string as stored, or null when nothing is stored.
     */
    public final String dmaConsent;
    /** Given by the engine when it validates the app. */
    public String appInstanceId;

    public AppMetadata(String appId, String dmaConsent) {
        this.appId = appId;
        this.dmaConsent = dmaConsent;
    }
}
