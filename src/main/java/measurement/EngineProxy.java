/*
 * Adapts a MeasurementEngine to RemoteService, so the connector talks to the engine the way it
 * would talk to a remote service.
 */
package measurement;

import app.tasks.TaskDispatcher;

/** The engine as a RemoteService: each call validates and stores the app on the worker. */
public class EngineProxy implements RemoteService {

    public final MeasurementEngine engine;

    public EngineProxy(MeasurementEngine engine) {
        this.engine = engine;
    }

    @Override
    public void updateApp(AppMetadata metadata) {
        // Posts to the engine's scheduler, so this returns before the work runs.
        engine.getScheduler().post(new TaskDispatcher(metadata, this, 9));
    }

    /** Called on the worker. */
    @Override
    public String getAppInstanceId(AppMetadata metadata) {
        // Runs the same kind 9 dispatcher inline instead of posting it, so its work is done before
        // the engine lookup below.
        new TaskDispatcher(metadata, this, 9).run();
        return engine.findAppMetadata(metadata.appId).appInstanceId;
    }
}
