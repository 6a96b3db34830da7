/*
 * A CompletableFuture that also stores its outcome in a plain volatile field, so the outcome can
 * be read without calling get.
 */
package app.tasks;

import java.util.concurrent.CompletableFuture;

public class ResultFuture<V> extends CompletableFuture<V> implements ObservableFuture<V> {

    /** Null until done, then the result or a FailureValue. */
    public volatile Object value;

    public synchronized boolean set(V result) {
        // The isDone check and the write to value share one lock. Of two racing set or
        // setException calls, only the first stores its outcome; the second returns false and
        // leaves value unchanged.
        if (isDone()) return false;
        value = result;
        return complete(result);
    }

    public synchronized boolean setException(Throwable failure) {
        if (isDone()) return false;
        value = new FailureValue(failure);
        return completeExceptionally(failure);
    }
}
