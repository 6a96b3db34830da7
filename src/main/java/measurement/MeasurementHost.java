/*
 * Builds the whole measurement stack in its constructor. Each HostComponent is created with the
 * host as owner and then marked initialized. The engine shares the host's SequentialExecutor and
 * is wrapped in an EngineProxy. The ServiceConnector is built last. active turns true only at the
 * end. The static ensure methods check that a component exists and was initialized.
 */
package measurement;

import android.content.Context;

import java.time.Clock;

import sequential.SequentialExecutor;

/** Creates and joins the measurement components, the worker thread, the engine and the service connector. */
public class MeasurementHost implements ServiceHost {

    public final Context context;
    public final Clock clock = Clock.systemUTC();
    private final SequentialExecutor scheduler = new SequentialExecutor();
    public final EventLog logger;
    public final StoredSettings settings;
    public final SessionComponent sessionComponent;
    public final MeasurementUtils utils;
    public final AnalyticsFrontend frontend;
    public final EngineProxy proxy;
    private final ServiceConnector connector;
    private volatile boolean active;

    public MeasurementHost(Context context) {
        // context must be set first, because StoredSettings reads owner.context in its constructor
        // to open its preferences.
        this.context = context;
        logger = initialize(new EventLog(this));
        settings = initialize(new StoredSettings(this));
        sessionComponent = initialize(new SessionComponent(this));
        utils = initialize(new MeasurementUtils(this));
        frontend = initialize(new AnalyticsFrontend(this));
        // Sharing the host's scheduler means EngineProxy.updateApp posts onto the same worker
        // thread that checkOnWorkerThread compares against.
        MeasurementEngine engine = new MeasurementEngine(scheduler);
        // Set here because the engine is not a HostComponent; checkRunning passes from this point
        // on.
        engine.running = true;
        // proxy is assigned before the connector is built; ServiceConnector.isConnectable and
        // ServiceConnection.bind read it through the owner.
        proxy = new EngineProxy(engine);
        connector = initialize(new ServiceConnector(this));
        // The last step, so verifyActive passes only after every field above is assigned.
        active = true;
    }

    private static <T extends HostComponent> T initialize(T component) {
        // A package-private write, and the only way a component comes to pass checkInitialized.
        component.initialized = true;
        return component;
    }

    public ServiceConnector getServiceConnector() {
        return connector;
    }

    @Override
    public SequentialExecutor getScheduler() {
        return scheduler;
    }

    @Override
    public void verifyActive() {
        if (!active) throw new IllegalStateException("Host not initialized");
    }

    public static void ensureInitialized(HostComponent component) {
        // The null check comes first, so a component that was never created gets this message
        // rather than a NullPointerException.
        if (component == null) throw new IllegalStateException("Component not created");
        component.checkInitialized();
    }

    public static void ensureEnabled(HostComponent component) {
        // Runs exactly the ensureInitialized checks.
        ensureInitialized(component);
    }

    public static void ensureReady(HostComponent component) {
        // Runs exactly the ensureInitialized checks.
        ensureInitialized(component);
    }
}
