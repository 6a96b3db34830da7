/*
 * A PopupHelper built from a Context that adds nothing to it.
 */
package widget;

import android.content.Context;

import menu.PopupHelper;

public class OverflowPopup extends PopupHelper {

    public OverflowPopup(Context context) {
        super(context);
    }
}
