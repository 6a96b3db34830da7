/*
 * An immutable named value; the engine keys conditional properties by its name.
 */
package measurement;

public class UserAttribute {

    public final String name;
    private final Object value;

    public UserAttribute(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
