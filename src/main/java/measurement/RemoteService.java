/*
 * Declares the two calls that the connector makes on a connected service.
 */
package measurement;

/** The measurement service as its client sees it. */
public interface RemoteService {

    void updateApp(AppMetadata metadata);

    String getAppInstanceId(AppMetadata metadata);
}
