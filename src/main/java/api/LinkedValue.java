/*
 * A singly linked list node that holds one value and the next node.
 */
package api;

public class LinkedValue {

    public LinkedValue next;
    public Object value;

    // The id and flag name the value for its creator; the description does not use them.
    public LinkedValue(int id, boolean flag) {
    }
}
