/*
 * Holds a float that is edited in currentValue and published to shownValue by refresh. It also
 * keeps a busy flag, which FloatResultCallback clears on failure, and a running list of reports.
 */
package app.tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ValueTracker {

    public final Object lock = new Object();
    public float currentValue;
    /** The value last published by refresh(). */
    public float shownValue;
    public final AtomicBoolean busy = new AtomicBoolean();
    /** Each report as [key, source, value, extra]. */
    public final List<List<Object>> reports = new ArrayList<>();

    public void refresh(boolean animate) {
        // Copies the value as it is at the moment of the call; later edits to currentValue stay
        // hidden until the next refresh.
        shownValue = currentValue;
    }

    public void report(String key, String source, Float value, Object extra) {
        // Arrays.asList makes each entry a fixed-size list. For example, report("k", "s", 1.5f,
        // null) adds [k, s, 1.5, null].
        reports.add(Arrays.asList(key, source, value, extra));
    }
}
