/*
 * Wraps one updateApp call in a Runnable, so it can be handed to code that takes tasks, such as
 * ServiceConnector.runWhenConnected.
 */
package measurement;

/** Sends app metadata to the service; kind 1 is the only kind. */
public class MetadataTask implements Runnable {

    private final ServiceConnector connector;
    private final AppMetadata metadata;

    public MetadataTask(ServiceConnector connector, AppMetadata metadata, int kind) {
        this.connector = connector;
        this.metadata = metadata;
    }

    @Override
    public void run() {
        // remoteService is read when run executes, so the metadata goes to whichever service is
        // connected at that moment.
        connector.remoteService.updateApp(metadata);
    }
}
