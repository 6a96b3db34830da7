/*
 * Marks a failed result by holding the throwable that caused it.
 */
package app.tasks;

public final class FailureValue {

    public final Throwable exception;

    public FailureValue(Throwable exception) {
        this.exception = exception;
    }
}
