/*
 * Owns one TaskState and settles it: setResult completes it and setException fails it, and each
 * goes through TaskState's single-completion check.
 */
package taskapi;

public class ResultSource implements ExceptionSink {

    public final TaskState task = new TaskState();

    public void setResult(Object result) {
        task.complete(result);
    }

    @Override
    public void setException(Exception exception) {
        task.fail(exception);
    }
}
