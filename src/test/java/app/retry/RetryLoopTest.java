/*
 * Checks RetryLoopKt.retryLoop, a Kotlin suspend function, from Java. retry wraps each call in
 * runBlocking on an empty context, so the test thread blocks until the loop decides whether to
 * retry.
 */
package app.retry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;

public class RetryLoopTest {

    private static boolean retry(long retries, Throwable lastError) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> RetryLoopKt.retryLoop(retries, lastError, continuation));
    }

    @Test
    public void retriesExceptionsBelowTenAfterADelay() throws Exception {
        long start = System.nanoTime();
        assertTrue(retry(9, new IOException()));
        // The retry at count 9 is allowed, and at least 200 ms pass before it returns, so it waits
        // first.
        assertTrue(System.nanoTime() - start >= 200_000_000L);
        // A count of 10 stops retrying, as does a null error or an Error at count 0.
        assertFalse(retry(10, new IOException()));
        assertFalse(retry(0, null));
        assertFalse(retry(0, new Error()));
    }
}
