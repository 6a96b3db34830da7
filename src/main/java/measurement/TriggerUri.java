/*
 * An immutable pair of a trigger's source number and its timestamp.
 */
package measurement;

public class TriggerUri {

    public final int source;
    public final long timestamp;

    public TriggerUri(int source, long timestamp) {
        this.source = source;
        this.timestamp = timestamp;
    }
}
