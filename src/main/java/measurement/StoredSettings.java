/*
 * Wraps the private SharedPreferences file named measurement. Two LongPreferences hold the session
 * id and the last activity time. The consent string is read on demand, and each source's trigger
 * timestamp is kept under a key that starts with trigger_.
 */
package measurement;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.Map;

/** The host's settings, kept in its SharedPreferences. */
public class StoredSettings extends HostComponent {

    /**
     * 30 minutes, which is 1,800,000 ms.
     */
    static final long SESSION_TIMEOUT_MILLIS = 30 * 60 * 1000;
    private static final String TRIGGER_PREFIX = "trigger_";
    private final SharedPreferences preferences;
    public final LongPreference sessionId;
    public final LongPreference lastActivity;

    public StoredSettings(MeasurementHost owner) {
        super(owner);
        preferences = owner.context.getSharedPreferences("measurement", Context.MODE_PRIVATE);
        sessionId = new LongPreference(preferences, "session_id");
        lastActivity = new LongPreference(preferences, "last_activity");
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public boolean isSessionExpired(long now) {
        // The comparison is strict. With last activity at 0, a now of 1,800,000 is still live and
        // 1,800,001 has expired. An absent last_activity reads as 0.
        return now - lastActivity.get() > SESSION_TIMEOUT_MILLIS;
    }

    public ConsentSettings getConsent() {
        // A missing consent_settings reads as "", which ConsentSettings treats as granting every
        // type.
        return new ConsentSettings(preferences.getString("consent_settings", ""));
    }

    /** The latest trigger timestamp of each source. */
    public SparseArray<Long> getTriggerTimestamps() {
        SparseArray<Long> timestamps = new SparseArray<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getKey().startsWith(TRIGGER_PREFIX)) {
                // The key "trigger_7" gives source 7. The value is cast to Long, so it must have
                // been stored with putLong, as setTriggerTimestamp does.
                timestamps.put(Integer.parseInt(entry.getKey().substring(TRIGGER_PREFIX.length())), (Long) entry.getValue());
            }
        }
        return timestamps;
    }

    void setTriggerTimestamp(int source, long timestamp) {
        // There is one key per source, so a later timestamp overwrites an earlier one; apply()
        // writes to disk in the background.
        preferences.edit().putLong(TRIGGER_PREFIX + source, timestamp).apply();
    }
}
