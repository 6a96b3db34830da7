/*
 * Single-method callback that takes an exception; ResultSource implements it by failing its task.
 */
package taskapi;

public interface ExceptionSink {

    void setException(Exception exception);
}
