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
import api.ApiKey;
import api.ApiManager;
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
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

/**
 * Runnable that performs one of several deferred actions, selected by {@link #kind}.
 */
public final class TaskDispatcher implements Runnable {

    /**
     * Selects the branch in run() and toString(). Values 0 to 15 have their own branch, and any
     * other value runs the default Callable branch. The types of payload and target depend on the
     * kind, and a mismatch fails with ClassCastException when the task runs.
     */
    public final int kind;
    public final Object payload;
    public final Object target;

    public TaskDispatcher(Object payload, Object target, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // A FailureValue state already carries its exception, so that path reports the
                // failure without calling get().
                Object state = ((ResultFuture) payload).value;
                Throwable failure = null;
                if (state instanceof FailureValue) {
                    failure = ((FailureValue) state).exception;
                }

                if (failure == null) {
                    Object value;
                    try {
                        ObservableFuture future = (ResultFuture) payload;
                        // The future must already be done, so get() cannot block here. The loop
                        // below only retries when get() is interrupted.
                        if (!future.isDone()) {
                            throw new IllegalStateException(FormatUtil.format("Future was expected to be done: %s", future));
                        }
                        // Wait uninterruptibly, then restore the interrupt flag.
                        boolean interrupted = false;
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
                        return;
                    } catch (Throwable t) {
                        ((FloatResultCallback) target).onFailure(t);
                        return;
                    }

                    FloatResultCallback drawer = (FloatResultCallback) target;
                    Float value2 = (Float) value;
                    // Only results of 1.0 or more update and report the tracked value. For
                    // example, 0.4 leaves the tracker unchanged, and 1.0 stores and reports it.
                    if (value2 >= 1.0f) {
                        ValueTracker tracker = drawer.tracker;
                        float newValue = value2;
                        synchronized (tracker.lock) {
                            tracker.currentValue = newValue;
                            tracker.refresh(false);
                        }
                        drawer.tracker.report(drawer.reportKey, drawer.reportSource, value2, drawer.reportExtra);
                    }
                    // Cleared on every successful result, whether or not the value was applied.
                    // The failure paths leave this flag to onFailure.
                    drawer.tracker.busy.set(false);
                    return;
                }

                ((FloatResultCallback) target).onFailure(failure);
                return;
            }
            case 1: {
                SharedResource guard = (SharedResource) payload;
                ResultSource source = (ResultSource) target;
                // Each run releases one reference. The check below rejects a release with no
                // matching acquire, which would drive the count negative.
                int count = guard.refCount.decrementAndGet();
                Conditions.checkState(count >= 0);
                // Only the last holder, at count 0, releases the detector, logs the close event
                // and clears the active flag.
                if (count == 0) {
                    ScannerResource scanner = (ScannerResource) guard;
                    synchronized (scanner) {
                        scanner.detector.release();
                        // This is a static field, so it marks every scanner as closed, not just
                        // this one.
                        ScannerResource.closed = true;
                        CloseEventBuilder optionsBuilder = new CloseEventBuilder(0);
                        ModelType optionChoice = scanner.thickModel ? ModelType.TYPE_THICK : ModelType.TYPE_THIN;
                        EventLogger logger = scanner.eventLogger;
                        optionsBuilder.modelType = optionChoice;
                        OptionsMessage optionsMessage = new OptionsMessage();
                        optionsMessage.options = OptionsConverter.convert(scanner.options);
                        optionsBuilder.loggedOptions = new LoggedOptions(optionsMessage);
                        LogEvent task = new LogEvent(optionsBuilder, 0);
                        EventType eventType = EventType.ON_DEVICE_BARCODE_CLOSE;
                        String str = logger.getTag();
                        BackgroundExecutor.INSTANCE.execute(new LogTask(logger, task, eventType, str, 2));
                    }
                    guard.active.set(false);
                }
                // Both caches are cleared and the result is set on every release, including ones
                // that leave other holders active.
                NameCache.entries.clear();
                TypeCache.entries.clear();
                source.setResult(null);
                break;
            }
            case 2: {
                ViewController bottomBar = (ViewController) target;
                bottomBar.bind((ViewState) payload);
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
                items.clear();
                animator.pendingGroups.remove(items);
                break;
            }
            case 4: {
                ConnectionStatus result = (ConnectionStatus) payload;
                ClientConnector helper = (ClientConnector) target;
                ApiClient client = (ApiClient) helper.client;
                ClientHandler handler = (ClientHandler) ((ApiManager) helper.manager).handlers.get((ApiKey) helper.apiKey);
                // With no handler registered for the API key, the result is dropped.
                if (handler != null) {
                    // An error code of 0 is success. Any other status goes straight to the
                    // handler.
                    if (result.errorCode == 0) {
                        helper.serviceBrokerBound = true;
                        if (client.requiresSignIn()) {
                            if (helper.serviceBrokerBound) {
                                AccountAccessor req = (AccountAccessor) helper.accountAccessor;
                                if (req != null) {
                                    client.getRemoteService(req, (Set) helper.scopes);
                                }
                            }
                        } else {
                            try {
                                client.getRemoteService(null, client.getDefaultScopes());
                            } catch (SecurityException e) {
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
                OverflowPopup popup = (OverflowPopup) payload;
                MenuPresenter panel = (MenuPresenter) target;
                MenuModel menu = panel.menu;
                if (menu != null) {
                    MenuCallback bar = menu.callback;
                    if (bar != null) {
                        ToolbarItemListener decor = ((ActionMenuView) bar.menuView).w0;
                        if (decor != null) {
                            Toolbar toolbar = (Toolbar) decor.toolbar;
                            MenuPresenter inner = toolbar.d0.v0;
                            PopupHelper shownPopup = (inner == null || (shownPopup = inner.overflowPopup) == null || !shownPopup.isShowing())
                                    ? null : shownPopup;
                            if (shownPopup == null) {
                                for (MenuEntry entry : (CopyOnWriteArrayList<MenuEntry>) toolbar.J0.X) {
                                    entry.getClass();
                                    throw null;
                                }
                            }
                        }
                    }
                }
                // The popup is shown only while the menu view is attached to a window. The pending
                // runnable is cleared on every exit so that a later open request can post again.
                View anchor = panel.menuView;
                if (anchor == null || anchor.getWindowToken() == null) {
                    panel.pendingOpenRunnable = null;
                    break;
                }
                if (!popup.isShowing()) {
                    // A popup that is not showing and has no anchor view cannot be shown, so the
                    // request is dropped.
                    if (popup.anchorView == null) {
                        panel.pendingOpenRunnable = null;
                        break;
                    }

                    popup.showPopup(0, 0, false, false);
                }

                // Records the popup as the presenter's open overflow, whether this run showed it
                // or it was already showing.
                panel.overflowPopup = popup;
                panel.pendingOpenRunnable = null;
                break;
            }
            case 6: {
                ServiceHost statsCallback = (ServiceHost) payload;
                statsCallback.verifyActive();
                // The work must not run on the main thread, so on the main thread this task
                // re-posts itself to the host's scheduler.
                if (ThreadChecks.isMainThread()) {
                    statsCallback.getScheduler().post(this);
                } else {
                    DelayedTask tracker = (DelayedTask) target;
                    // A scheduled time of 0 means there is nothing to run. It is reset before
                    // running so each scheduling runs the task at most once.
                    boolean keepLogging = tracker.scheduledTime != 0L;
                    tracker.scheduledTime = 0L;
                    if (keepLogging) tracker.runTask();
                }
                break;
            }
            case 7: {
                ServiceConnector persistor = ((AppMeasurementDynamiteService) target).a.getServiceConnector();
                N_2 observer = (N_2) payload;
                persistor.checkOnWorkerThread();
                persistor.checkInitialized();
                AppMetadata state = persistor.buildAppMetadata(false);
                // The app metadata is built now, and the job is queued until the service is
                // connected.
                persistor.runWhenConnected(new ServiceJob(persistor, state, observer, 9, false));
                break;
            }
            case 8: {
                EngineProxy releaseTracker = (EngineProxy) target;
                releaseTracker.engine.checkRunning();
                ConditionalProperty reportingEvent = (ConditionalProperty) payload;
                // A null property value removes the conditional property, and any other value
                // saves it. Both paths need a non-null app id and do nothing if no metadata exists
                // for that app.
                if (reportingEvent.property.getValue() == null) {
                    MeasurementEngine storage = releaseTracker.engine;
                    storage.getClass();
                    String str = reportingEvent.appId;
                    Conditions.checkNotNull(str);
                    AppMetadata row = storage.findAppMetadata(str);
                    if (row != null) storage.removeConditionalProperty(reportingEvent, row);
                } else {
                    MeasurementEngine storage = releaseTracker.engine;
                    storage.getClass();
                    String str = reportingEvent.appId;
                    Conditions.checkNotNull(str);
                    AppMetadata row = storage.findAppMetadata(str);
                    if (row != null) storage.saveConditionalProperty(reportingEvent, row);
                }
                break;
            }
            case 9: {
                EngineProxy baseTracker = (EngineProxy) target;
                baseTracker.engine.checkRunning();
                MeasurementEngine engine = baseTracker.engine;
                engine.getScheduler().checkOnWorkerThread();
                engine.prepare();
                AppMetadata event = (AppMetadata) payload;
                // The app id must be non-empty before the app is validated and updated, in that
                // order.
                Conditions.checkNotEmpty(event.appId);
                engine.validateApp(event);
                engine.updateApp(event);
                break;
            }
            case 10: {
                N_2 appListener = (N_2) payload;
                AnalyticsFrontend appWrapper = (AnalyticsFrontend) target;
                MeasurementHost service = (MeasurementHost) appWrapper.owner;
                SessionComponent sessionComponent = service.sessionComponent;
                MeasurementHost.ensureEnabled(sessionComponent);

                MeasurementHost root = (MeasurementHost) sessionComponent.owner;
                StoredSettings settings = root.settings;
                MeasurementHost.ensureInitialized(settings);
                Long sessionId = null;
                // A session id is delivered only when analytics storage consent is granted, the
                // session has not expired and the stored id is nonzero. Otherwise the listener
                // receives null.
                if (!settings.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    EventLog log = root.logger;
                    MeasurementHost.ensureReady(log);
                    log.info.log("Analytics storage consent denied; will not get session id");
                } else {
                    MeasurementHost.ensureInitialized(settings);
                    LongPreference idHolder = settings.sessionId;
                    root.clock.getClass();
                    // A stored id of 0 counts as no session.
                    if (!settings.isSessionExpired(System.currentTimeMillis()) && idHolder.get() != 0L) {
                        sessionId = idHolder.get();
                    }
                }

                if (sessionId != null) {
                    MeasurementUtils sender = ((MeasurementHost) appWrapper.owner).utils;
                    MeasurementHost.ensureInitialized(sender);
                    sender.deliverLong(appListener, sessionId);
                } else {
                    // A RemoteException from the listener is logged and not rethrown.
                    try {
                        appListener.q(null);
                    } catch (RemoteException e) {
                        MeasurementHost holder = (MeasurementHost) appWrapper.owner;
                        EventLog log = holder.logger;
                        MeasurementHost.ensureReady(log);
                        log.error.log(e, "getSessionId failed with exception");
                    }
                }
                break;
            }
            case 11: {
                AnalyticsFrontend settingsRunnable = (AnalyticsFrontend) target;
                MeasurementHost holder = (MeasurementHost) settingsRunnable.owner;
                StoredSettings settings = holder.settings;
                EventLog log = holder.logger;
                MeasurementHost.ensureInitialized(settings);
                settings.checkOnWorkerThread();
                settings.checkOnWorkerThread();
                DmaConsent storedSettings = DmaConsent.parse(settings.getPreferences().getString("dma_consent_settings", null));
                DmaConsent newSettings = (DmaConsent) payload;
                int consentSource = newSettings.source;
                // New DMA consent replaces the stored consent only when its source takes
                // precedence over the stored source. A lower-precedence source is logged and
                // ignored.
                if (ConsentPolicy.hasPrecedence(consentSource, storedSettings.source)) {
                    SharedPreferences.Editor dmaPrefs = settings.getPreferences().edit();
                    dmaPrefs.putString("dma_consent_settings", newSettings.encoded);
                    // apply() writes asynchronously, and the new value is visible to later reads
                    // right away.
                    dmaPrefs.apply();
                    MeasurementHost.ensureReady(log);
                    log.debug.log(newSettings, "Setting DMA consent(FE)");
                    MeasurementHost appService = (MeasurementHost) settingsRunnable.owner;
                    // Once consent is stored, the service is updated. A bound remote service gets
                    // a reconnect task, and otherwise fresh metadata is sent only if a connection
                    // is possible.
                    if (appService.getServiceConnector().hasRemoteService()) {
                        ServiceConnector connector = appService.getServiceConnector();
                        connector.checkOnWorkerThread();
                        connector.checkInitialized();
                        connector.runWhenConnected(new ReconnectTask(connector, 1));
                    } else {
                        ServiceConnector connector = appService.getServiceConnector();
                        connector.checkOnWorkerThread();
                        connector.checkInitialized();
                        if (connector.isConnectable()) {
                            AppMetadata metadata = connector.buildAppMetadata(false);
                            connector.runWhenConnected(new MetadataTask(connector, metadata, 1));
                        }
                    }
                } else {
                    MeasurementHost.ensureReady(log);
                    log.warn.log(consentSource, "Lower precedence consent source ignored, proposed source");
                }
                break;
            }
            case 12: {
                AnalyticsFrontend eligibilityTask = (AnalyticsFrontend) payload;
                eligibilityTask.checkOnWorkerThread();
                // Trigger checks run only on API 30 and above. On older versions the task does
                // nothing.
                if (Build.VERSION.SDK_INT >= 30) {
                    List<TriggerUri> triggers = (List<TriggerUri>) target;
                    MeasurementHost eligibilityRunnable = (MeasurementHost) eligibilityTask.owner;
                    StoredSettings eligibilitySettings = eligibilityRunnable.settings;
                    MeasurementHost.ensureInitialized(eligibilitySettings);
                    SparseArray<Long> timestamps = eligibilitySettings.getTriggerTimestamps();
                    for (TriggerUri test : triggers) {
                        boolean eligible;
                        int id = test.source;

                        // A trigger is skipped only if a timestamp is stored for its source that
                        // is at least the trigger's timestamp. For example, with 1000 stored, a
                        // trigger at 900 is skipped and one at 1200 is queued. A source with no
                        // stored timestamp is always queued.
                        if (timestamps.contains(id)) {
                            Long storedTime = timestamps.get(id);
                            eligible = storedTime >= test.timestamp;
                        } else {
                            eligible = false;
                        }

                        if (!eligible) eligibilityTask.getPendingTriggers().add(test);
                    }
                    // Runs once after all triggers are checked, including when none were queued.
                    eligibilityTask.processTriggers();
                }
                break;
            }
            case 13: {
                ServiceConnection connectionFactory = (ServiceConnection) target;
                synchronized (connectionFactory) {
                    // Cleared under the connection's lock so that a new connect attempt can start.
                    connectionFactory.connecting = false;
                    // When already connected, the incoming service is ignored. Otherwise it is
                    // installed, the idle timer starts and queued work is sent.
                    if (!connectionFactory.connector.isConnected()) {
                        ServiceConnector connector = connectionFactory.connector;
                        EventLog log = ((MeasurementHost) connector.owner).logger;
                        MeasurementHost.ensureReady(log);
                        log.verbose.log("Connected to remote service");
                        RemoteService remoteService = (RemoteService) payload;
                        connector.checkOnWorkerThread();
                        connector.remoteService = remoteService;
                        connector.startIdleTimer();
                        connector.drainQueue();
                    }
                }

                ServiceConnector worker = ((ServiceConnection) target).connector;
                ExecutorService pool = worker.executor;
                // The executor is shut down on every run and set to null, so later runs skip this
                // step.
                if (pool != null) {
                    pool.shutdownNow();
                    worker.executor = null;
                }
                break;
            }
            case 14: {
                MeasurementEngine relativeStorage = (MeasurementEngine) payload;
                relativeStorage.checkRunning();
                Runnable task1 = (Runnable) target;
                relativeStorage.getScheduler().checkOnWorkerThread();
                ArrayList<Runnable> callbacks = relativeStorage.pendingTasks;
                // The pending list is created on first use. The task is appended and the whole
                // list is processed in the same run.
                if (callbacks == null) {
                    callbacks = new ArrayList<>();
                    relativeStorage.pendingTasks = callbacks;
                }

                callbacks.add(task1);
                relativeStorage.processPendingTasks();
                break;
            }
            case 15: {
                synchronized (((FailureForwarder) target).lock) {
                    ExceptionSink baseTcs = (ExceptionSink) ((FailureForwarder) target).handler;
                    PendingTask task = (PendingTask) payload;
                    Exception ex = task.getException();
                    // The forwarded task must hold a non-null exception. It is set on the sink
                    // while holding the forwarder's lock.
                    Conditions.checkNotNull(ex);
                    baseTcs.setException(ex);
                }
                break;
            }
            default: {
                TaskState tcs = (TaskState) payload;
                try {
                    Callable<?> callable = (Callable) target;
                    tcs.complete(callable.call());
                } catch (Exception e2) {
                    tcs.fail(e2);
                } catch (Throwable th) {
                    tcs.fail(new RuntimeException(th));
                }
            }
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0: {
                DescriptionBuilder helper = new DescriptionBuilder(TaskDispatcher.class.getSimpleName());
                FloatResultCallback callback = (FloatResultCallback) target;
                // Appends the callback as a new node after the current tail, then advances the
                // tail, so it appears in the builder's output.
                LinkedValue fresh = new LinkedValue(27, false);
                ((LinkedValue) helper.tail).next = fresh;
                helper.tail = fresh;
                fresh.value = callback;
                return helper.toString();
            }
            default:
                return super.toString();
        }
    }

    // Same as the primary constructor, with the first two arguments in the opposite order.
    public TaskDispatcher(Object target, Object payload, int kind, boolean swapped) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Builds a kind 14 task, which queues the runnable on the engine's pending list when it runs.
     */
    public TaskDispatcher(CallerToken token, MeasurementEngine engine, Runnable runnable) {
        this.kind = 14;
        this.payload = engine;
        this.target = runnable;
    }

    /**
     * Builds a kind 10 task, which sends the current session id, or null, to the listener. The
     * frontend must be non-null.
     */
    public TaskDispatcher(AnalyticsFrontend frontend, N_2 listener) {
        this.kind = 10;
        this.payload = listener;
        Objects.requireNonNull(frontend);
        this.target = frontend;
    }

}
