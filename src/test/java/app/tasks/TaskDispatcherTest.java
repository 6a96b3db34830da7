/*
 * Tests the TaskDispatcher kinds that act on plain objects. Each test builds the two objects a
 * kind works on, runs the dispatcher synchronously with run(), and checks how those objects
 * changed or what was logged. The int third argument selects the kind, and any kind not handled
 * falls back to calling a Callable into a TaskState. State is kept in per-instance fields, and
 * tests reset or seed the statics on ScannerResource and the caches before use.
 */
package app.tasks;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import actions.MenuCallback;
import animation.*;
import api.*;
import barcode.*;
import base.AccountAccessor;
import cache.*;
import client.ApiClient;
import common.BackgroundExecutor;
import connection.ConnectionStatus;
import menu.MenuModel;
import taskapi.*;
import toolbars.ToolbarItemListener;
import ui.*;
import widget.*;

/** The kinds that need no MeasurementHost. */
@RunWith(RobolectricTestRunner.class)
public class TaskDispatcherTest {

    private final ValueTracker tracker = new ValueTracker();
    /**
     * The callback reports into the shared tracker, which each assertion then reads.
     */
    private final FloatResultCallback callback = new FloatResultCallback(tracker, "key", "source", "extra");

    private Throwable deliver(ResultFuture<Float> future) {
        // busy is set before every delivery so that the assertion after it proves each outcome,
        // success, failure or not done, clears it.
        tracker.busy.set(true);
        new TaskDispatcher(future, callback, 0).run();
        assertFalse(tracker.busy.get());
        List<ShadowLog.LogItem> failures = ShadowLog.getLogsForTag("FloatResultCallback");
        // Returns the throwable of the last FloatResultCallback log line, or null when nothing was
        // logged.
        return failures.isEmpty() ? null : failures.get(failures.size() - 1).throwable;
    }

    private static ResultFuture<Float> done(float value) {
        ResultFuture<Float> future = new ResultFuture<>();
        future.set(value);
        return future;
    }

    @Test
    public void kind0AppliesResultsOfOneOrMoreAndReportsFailures() {
        // A result of 0.4, below one, is neither shown nor reported.
        deliver(done(0.4f));
        assertTrue(tracker.reports.isEmpty());
        assertNull(deliver(done(2.5f)));
        // A result of 2.5 is shown and reported with the callback's key, source and extra around
        // it.
        assertEquals(2.5f, tracker.shownValue, 0f);
        assertEquals(List.of(Arrays.asList("key", "source", 2.5f, "extra")), tracker.reports);

        IOException failure = new IOException();
        ResultFuture<Float> failed = new ResultFuture<>();
        failed.setException(failure);
        // A failed future's exception is logged as is.
        assertSame(failure, deliver(failed));
        // A future that is not done is reported through an exception whose message begins with the
        // fixed prefix.
        assertTrue(deliver(new ResultFuture<>()).getMessage().startsWith("Future was expected to be done: "));
        // toString wraps the callback's own text and does not touch the null future.
        assertEquals("TaskDispatcher{" + callback + "}", new TaskDispatcher(null, callback, 0).toString());
    }

    @Test
    public void kind15AndDefaultKindEndTasks() {
        ResultSource source = new ResultSource();
        TaskState failed = new TaskState();
        IOException failure = new IOException();
        failed.fail(failure);
        // Kind 15 forwards the failed task's exception to the ResultSource, failing its task.
        new TaskDispatcher(failed, new FailureForwarder(source), 15).run();
        assertSame(failure, source.task.getException());
        FailureForwarder forwarder = new FailureForwarder(new ResultSource());
        // A task that never failed makes kind 15 throw NullPointerException.
        assertThrows(NullPointerException.class, () -> new TaskDispatcher(new TaskState(), forwarder, 15).run());

        // The fallback kind completes the task with the Callable's value, here 42.
        assertEquals(42, call(() -> 42).result);
        // An Exception is stored as thrown, while an Error is wrapped so that it appears as the
        // stored exception's cause.
        assertSame(failure, call(() -> { throw failure; }).exception);
        Error error = new Error();
        assertSame(error, call(() -> { throw error; }).exception.getCause());
    }

    private static TaskState call(Callable<Object> callable) {
        TaskState task = new TaskState();
        // 99 is not one of the handled kinds, so the dispatcher takes its fallback path.
        new TaskDispatcher(task, callable, 99).run();
        return task;
    }

    private static ScannerResource scanner(boolean thickModel, int holders) {
        ScannerResource scanner = new ScannerResource();
        scanner.detector = new BarcodeDetector();
        scanner.thickModel = thickModel;
        // These options show up in the close log line as [1, 256].
        scanner.options = new int[] {1, 256};
        scanner.eventLogger = new EventLogger("Scanner");
        // The number of holders sets the starting reference count, so the scanner closes on that
        // many releases.
        scanner.refCount.set(holders);
        scanner.active.set(true);
        return scanner;
    }

    /** Releases once and returns the close events logged so far. */
    private static List<ShadowLog.LogItem> release(ScannerResource scanner) throws InterruptedException {
        // Seeded caches show that every release clears them, whether or not it is the last.
        NameCache.entries.put("name", 1);
        TypeCache.entries.put("type", 2);
        ResultSource source = new ResultSource();
        // Kind 1 releases once and always settles the ResultSource's task.
        new TaskDispatcher(scanner, source, 1).run();
        assertTrue(NameCache.entries.isEmpty() && TypeCache.entries.isEmpty() && source.task.done);
        CountDownLatch logged = new CountDownLatch(1);
        BackgroundExecutor.INSTANCE.execute(logged::countDown);
        // Waiting for a latch counted down on BackgroundExecutor gives queued close-event logging
        // time to finish before the Scanner logs are read; the wait gives up after five seconds.
        logged.await(5, TimeUnit.SECONDS);
        return ShadowLog.getLogsForTag("Scanner");
    }

    @Test
    public void kind1ClosesTheScannerOnTheLastRelease() throws Exception {
        // closed is static and so outlives earlier tests, hence the reset.
        ScannerResource.closed = false;
        ScannerResource scanner = scanner(false, 2);
        // With two holders, the first release only lowers the count to 1 and logs nothing.
        assertTrue(release(scanner).isEmpty());
        assertEquals(1, scanner.refCount.get());
        assertFalse(scanner.detector.released || ScannerResource.closed || !scanner.active.get());

        // The last release logs TYPE_THIN for a thin model, releases the detector, sets closed and
        // clears active.
        assertEquals("ON_DEVICE_BARCODE_CLOSE TYPE_THIN [1, 256]", release(scanner).get(0).msg);
        assertTrue(scanner.detector.released && ScannerResource.closed && !scanner.active.get());
        // Scanner logs build up across calls, so the thick scanner's line is the second one.
        assertEquals("ON_DEVICE_BARCODE_CLOSE TYPE_THICK [1, 256]", release(scanner(true, 1)).get(1).msg);
        // Releasing a scanner whose count is already zero throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new TaskDispatcher(scanner, new ResultSource(), 1).run());
    }

    @Test
    public void kinds2And3UpdateViewState() {
        ViewController controller = new ViewController();
        ViewState state = new ViewState();
        // Kind 2 binds the state to the controller.
        new TaskDispatcher(state, controller, 2).run();
        assertSame(state, controller.current);

        PendingAnimator animator = new PendingAnimator();
        ArrayList<AnimationInfo> empty = new ArrayList<>();
        ArrayList<AnimationInfo> other = new ArrayList<>(List.of(new AnimationInfo()));
        animator.pendingGroups.addAll(List.of(empty, other));
        // Kind 3 removes the given group from the pending list and leaves the other one.
        new TaskDispatcher(empty, animator, 3).run();
        assertEquals(List.of(other), animator.pendingGroups);
    }

    private static void open(OverflowPopup popup, MenuPresenter presenter) {
        presenter.pendingOpenRunnable = () -> { };
        // Kind 5 clears the pending open runnable whether or not the popup gets shown.
        new TaskDispatcher(popup, presenter, 5).run();
        assertNull(presenter.pendingOpenRunnable);
    }

    @Test
    public void kind5ShowsTheOverflowOnlyWhenAttachedAndAnchored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionMenuView menuView = new ActionMenuView(activity);
        menuView.w0 = new ToolbarItemListener();
        menuView.w0.toolbar = new Toolbar(activity);
        MenuPresenter presenter = new MenuPresenter();
        presenter.menu = new MenuModel();
        presenter.menu.callback = new MenuCallback();
        presenter.menu.callback.menuView = menuView;
        presenter.menuView = menuView;
        OverflowPopup popup = new OverflowPopup(activity);
        popup.setContentView(new View(activity));
        popup.anchorView = menuView;

        open(popup, presenter);
        // The menu view is not attached to a window yet, so the popup stays hidden.
        assertFalse(popup.isShowing());
        activity.setContentView(menuView);
        // A popup with no content or anchor is not shown, even once attached, and is not recorded.
        open(new OverflowPopup(activity), presenter);
        assertNull(presenter.overflowPopup);

        open(popup, presenter);
        // Attached, with content and an anchor, the popup is shown and recorded as the presenter's
        // overflow.
        assertTrue(popup.isShowing());
        assertSame(popup, presenter.overflowPopup);
        presenter.overflowPopup = null;
        open(popup, presenter);
        // A popup that is already showing is recorded again after the field was cleared.
        assertSame(popup, presenter.overflowPopup);
    }

    /**
     * Shared across connect calls, so failure always holds the most recent report.
     */
    private final ClientHandler handler = new ClientHandler();

    private ClientConnector connect(ApiClient client, int errorCode, boolean registered) {
        ClientConnector connector = new ClientConnector();
        connector.client = client;
        connector.manager = new ApiManager();
        connector.apiKey = new ApiKey();
        // Without this registration the manager has no handler for the key, which changes the kind
        // 4 outcome.
        if (registered) connector.manager.handlers.put(connector.apiKey, handler);
        // Kind 4 acts on the status: error code 0 connects, and anything else is reported as a
        // failure.
        new TaskDispatcher(new ConnectionStatus(errorCode), connector, 4).run();
        return connector;
    }

    @Test
    public void kind4ConnectsOnSuccessAndReportsFailures() {
        Set<String> scopes = Set.of("profile");
        // A client without sign-in connects with the given scopes at once.
        assertSame(scopes, connect(new ApiClient(false, scopes), 0, true).client.connectedScopes);
        // With no registered handler, the service broker is not bound.
        assertFalse(connect(new ApiClient(false, scopes), 0, false).serviceBrokerBound);

        ClientConnector signIn = connect(new ApiClient(true, scopes), 0, true);
        assertTrue(signIn.serviceBrokerBound);
        // A sign-in client binds the broker but gets no scopes yet.
        assertNull(signIn.client.connectedScopes);
        signIn.accountAccessor = new AccountAccessor();
        signIn.scopes = Set.of("email");
        // A second success, now with an account accessor and scopes, passes both on to the client.
        new TaskDispatcher(new ConnectionStatus(0), signIn, 4).run();
        assertSame(signIn.accountAccessor, signIn.client.account);
        assertSame(signIn.scopes, signIn.client.connectedScopes);

        // Error code 4 does not connect, and the handler receives a failure with code 4.
        assertNull(connect(new ApiClient(false, scopes), 4, true).client.connectedScopes);
        assertEquals(4, handler.failure.errorCode);

        ApiClient refused = new ApiClient(false, scopes) {
            @Override
            public void getRemoteService(AccountAccessor account, Set<String> scopes) {
                throw new SecurityException();
            }
        };
        // If getRemoteService throws SecurityException, the client is disconnected with a fixed
        // reason and the handler gets code 10.
        connect(refused, 0, true);
        assertEquals("Failed to get service from broker.", refused.disconnectReason);
        assertEquals(10, handler.failure.errorCode);
    }
}
