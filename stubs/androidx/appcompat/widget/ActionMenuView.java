// Stand-in for the AppCompat library's ActionMenuView: only the fields this project reads.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import toolbars.ToolbarItemListener;
import widget.MenuPresenter;

public class ActionMenuView extends LinearLayout {

    public MenuPresenter v0;
    public ToolbarItemListener w0;

    public ActionMenuView(Context context) {
        super(context);
    }
}
