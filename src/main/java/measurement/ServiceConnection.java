/*
 * Records whether binding has started and starts the bind.
 */
package measurement;

import java.util.concurrent.Executors;

import app.tasks.TaskDispatcher;

public class ServiceConnection {

    public boolean connecting;
    public final ServiceConnector connector;

    public ServiceConnection(ServiceConnector connector) {
        this.connector = connector;
    }

    /** The host's service arrives through the connector's executor, as a kind 13 task on the worker. */
    public synchronized void bind() {
        // Set before the hand-off, so hasRemoteService reports binding at once and
        // runWhenConnected does not start a second bind.
        connecting = true;
        // The executor is created on the first bind and then kept in the connector.
        if (connector.executor == null) connector.executor = Executors.newSingleThreadExecutor();
        MeasurementHost host = connector.owner;
        // Two hops: the executor thread only posts, and the dispatcher runs later on the host's
        // worker, after anything already posted.
        connector.executor.execute(() -> host.getScheduler().post(new TaskDispatcher(host.proxy, this, 13)));
    }
}
