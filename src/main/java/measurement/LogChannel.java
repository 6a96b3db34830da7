/*
 * Every channel uses the tag Measurement; channels differ only in priority.
 */
package measurement;

import android.util.Log;

/** Writes to android.util.Log at one level. */
public class LogChannel {

    private final int priority;

    public LogChannel(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        Log.println(priority, "Measurement", message);
    }

    public void log(Object value, String message) {
        // For example, log(42, "Count") writes "Count: 42"; a null value prints as null.
        log(message + ": " + value);
    }
}
