/*
 * Builds a string of the form ClassName{a, b} from a linked list of values that callers append by
 * way of tail.
 */
package app.tasks;

import api.LinkedValue;

public class DescriptionBuilder {

    private final String className;
    /**
     * A sentinel node whose value is never printed; output starts at head.next.
     */
    private final LinkedValue head = new LinkedValue(0, false);
    public LinkedValue tail = head;

    public DescriptionBuilder(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(className).append('{');
        for (LinkedValue node = head.next; node != null; node = node.next) {
            // The separator goes only between nodes: values a and b give Name{a, b}, and no values
            // give Name{}.
            out.append(node.value).append(node.next == null ? "" : ", ");
        }
        return out.append('}').toString();
    }
}
