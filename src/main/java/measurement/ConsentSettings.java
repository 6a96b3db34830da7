/*
 * Answers consent questions by looking for exact entries in the stored string.
 */
package measurement;

import java.util.Arrays;

/** Consent stored as comma-separated TYPE=granted or TYPE=denied entries. */
public class ConsentSettings {

    private final String stored;

    public ConsentSettings(String stored) {
        this.stored = stored;
    }

    /** A type that the stored string does not name is granted. */
    public boolean isGranted(ConsentType type) {
        // A match must be exact. With "ANALYTICS_STORAGE=denied" stored, the type is denied. With
        // " ANALYTICS_STORAGE=denied" (leading space) or an empty string, it is granted.
        return !Arrays.asList(stored.split(",")).contains(type.name() + "=denied");
    }
}
