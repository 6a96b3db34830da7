/*
 * Builds the metadata only when it runs, so the package name and the stored DMA consent string are
 * current then.
 */
package measurement;

/** Sends fresh app metadata to the service; kind 1 is the only kind. */
public class ReconnectTask implements Runnable {

    private final ServiceConnector connector;

    public ReconnectTask(ServiceConnector connector, int kind) {
        this.connector = connector;
    }

    @Override
    public void run() {
        connector.remoteService.updateApp(connector.buildAppMetadata(false));
    }
}
