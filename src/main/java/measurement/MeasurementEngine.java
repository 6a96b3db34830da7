/*
 * Keeps app metadata and conditional properties in hash maps that prepare creates lazily. Apps are
 * keyed by appId; properties are keyed by appId and then by attribute name. The maps have no
 * locking of their own. running is set by MeasurementHost, and only checkRunning reads it.
 */
package measurement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import sequential.SequentialExecutor;

/** Stores apps and their conditional properties in memory; used on the host's worker. */
public class MeasurementEngine {

    private final SequentialExecutor scheduler;
    boolean running;
    private Map<String, AppMetadata> apps;
    /** The conditional properties of each app id, by name. */
    public Map<String, Map<String, ConditionalProperty>> conditionalProperties;
    public ArrayList<Runnable> pendingTasks;

    public MeasurementEngine(SequentialExecutor scheduler) {
        this.scheduler = scheduler;
    }

    public SequentialExecutor getScheduler() {
        return scheduler;
    }

    public void checkRunning() {
        if (!running) throw new IllegalStateException("Engine not running");
    }

    public void prepare() {
        // Every accessor calls prepare first, so callers never meet null maps; the null check
        // makes repeat calls cheap.
        if (apps == null) {
            apps = new HashMap<>();
            conditionalProperties = new HashMap<>();
        }
    }

    public AppMetadata findAppMetadata(String appId) {
        prepare();
        return apps.get(appId);
    }

    /** Keeps the stored app's instance id; a new app gets a random one. */
    public void validateApp(AppMetadata metadata) {
        AppMetadata stored = findAppMetadata(metadata.appId);
        // An app already stored keeps its earlier instance id, even if the incoming metadata
        // carries another one; a new app gets a random UUID string. This only sets the id; it does
        // not store the app.
        metadata.appInstanceId = stored != null ? stored.appInstanceId : UUID.randomUUID().toString();
    }

    public void updateApp(AppMetadata metadata) {
        prepare();
        // Replaces any entry with the same appId, including its instance id.
        apps.put(metadata.appId, metadata);
    }

    public void saveConditionalProperty(ConditionalProperty property, AppMetadata app) {
        // A second property with the same attribute name replaces the first one.
        propertiesOf(app).put(property.property.name, property);
    }

    public void removeConditionalProperty(ConditionalProperty property, AppMetadata app) {
        // Removing a name that is not present changes nothing, although the app's map is still
        // created.
        propertiesOf(app).remove(property.property.name);
    }

    private Map<String, ConditionalProperty> propertiesOf(AppMetadata app) {
        prepare();
        // computeIfAbsent creates an app's map the first time the app is used.
        return conditionalProperties.computeIfAbsent(app.appId, appId -> new HashMap<>());
    }

    public void processPendingTasks() {
        while (!pendingTasks.isEmpty()) pendingTasks.remove(0).run();
    }
}
