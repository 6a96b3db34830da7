/*
 * Public mutable menu state; kind-5 dispatch clears pendingOpenRunnable and may set overflowPopup.
 */
package widget;

import android.view.View;

import menu.MenuModel;
import menu.PopupHelper;

public class MenuPresenter {

    public MenuModel menu;
    public View menuView;
    public Runnable pendingOpenRunnable;
    public PopupHelper overflowPopup;
}
