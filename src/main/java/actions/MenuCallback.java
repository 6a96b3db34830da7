/*
 * Holds a reference to a menu view for callback code to use.
 */
package actions;

import android.view.View;

public class MenuCallback {

    public View menuView;
}
