/*
 * Builds and parses the "source;flags" form of a consent.
 */
package measurement;

/** DMA consent encoded as "source;flags". */
public class DmaConsent {

    /** The source of a consent that nothing has set: every source takes precedence over it. */
    static final int LOWEST_PRECEDENCE = 100;
    public int source;
    public String encoded;

    public DmaConsent(int source, String flags) {
        this.source = source;
        // For example, DmaConsent(2, "ab") encodes as "2;ab".
        this.encoded = source + ";" + flags;
    }

    public static DmaConsent parse(String encoded) {
        // A null string gives source 100 and the encoding "100;".
        if (encoded == null) return new DmaConsent(LOWEST_PRECEDENCE, "");
        int split = encoded.indexOf(';');
        // Everything before the first ';' must parse as an int, or parsing throws. "5;x;y" gives
        // source 5 and flags "x;y".
        return new DmaConsent(Integer.parseInt(encoded.substring(0, split)), encoded.substring(split + 1));
    }

    @Override
    public String toString() {
        return encoded;
    }
}
