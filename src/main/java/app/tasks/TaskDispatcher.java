/*
 * Runs one of many unrelated deferred actions as a single Runnable. An integer kind, fixed at
 * construction, chooses the action, and the payload and target fields carry the two objects that
 * action casts to its own types. In run, kind 0 delivers a completed float future to a callback
 * and kind 1 releases a reference-counted scanner. Kinds 2 to 5 act on views, animations, API
 * client connections and menu popups, and kinds 6 to 14 drive measurement-service work. Kind 15
 * forwards a task's exception, and any other kind calls a Callable into a task state. The objects
 * passed in must match the kind or run fails with a ClassCastException, and toString gives its own
 * description only for kind 0.
 */
package app.tasks;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.internal.measurement.N_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import actions.MenuCallback;
import animation.AnimationInfo;
import animation.PendingAnimator;
import api.ClientConnector;
import api.ClientHandler;
import api.LinkedValue;
import barcode.OptionsConverter;
import barcode.ScannerResource;
import base.AccountAccessor;
import base.Conditions;
import cache.NameCache;
import cache.TypeCache;
import client.ApiClient;
import common.BackgroundExecutor;
import common.SharedResource;
import connection.ConnectionStatus;
import internal.CallerToken;
import jobs.ServiceJob;
import logging.LogEvent;
import measurement.AnalyticsFrontend;
import measurement.AppMetadata;
import measurement.ConditionalProperty;
import measurement.ConsentPolicy;
import measurement.ConsentType;
import measurement.DelayedTask;
import measurement.DmaConsent;
import measurement.EngineProxy;
import measurement.EventLog;
import measurement.LongPreference;
import measurement.MeasurementEngine;
import measurement.MeasurementHost;
import measurement.MeasurementUtils;
import measurement.MetadataTask;
import measurement.ReconnectTask;
import measurement.RemoteService;
import measurement.ServiceConnection;
import measurement.ServiceConnector;
import measurement.ServiceHost;
import measurement.SessionComponent;
import measurement.StoredSettings;
import measurement.TriggerUri;
import menu.MenuModel;
import menu.PopupHelper;
import menuhost.MenuEntry;
import proto.OptionsMessage;
import taskapi.ExceptionSink;
import taskapi.FailureForwarder;
import taskapi.PendingTask;
import taskapi.ResultSource;
import taskapi.TaskState;
import telemetry.LogTask;
import threading.ThreadChecks;
import toolbars.ToolbarItemListener;
import ui.ViewController;
import ui.ViewState;
import widget.CloseEventBuilder;
import widget.MenuPresenter;
import widget.OverflowPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

/**
 * Runnable that performs one of several deferred actions, selected by {@link #kind}.
 */
public final class TaskDispatcher implements Runnable {

    /**
     * Chooses the branch in run and toString; values 0 to 15 have their own cases, and every other
     * value falls to the Callable branch.
     */
    public final int kind;
    /**
     * What this holds depends on kind; the constructors assign payload and target in different
     * argument orders, so check which one a caller used.
     */
    public final Object payload;
    public final Object target;

    /**
     * Primary constructor: payload first, then target, then kind; nothing checks that the objects
     * fit the kind, so a mismatch only shows up later as a cast failure inside run.
     */
    public TaskDispatcher(Object payload, Object target, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        // Each case ends in return, break or a throw, so no branch falls through into the next
        // one.
        switch (kind) {
            case 0: {
                // The stored state is checked first; if it is a FailureValue, its exception goes
                // straight to onFailure and get is never called.
                Object state = ((ResultFuture) payload).value;
                Throwable failure = null;
                if (state instanceof FailureValue) {
                    failure = ((FailureValue) state).exception;
                }

                if (failure == null) {
                    Object value;
                    try {
                        ObservableFuture future = (ResultFuture) payload;
                        // The callback must only run after completion; a future that is not done
                        // raises IllegalStateException, and the Throwable catch below sends it to
                        // onFailure instead of letting it escape run.
                        if (!future.isDone()) {
                            throw new IllegalStateException(FormatUtil.format("Future was expected to be done: %s", future));
                        }
                        // Wait uninterruptibly, then restore the interrupt flag.
                        boolean interrupted = false;
                        // get is retried after each interrupt, so a done future always yields its
                        // value here; the finally block sets the interrupt flag again so code
                        // higher up the stack still sees the interrupt.
                        try {
                            while (true) {
                                try {
                                    value = future.get();
                                    break;
                                } catch (InterruptedException e) {
                                    interrupted = true;
                                }
                            }
                        } finally {
                            if (interrupted) {
                                Thread.currentThread().interrupt();
                            }
                        }
                    } catch (ExecutionException e) {
                        ((FloatResultCallback) target).onFailure(e.getCause());
                        // The ExecutionException was unwrapped above, so the callback gets the
                        // task's own cause rather than the wrapper; returning here skips the
                        // success handling.
                        return;
                    } catch (Throwable t) {
                        ((FloatResultCallback) target).onFailure(t);
                        return;
                    }

                    FloatResultCallback callback = (FloatResultCallback) target;
                    Float result = (Float) value;
                    // Only results of at least 1.0 are applied: 0.5f is dropped, while 1.0f or
                    // 2.5f is stored, refreshed and reported.
                    if (result >= 1.0f) {
                        ValueTracker tracker = callback.tracker;
                        // Storing the value and calling refresh(false) happen together under the
                        // tracker lock; report runs after the lock is released.
                        synchronized (tracker.lock) {
                            tracker.currentValue = result;
                            tracker.refresh(false);
                        }
                        callback.tracker.report(callback.reportKey, callback.reportSource, result, callback.reportExtra);
                    }
                    // busy is cleared on this success path whether or not the value was accepted;
                    // the failure paths above return before reaching this line.
                    callback.tracker.busy.set(false);
                    return;
                }

                ((FloatResultCallback) target).onFailure(failure);
                return;
            }
            case 1: {
                // Drops one reference to a shared scanner resource; only the holder whose release
                // brings the count to zero tears the scanner down.
                SharedResource guard = (SharedResource) payload;
                ResultSource source = (ResultSource) target;
                int count = guard.refCount.decrementAndGet();
                // checkState fails once there have been more releases than acquisitions and the
                // count has gone negative.
                Conditions.checkState(count >= 0);
                // Example: a count going from 2 to 1 only clears the caches and completes the
                // source, while 1 to 0 also releases the detector and logs a close event.
                if (count == 0) {
                    ScannerResource scanner = (ScannerResource) guard;
                    // The release and the event build happen under the scanner's monitor; closed
                    // is assigned through the class, so it is shared by every instance rather than
                    // kept per scanner.
                    synchronized (scanner) {
                        scanner.detector.release();
                        ScannerResource.closed = true;
                        CloseEventBuilder closeEvent = new CloseEventBuilder(0);
                        EventLogger logger = scanner.eventLogger;
                        // The logged model type follows thickModel, so the close event records
                        // which model variant was in use.
                        closeEvent.modelType = scanner.thickModel ? ModelType.TYPE_THICK : ModelType.TYPE_THIN;
                        OptionsMessage optionsMessage = new OptionsMessage();
                        optionsMessage.options = OptionsConverter.convert(scanner.options);
                        closeEvent.loggedOptions = new LoggedOptions(optionsMessage);
                        LogEvent event = new LogEvent(closeEvent, 0);
                        // The event is built here but sent on the background executor, so the
                        // release does not wait for logging.
                        BackgroundExecutor.INSTANCE.execute(new LogTask(logger, event, EventType.ON_DEVICE_BARCODE_CLOSE, logger.getTag(), 2));
                    }
                    // active is cleared only after the detector is released and the log task is
                    // queued.
                    guard.active.set(false);
                }
                // Both caches are cleared on every release, not just the last one, and the source
                // is then completed with null so anything waiting on it resumes.
                NameCache.entries.clear();
                TypeCache.entries.clear();
                source.setResult(null);
                break;
            }
            case 2: {
                // Binds the payload view state to the controller on whatever thread runs this
                // dispatcher.
                ViewController controller = (ViewController) target;
                controller.bind((ViewState) payload);
                break;
            }
            case 3: {
                PendingAnimator animator = (PendingAnimator) target;
                ArrayList<AnimationInfo> items = (ArrayList<AnimationInfo>) payload;
                if (items.size() > 0) {
                    items.get(0).getClass();
                    animator.getClass();
                    throw null;
                }
                // An empty batch is cleared and removed from the animator's pending groups.
                items.clear();
                animator.pendingGroups.remove(items);
                break;
            }
            case 4: {
                // Handles the result of a service-broker connection attempt; it acts only if a
                // handler is still registered under the connector's api key, and otherwise drops
                // the result.
                ConnectionStatus result = (ConnectionStatus) payload;
                ClientConnector connector = (ClientConnector) target;
                ApiClient client = connector.client;
                ClientHandler handler = connector.manager.handlers.get(connector.apiKey);
                if (handler != null) {
                    // Error code 0 counts as success; any other status goes to the handler
                    // unchanged.
                    if (result.errorCode == 0) {
                        connector.serviceBrokerBound = true;
                        // Clients that require sign-in fetch the remote service with the stored
                        // account and scopes, and skip the fetch when no account is held; other
                        // clients pass a null account and their default scopes.
                        if (client.requiresSignIn()) {
                            if (connector.serviceBrokerBound) {
                                AccountAccessor account = connector.accountAccessor;
                                if (account != null) {
                                    client.getRemoteService(account, connector.scopes);
                                }
                            }
                        } else {
                            try {
                                client.getRemoteService(null, client.getDefaultScopes());
                            } catch (SecurityException e) {
                                // A SecurityException from the broker disconnects the client and
                                // reports a new status with code 10 to the handler, instead of
                                // propagating out of run.
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                                client.disconnect("Failed to get service from broker.");
                                handler.onConnectionFailed(new ConnectionStatus(10), null);
                            }
                        }
                    } else {
                        handler.onConnectionFailed(result, null);
                    }
                }
                break;
            }
            case 5: {
                // Opens an overflow popup that was posted earlier; each exit below clears
                // pendingOpenRunnable so a later open can be posted.
                OverflowPopup popup = (OverflowPopup) payload;
                MenuPresenter presenter = (MenuPresenter) target;
                MenuModel menu = presenter.menu;
                // Follows the menu's callback to its toolbar to find out whether the toolbar's own
                // presenter is already showing an overflow popup.
                if (menu != null) {
                    MenuCallback callback = menu.callback;
                    if (callback != null) {
                        ToolbarItemListener listener = ((ActionMenuView) callback.menuView).w0;
                        if (listener != null) {
                            Toolbar toolbar = listener.toolbar;
                            MenuPresenter inner = toolbar.d0.v0;
                            PopupHelper shownPopup = (inner == null || (shownPopup = inner.overflowPopup) == null || !shownPopup.isShowing())
                                    ? null : shownPopup;
                            if (shownPopup == null) {
                                for (MenuEntry entry : toolbar.J0.X) {
                                    entry.getClass();
                                    throw null;
                                }
                            }
                        }
                    }
                }
                View anchor = presenter.menuView;
                // If the menu view is gone or has no window token because it is not attached, the
                // open is abandoned.
                if (anchor == null || anchor.getWindowToken() == null) {
                    presenter.pendingOpenRunnable = null;
                    break;
                }
                // A popup that is already showing is adopted as it is; otherwise it needs an
                // anchor view before it is shown at offset 0,0.
                if (!popup.isShowing()) {
                    if (popup.anchorView == null) {
                        presenter.pendingOpenRunnable = null;
                        break;
                    }

                    popup.showPopup(0, 0, false, false);
                }

                // The presenter records the popup as its overflow popup only on the paths where it
                // is showing or has just been shown.
                presenter.overflowPopup = popup;
                presenter.pendingOpenRunnable = null;
                break;
            }
            case 6: {
                // verifyActive runs on every pass; on the main thread this dispatcher posts itself
                // to the host's scheduler, so the delayed task itself runs on another thread.
                ServiceHost host = (ServiceHost) payload;
                host.verifyActive();
                if (ThreadChecks.isMainThread()) {
                    host.getScheduler().post(this);
                } else {
                    DelayedTask delayedTask = (DelayedTask) target;
                    // scheduledTime is read and set to zero before the task runs, so one
                    // scheduling runs the task at most once; a second dispatch sees 0 and does
                    // nothing.
                    boolean scheduled = delayedTask.scheduledTime != 0L;
                    delayedTask.scheduledTime = 0L;
                    if (scheduled) delayedTask.runTask();
                }
                break;
            }
            case 7: {
                // Queues a ServiceJob built from freshly built app metadata and the listener, to
                // run once the service connector is connected.
                ServiceConnector connector = ((AppMeasurementDynamiteService) target).a.getServiceConnector();
                N_2 listener = (N_2) payload;
                // The worker-thread and initialization checks must come before buildAppMetadata
                // and runWhenConnected.
                connector.checkOnWorkerThread();
                connector.checkInitialized();
                AppMetadata metadata = connector.buildAppMetadata(false);
                connector.runWhenConnected(new ServiceJob(connector, metadata, listener, 9, false));
                break;
            }
            case 8: {
                // A null property value removes the conditional property and a non-null value
                // saves it; both need a non-null appId and do nothing if the engine has no
                // metadata for that app.
                EngineProxy proxy = (EngineProxy) target;
                proxy.engine.checkRunning();
                ConditionalProperty property = (ConditionalProperty) payload;
                if (property.property.getValue() == null) {
                    MeasurementEngine engine = proxy.engine;
                    String appId = property.appId;
                    Conditions.checkNotNull(appId);
                    AppMetadata metadata = engine.findAppMetadata(appId);
                    if (metadata != null) engine.removeConditionalProperty(property, metadata);
                } else {
                    MeasurementEngine engine = proxy.engine;
                    String appId = property.appId;
                    Conditions.checkNotNull(appId);
                    AppMetadata metadata = engine.findAppMetadata(appId);
                    if (metadata != null) engine.saveConditionalProperty(property, metadata);
                }
                break;
            }
            case 9: {
                // On the engine's worker thread the engine is prepared, and the app metadata must
                // have a non-empty appId and pass validateApp before updateApp runs.
                EngineProxy proxy = (EngineProxy) target;
                proxy.engine.checkRunning();
                MeasurementEngine engine = proxy.engine;
                engine.getScheduler().checkOnWorkerThread();
                engine.prepare();
                AppMetadata metadata = (AppMetadata) payload;
                Conditions.checkNotEmpty(metadata.appId);
                engine.validateApp(metadata);
                engine.updateApp(metadata);
                break;
            }
            case 10: {
                // Looks up the current session id for the listener; the listener gets null unless
                // analytics storage consent is granted.
                N_2 listener = (N_2) payload;
                AnalyticsFrontend frontend = (AnalyticsFrontend) target;
                MeasurementHost host = frontend.owner;
                SessionComponent sessionComponent = host.sessionComponent;
                MeasurementHost.ensureEnabled(sessionComponent);

                MeasurementHost sessionHost = sessionComponent.owner;
                StoredSettings settings = sessionHost.settings;
                MeasurementHost.ensureInitialized(settings);
                Long sessionId = null;
                if (!settings.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    EventLog log = sessionHost.logger;
                    MeasurementHost.ensureReady(log);
                    log.info.log("Analytics storage consent denied; will not get session id");
                } else {
                    MeasurementHost.ensureInitialized(settings);
                    LongPreference storedSessionId = settings.sessionId;
                    // A stored id is used only if the session has not expired by the host clock
                    // and is nonzero; an expired session or a stored 0 both leave sessionId null.
                    if (!settings.isSessionExpired(sessionHost.clock.millis()) && storedSessionId.get() != 0L) {
                        sessionId = storedSessionId.get();
                    }
                }

                if (sessionId != null) {
                    MeasurementUtils utils = host.utils;
                    MeasurementHost.ensureInitialized(utils);
                    utils.deliverLong(listener, sessionId);
                } else {
                    try {
                        // A null answer is given to the listener directly, and a RemoteException
                        // is logged rather than rethrown.
                        listener.q(null);
                    } catch (RemoteException e) {
                        EventLog log = host.logger;
                        MeasurementHost.ensureReady(log);
                        log.error.log(e, "getSessionId failed with exception");
                    }
                }
                break;
            }
            case 11: {
                // Applies a new DMA consent only if its source takes precedence over the source of
                // the stored consent.
                AnalyticsFrontend frontend = (AnalyticsFrontend) target;
                MeasurementHost host = frontend.owner;
                StoredSettings settings = host.settings;
                EventLog log = host.logger;
                MeasurementHost.ensureInitialized(settings);
                settings.checkOnWorkerThread();
                // The stored consent is parsed from the dma_consent_settings preference, and null
                // is passed to parse when that key is missing.
                DmaConsent storedConsent = DmaConsent.parse(settings.getPreferences().getString("dma_consent_settings", null));
                DmaConsent newConsent = (DmaConsent) payload;
                int consentSource = newConsent.source;
                if (ConsentPolicy.hasPrecedence(consentSource, storedConsent.source)) {
                    SharedPreferences.Editor editor = settings.getPreferences().edit();
                    editor.putString("dma_consent_settings", newConsent.encoded);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background.
                    editor.apply();
                    MeasurementHost.ensureReady(log);
                    log.debug.log(newConsent, "Setting DMA consent(FE)");
                    // With a remote service present, a reconnect task is queued; otherwise a
                    // metadata task is queued, but only if the connector is connectable.
                    if (host.getServiceConnector().hasRemoteService()) {
                        ServiceConnector connector = host.getServiceConnector();
                        connector.checkOnWorkerThread();
                        connector.checkInitialized();
                        connector.runWhenConnected(new ReconnectTask(connector, 1));
                    } else {
                        ServiceConnector connector = host.getServiceConnector();
                        connector.checkOnWorkerThread();
                        connector.checkInitialized();
                        if (connector.isConnectable()) {
                            AppMetadata metadata = connector.buildAppMetadata(false);
                            connector.runWhenConnected(new MetadataTask(connector, metadata, 1));
                        }
                    }
                } else {
                    MeasurementHost.ensureReady(log);
                    // A source without precedence changes nothing and is only logged as a warning.
                    log.warn.log(consentSource, "Lower precedence consent source ignored, proposed source");
                }
                break;
            }
            case 12: {
                // The thread check always runs, but trigger handling needs API level 30 (R); on
                // older devices nothing else happens.
                AnalyticsFrontend frontend = (AnalyticsFrontend) payload;
                frontend.checkOnWorkerThread();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    List<TriggerUri> triggers = (List<TriggerUri>) target;
                    MeasurementHost host = frontend.owner;
                    StoredSettings settings = host.settings;
                    MeasurementHost.ensureInitialized(settings);
                    SparseArray<Long> timestamps = settings.getTriggerTimestamps();
                    for (TriggerUri trigger : triggers) {
                        boolean eligible;
                        int id = trigger.source;

                        // A trigger is skipped only when the stored timestamp for its source is at
                        // least its own: with a stored 100, a trigger at 90 is skipped, while one
                        // at 120 or one whose source has nothing stored is queued.
                        if (timestamps.contains(id)) {
                            Long storedTime = timestamps.get(id);
                            eligible = storedTime >= trigger.timestamp;
                        } else {
                            eligible = false;
                        }

                        if (!eligible) frontend.getPendingTriggers().add(trigger);
                    }
                    // processTriggers runs once after the loop, even when no trigger was queued.
                    frontend.processTriggers();
                }
                break;
            }
            case 13: {
                // Connection callback: the remote service is stored only if the connector is not
                // already connected, and then the idle timer starts and the queued work drains.
                ServiceConnection connection = (ServiceConnection) target;
                synchronized (connection) {
                    // connecting is cleared under the connection's lock whatever the connector's
                    // state is.
                    connection.connecting = false;
                    if (!connection.connector.isConnected()) {
                        ServiceConnector connector = connection.connector;
                        EventLog log = connector.owner.logger;
                        MeasurementHost.ensureReady(log);
                        log.verbose.log("Connected to remote service");
                        RemoteService remoteService = (RemoteService) payload;
                        connector.checkOnWorkerThread();
                        connector.remoteService = remoteService;
                        connector.startIdleTimer();
                        connector.drainQueue();
                    }
                }

                // The connector's executor is shut down and set to null on every pass, outside the
                // lock.
                ServiceConnector connector = connection.connector;
                ExecutorService executor = connector.executor;
                if (executor != null) {
                    executor.shutdownNow();
                    connector.executor = null;
                }
                break;
            }
            case 14: {
                // Appends the task to the engine's pending list, creating the list on first use,
                // then asks the engine to process pending tasks; tasks keep the order in which
                // they were added.
                MeasurementEngine engine = (MeasurementEngine) payload;
                engine.checkRunning();
                Runnable task = (Runnable) target;
                engine.getScheduler().checkOnWorkerThread();
                ArrayList<Runnable> pending = engine.pendingTasks;
                if (pending == null) {
                    pending = new ArrayList<>();
                    engine.pendingTasks = pending;
                }

                pending.add(task);
                engine.processPendingTasks();
                break;
            }
            case 15: {
                // Under the forwarder's lock, the task's exception goes to the sink; checkNotNull
                // fails if the task has no exception.
                synchronized (((FailureForwarder) target).lock) {
                    ExceptionSink sink = ((FailureForwarder) target).handler;
                    PendingTask task = (PendingTask) payload;
                    Exception ex = task.getException();
                    Conditions.checkNotNull(ex);
                    sink.setException(ex);
                }
                break;
            }
            default: {
                // Calls the Callable and completes the state with its result; Exceptions are
                // passed on as they are, and other Throwables are wrapped in RuntimeException
                // first.
                TaskState state = (TaskState) payload;
                try {
                    Callable<?> callable = (Callable) target;
                    state.complete(callable.call());
                } catch (Exception e) {
                    state.fail(e);
                } catch (Throwable t) {
                    state.fail(new RuntimeException(t));
                }
            }
        }
    }

    @Override
    public String toString() {
        // For kind 0 a node holding the callback is linked after the builder's tail, and tail is
        // moved so later appends keep their order; other kinds use Object's default.
        switch (kind) {
            case 0: {
                DescriptionBuilder builder = new DescriptionBuilder(TaskDispatcher.class.getSimpleName());
                FloatResultCallback callback = (FloatResultCallback) target;
                LinkedValue node = new LinkedValue(27, false);
                builder.tail.next = node;
                builder.tail = node;
                node.value = callback;
                return builder.toString();
            }
            default:
                return super.toString();
        }
    }

    // Same as the primary constructor, with the first two arguments in the opposite order.
    public TaskDispatcher(Object target, Object payload, int kind, boolean swapped) {
        // swapped is never read; it only gives this constructor a signature distinct from the
        // primary one.
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Fixes kind 14, with the engine as payload and the runnable as target; token is not stored.
     */
    public TaskDispatcher(CallerToken token, MeasurementEngine engine, Runnable runnable) {
        this.kind = 14;
        this.payload = engine;
        this.target = runnable;
    }

    /**
     * Fixes kind 10; the frontend is null-checked before it is stored, but the listener is not.
     */
    public TaskDispatcher(AnalyticsFrontend frontend, N_2 listener) {
        this.kind = 10;
        this.payload = listener;
        Objects.requireNonNull(frontend);
        this.target = frontend;
    }

}
