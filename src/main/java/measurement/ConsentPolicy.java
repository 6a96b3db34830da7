/*
 * Ranks consent sources: hasPrecedence(3, 5) and hasPrecedence(5, 5) are true, and
 * hasPrecedence(6, 5) is false.
 */
package measurement;

public final class ConsentPolicy {

    /** A lower source number, or an equal one, wins. */
    public static boolean hasPrecedence(int proposed, int stored) {
        return proposed <= stored;
    }
}
