/*
 * bind overwrites current with the given state, null included, and keeps no history.
 */
package ui;

public class ViewController {

    public ViewState current;

    public void bind(ViewState state) {
        current = state;
    }
}
