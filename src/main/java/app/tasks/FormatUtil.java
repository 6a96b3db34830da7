/*
 * Fills %s placeholders in order with a plain scan, without java.util.Formatter.
 */
package app.tasks;

public final class FormatUtil {

    /** Replaces each %s in the template with the next argument. */
    public static String format(String template, Object... args) {
        StringBuilder out = new StringBuilder();
        int start = 0;
        for (Object arg : args) {
            // Trace of format("%s-%s", 1, 2): at=0 appends "1", start=2; at=3 appends "-2",
            // start=5; the tail is empty, giving "1-2". Surplus arguments are dropped, so
            // format("a%s", 1, 2) gives "a1". Surplus placeholders stay as written, so
            // format("%s%s", 1) gives "1%s".
            int at = template.indexOf("%s", start);
            if (at < 0) break;
            out.append(template, start, at).append(arg);
            start = at + 2;
        }
        return out.append(template, start, template.length()).toString();
    }
}
