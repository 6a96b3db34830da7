/*
 * Reads and writes one long under a fixed key in SharedPreferences.
 */
package measurement;

import android.content.SharedPreferences;

public class LongPreference {

    private final SharedPreferences preferences;
    private final String key;

    public LongPreference(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    public long get() {
        // An absent key reads as 0.
        return preferences.getLong(key, 0L);
    }

    public void set(long value) {
        // apply() changes the in-memory value at once and writes to disk in the background, so set
        // does not block.
        preferences.edit().putLong(key, value).apply();
    }
}
