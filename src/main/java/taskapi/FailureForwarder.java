/*
 * Pairs an ExceptionSink, fixed at construction, with a final lock object of its own.
 */
package taskapi;

public class FailureForwarder {

    public final Object lock = new Object();
    public final ExceptionSink handler;

    public FailureForwarder(ExceptionSink handler) {
        this.handler = handler;
    }
}
