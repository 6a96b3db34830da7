/*
 * Tests the TaskDispatcher kinds that need a MeasurementHost by posting dispatchers to the host's
 * scheduler and checking engine state, stored settings and Measurement log lines. Engine state is
 * read only on the worker, through onWorker, which relies on posted work running in order. until
 * polls a condition there when work finishes later, such as after the remote service connects.
 * Some kinds run directly on the test thread instead, and kind 9 refuses that with
 * IllegalStateException.
 */
package app.tasks;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.SparseArray;

import com.google.android.gms.internal.measurement.N_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import internal.CallerToken;
import measurement.*;

/** The kinds that run through a MeasurementHost. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh host, engine
     * and connector.
     */
    private final MeasurementHost host = new MeasurementHost(RuntimeEnvironment.getApplication());
    private final MeasurementEngine engine = host.proxy.engine;
    private final ServiceConnector connector = host.getServiceConnector();

    /** Runs the call on the worker, after all posted before it, and rethrows its exception. */
    private <T> T onWorker(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        host.getScheduler().post(task);
        try {
            // A worker that never reaches the task makes get throw TimeoutException after five
            // seconds instead of hanging the test.
            return task.get(5, SECONDS);
        } catch (ExecutionException e) {
            // Unwrapping lets assertThrows see the task's own exception type; a cause that is an
            // Error fails this cast with ClassCastException.
            throw (Exception) e.getCause();
        }
    }

    private Object onWorker(TaskDispatcher task) throws Exception {
        // Executors.callable turns the dispatcher into a Callable whose result is always null, so
        // this overload is used for ordering and for passing on the exception.
        return onWorker(Executors.callable(task));
    }

    private void until(Callable<Boolean> condition) throws Exception {
        // Checks up to 250 times, 20 ms apart, which is about five seconds; each check runs on the
        // worker, and the final assert fails if the condition never held.
        for (int i = 0; i < 250 && !onWorker(condition); i++) Thread.sleep(20);
        assertTrue(onWorker(condition));
    }

    private static List<String> logs() {
        // Returns the message of every Measurement log line in order, including ones logged
        // earlier in the test unless checkTriggers cleared them.
        return ShadowLog.getLogsForTag("Measurement").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private AppMetadata update(String appId) throws Exception {
        // Kind 9 with AppMetadata stores or updates the app; the read that follows runs after it
        // on the worker.
        onWorker(new TaskDispatcher(new AppMetadata(appId, null), host.proxy, 9));
        return onWorker(() -> engine.findAppMetadata(appId));
    }

    @Test
    public void kind9StoresAppsWithAStableInstanceId() throws Exception {
        // The first store assigns an instance id; storing the same app again keeps it, and another
        // app gets a different one.
        String id = update("com.example.a").appInstanceId;
        assertNotNull(id);
        assertEquals(id, update("com.example.a").appInstanceId);
        assertNotEquals(id, update("com.example.b").appInstanceId);
        // An empty app id fails with IllegalArgumentException, which onWorker rethrows unwrapped.
        assertThrows(IllegalArgumentException.class, () -> update(""));
        // The same dispatch run on the test thread instead of the worker throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new TaskDispatcher(new AppMetadata("a", null), host.proxy, 9).run());
    }

    private Map<String, ConditionalProperty> setProperty(String appId, Object value) throws Exception {
        onWorker(new TaskDispatcher(new ConditionalProperty(appId, new UserAttribute("level", value)), host.proxy, 8));
        // Copies the map on the worker, so the result is a snapshot that later engine changes
        // cannot alter; apps without properties give an empty map.
        return onWorker(() -> new HashMap<>(engine.conditionalProperties.getOrDefault(appId, Map.of())));
    }

    @Test
    public void kind8SavesAndRemovesPropertiesOfStoredApps() throws Exception {
        // Properties are saved only for stored apps, so the app is stored first.
        update("com.example.a");
        assertEquals(3, setProperty("com.example.a", 3).get("level").property.getValue());
        // A null value removes the property, leaving the app's map empty.
        assertTrue(setProperty("com.example.a", null).isEmpty());
        // An app that was never stored gets no property, and a null app id throws
        // NullPointerException.
        assertTrue(setProperty("com.example.unknown", 3).isEmpty());
        assertThrows(NullPointerException.class, () -> setProperty(null, 3));
    }

    @Test
    public void kind14RunsQueuedTasksInOrderOnTheWorker() throws Exception {
        List<String> ran = new ArrayList<>();
        // Kind 14 with a CallerToken queues the Runnable on the engine; both run on the worker in
        // the order posted.
        host.getScheduler().post(new TaskDispatcher(new CallerToken(), engine, () -> ran.add("first")));
        host.getScheduler().post(new TaskDispatcher(new CallerToken(), engine, () -> ran.add("second")));
        // Posted after both dispatchers, this read sees both entries, and the engine's pending
        // queue is then empty.
        assertEquals(List.of("first", "second"), onWorker(() -> ran));
        assertTrue(engine.pendingTasks.isEmpty());
    }

    @Test
    public void kind6RunsADelayedTaskOnceOnTheWorker() throws Exception {
        List<String> ran = new ArrayList<>();
        DelayedTask task = new DelayedTask(host, () -> ran.add(Thread.currentThread().getName()));
        // The delay runs on the main looper: after 999 ms nothing has run, and one more
        // millisecond runs the task on the measurement-worker thread.
        task.schedule(1000);
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertTrue(onWorker(ran::isEmpty));
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(List.of("measurement-worker"), onWorker(() -> ran));

        task.schedule(1000);
        // With scheduledTime set to zero, the second scheduled run does nothing after a full
        // second, so the count stays at 1.
        task.scheduledTime = 0;
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals(1, (int) onWorker(ran::size));
    }

    private Long sessionId() {
        List<Bundle> results = new ArrayList<>();
        // Kind 10 via the two-argument constructor runs synchronously; a null Bundle means no
        // session id was given, otherwise the id is read under key r.
        new TaskDispatcher(host.frontend, results::add).run();
        return results.get(0) == null ? null : results.get(0).getLong("r");
    }

    @Test
    public void kind10SendsTheSessionIdOnlyWithConsentAndALiveSession() {
        StoredSettings settings = host.settings;
        settings.sessionId.set(42);
        settings.lastActivity.set(System.currentTimeMillis());
        // With a stored id of 42 and activity just now, the listener receives 42.
        assertEquals(42L, (long) sessionId());

        settings.getPreferences().edit().putString("consent_settings", "ANALYTICS_STORAGE=denied").apply();
        // Denied analytics storage consent gives the listener null and logs the denial.
        assertNull(sessionId());
        // The listener is still called under denied consent; its RemoteException is caught and
        // logged rather than passed to the caller, which explains the second denial line and the
        // failure line.
        new TaskDispatcher(host.frontend, (N_2) result -> { throw new RemoteException(); }).run();
        assertEquals(List.of("Analytics storage consent denied; will not get session id",
                "Analytics storage consent denied; will not get session id",
                "getSessionId failed with exception: android.os.RemoteException"), logs());

        settings.getPreferences().edit().putString("consent_settings", "ANALYTICS_STORAGE=granted").apply();
        settings.lastActivity.set(System.currentTimeMillis() - 31 * 60 * 1000);
        // After 31 minutes without activity the session is no longer live, so no id is sent.
        assertNull(sessionId());
        settings.lastActivity.set(System.currentTimeMillis());
        settings.sessionId.set(0);
        // A stored session id of 0 also counts as no session and gives null.
        assertNull(sessionId());
    }

    private void checkTriggers(TriggerUri... triggers) throws Exception {
        // Clearing first leaves logs() with only this call's lines.
        ShadowLog.clear();
        onWorker(new TaskDispatcher(host.frontend, Arrays.asList(triggers), 12));
    }

    @Test
    public void kind12ProcessesOnlyTriggersNewerThanTheStoredOnes() throws Exception {
        checkTriggers(new TriggerUri(1, 1000));
        // Source 1 already holds 1000, so 900 is skipped and 1200 is processed; source 2 has
        // nothing stored, so 50 is processed.
        checkTriggers(new TriggerUri(1, 900), new TriggerUri(1, 1200), new TriggerUri(2, 50));
        assertEquals(List.of("Processing trigger from source 1: 1200", "Processing trigger from source 2: 50"), logs());
        SparseArray<Long> stored = host.settings.getTriggerTimestamps();
        // The newest processed timestamp is stored per source.
        assertEquals(1200L, (long) stored.get(1));
        assertEquals(50L, (long) stored.get(2));
        // 1200 equals the stored value and is not newer, so nothing is logged.
        checkTriggers(new TriggerUri(1, 1200));
        assertTrue(logs().isEmpty());
    }

    @Test
    public void kind13InstallsTheServiceAndRunsQueuedWork() throws Exception {
        List<String> ran = new ArrayList<>();
        host.getScheduler().post(() -> {
            // Queued on the worker before any connection exists; both runnables wait for the
            // service and then run in the order queued.
            connector.runWhenConnected(() -> ran.add("first"));
            connector.runWhenConnected(() -> ran.add("second"));
        });
        until(() -> ran.size() == 2);
        assertEquals(List.of("first", "second"), ran);
        assertSame(host.proxy, connector.remoteService);
        // After connecting, the connector is no longer connecting and holds no executor.
        assertFalse(connector.connection.connecting);
        assertNull(connector.executor);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        connector.executor = executor;
        // Kind 13 on an already connected connection keeps the existing remoteService, but shuts
        // down and clears whatever executor was set.
        onWorker(new TaskDispatcher(new EngineProxy(engine), connector.connection, 13));
        assertSame(host.proxy, connector.remoteService);
        assertTrue(executor.isShutdown() && connector.executor == null);

        // Sixty idle seconds on the main looper lead to a disconnect, which lands asynchronously,
        // so until waits for it.
        ShadowLooper.idleMainLooper(60, SECONDS);
        until(() -> !connector.isConnected());
    }

    @Test
    public void kind7GivesTheListenerTheAppInstanceId() throws Exception {
        BlockingQueue<Bundle> results = new LinkedBlockingQueue<>();
        AppMeasurementDynamiteService service = new AppMeasurementDynamiteService(host);
        // Kind 7 answers through the listener with the app instance id; asking again returns the
        // same id.
        host.getScheduler().post(new TaskDispatcher((N_2) results::add, service, 7));
        String id = results.poll(5, SECONDS).getString("r");
        assertNotNull(id);
        host.getScheduler().post(new TaskDispatcher((N_2) results::add, service, 7));
        assertEquals(id, results.poll(5, SECONDS).getString("r"));
    }

    @Test
    public void kind11StoresAndSendsConsentThatTakesPrecedence() throws Exception {
        String app = host.context.getPackageName();
        // Source 5 with "1;0" is stored as "5;1;0" only after the remote service connects, so
        // until waits for the metadata.
        onWorker(new TaskDispatcher(new DmaConsent(5, "1;0"), host.frontend, 11));
        until(() -> engine.findAppMetadata(app) != null);
        assertEquals("5;1;0", engine.findAppMetadata(app).dmaConsent);

        // Source 7 is refused because the stored source 5 takes precedence; the logs show the set,
        // the connection and the refusal in order.
        onWorker(new TaskDispatcher(new DmaConsent(7, "0;0"), host.frontend, 11));
        assertEquals(List.of("Setting DMA consent(FE): 5;1;0", "Connected to remote service",
                "Lower precedence consent source ignored, proposed source: 7"), logs());

        assertTrue(connector.hasRemoteService());
        // Once connected, the same source 5 can replace its value, but storage is still
        // asynchronous, hence the until.
        onWorker(new TaskDispatcher(new DmaConsent(5, "1;1"), host.frontend, 11));
        until(() -> "5;1;1".equals(engine.findAppMetadata(app).dmaConsent));
    }
}
