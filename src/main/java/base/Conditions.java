/*
 * Precondition helpers. Each throws when its check fails and otherwise returns, so it can wrap an
 * argument inline.
 */
package base;

public final class Conditions {

    public static void checkState(boolean state) {
        if (!state) throw new IllegalStateException();
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) throw new NullPointerException();
        return value;
    }

    public static String checkNotEmpty(String value) {
        // Null and "" both throw IllegalArgumentException, not NullPointerException; a string of
        // only spaces passes.
        if (value == null || value.isEmpty()) throw new IllegalArgumentException("Given String is empty or null");
        return value;
    }
}
