/*
 * Handles a failed float result: it clears the tracker's busy flag and logs the failure under the
 * report key. It also keeps the report source and extra.
 */
package app.tasks;

import android.util.Log;

public class FloatResultCallback {

    public ValueTracker tracker;
    public String reportKey;
    public String reportSource;
    public Object reportExtra;

    public FloatResultCallback(ValueTracker tracker, String reportKey, String reportSource, Object reportExtra) {
        this.tracker = tracker;
        this.reportKey = reportKey;
        this.reportSource = reportSource;
        this.reportExtra = reportExtra;
    }

    public void onFailure(Throwable failure) {
        // The flag is cleared before logging, so it is already reset if the log call throws.
        tracker.busy.set(false);
        Log.e("FloatResultCallback", "Result failed for " + reportKey, failure);
    }
}
