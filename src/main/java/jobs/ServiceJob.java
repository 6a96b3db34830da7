/*
 * Runs one lookup against the connector's remote service on whatever thread calls run, then hands
 * the answer over in a Bundle. The constructor keeps only the connector, metadata and listener.
 */
package jobs;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.N_2;

import measurement.AppMetadata;
import measurement.ServiceConnector;

/** Asks the service for the app's instance id and hands it to the listener under "r"; kind 9 is the only kind. */
public class ServiceJob implements Runnable {

    private final ServiceConnector connector;
    private final AppMetadata metadata;
    private final N_2 listener;

    public ServiceJob(ServiceConnector connector, AppMetadata metadata, N_2 listener, int kind, boolean unused) {
        this.connector = connector;
        this.metadata = metadata;
        this.listener = listener;
    }

    @Override
    public void run() {
        Bundle result = new Bundle();
        // remoteService is read when run executes and must be set by then. This call sits outside
        // the try, so its exceptions escape run.
        result.putString("r", connector.remoteService.getAppInstanceId(metadata));
        try {
            listener.q(result);
        } catch (RemoteException e) {
            connector.owner.logger.error.log(e, "Failed to get app instance id");
        }
    }
}
