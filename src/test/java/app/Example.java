/*
 * Runs three calls against one MeasurementHost under Robolectric and prints what comes back. It
 * sets DMA consent, reads the app instance id, reads the stored app metadata and then reads a
 * session id. Work posted to the host's scheduler runs on its worker after everything posted
 * before it, so the FutureTask reads metadata after both dispatches. Results reach the test
 * through N_2 listeners that add each Bundle to a blocking queue, and the value sits under key r.
 */
package app;

import static java.util.concurrent.TimeUnit.SECONDS;

import android.os.Bundle;

import app.tasks.TaskDispatcher;
import com.google.android.gms.internal.measurement.N_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import measurement.AppMetadata;
import measurement.DmaConsent;
import measurement.MeasurementHost;

/** A short example of the deferred tasks: mvn -B -q test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        MeasurementHost host = new MeasurementHost(RuntimeEnvironment.getApplication());
        // The package name serves as the app id under which the engine stores metadata.
        String app = host.context.getPackageName();
        BlockingQueue<Bundle> results = new LinkedBlockingQueue<>();

        // Set DMA consent from source 1, then ask for the app's instance id; both run on the host's worker.
        host.getScheduler().post(new TaskDispatcher(new DmaConsent(1, "1;0;1"), host.frontend, 11));
        // The cast gives the method reference a functional interface type, so each result Bundle
        // lands in the queue.
        host.getScheduler().post(new TaskDispatcher((N_2) results::add, new AppMeasurementDynamiteService(host), 7));
        // poll returns null if nothing arrives within five seconds, and getString would then throw
        // NullPointerException.
        System.out.println("App instance id: " + results.poll(5, SECONDS).getString("r"));
        FutureTask<AppMetadata> stored = new FutureTask<>(() -> host.proxy.engine.findAppMetadata(app));
        host.getScheduler().post(stored);
        // MeasurementTest shows source 5 with "1;0" stored as "5;1;0", so this source 1 with
        // "1;0;1" should read "1;1;0;1".
        System.out.println("Stored app " + app + " with DMA consent " + stored.get(5, SECONDS).dmaConsent);

        // Ask for the session id of a session that was active a minute ago.
        host.settings.sessionId.set(1234);
        // One minute of inactivity still counts as a live session; MeasurementTest shows that 31
        // minutes does not.
        host.settings.lastActivity.set(System.currentTimeMillis() - 60_000);
        // Run directly on this thread rather than posted, so the result is already queued and poll
        // needs no timeout.
        new TaskDispatcher(host.frontend, (N_2) results::add).run();
        System.out.println("Session id: " + results.poll().getLong("r"));
    }
}
