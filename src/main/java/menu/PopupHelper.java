/*
 * A PopupWindow that drops down from an anchor view stored in a field.
 */
package menu;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class PopupHelper extends PopupWindow {

    public View anchorView;

    public PopupHelper(Context context) {
        super(context);
    }

    /** Shows the popup as a drop-down at the anchor, offset by x and y. */
    public void showPopup(int x, int y, boolean useOffsets, boolean showTitle) {
        // anchorView must be set before this call, since it is the anchor passed to
        // showAsDropDown.
        showAsDropDown(anchorView, x, y);
    }
}
