/*
 * Pairs an app id with a user attribute; the engine files it under the attribute's name.
 */
package measurement;

public class ConditionalProperty {

    public final String appId;
    public final UserAttribute property;

    public ConditionalProperty(String appId, UserAttribute property) {
        this.appId = appId;
        this.property = property;
    }
}
