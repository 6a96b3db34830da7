/*
 * Holds the callback that menu code uses.
 */
package menu;

import actions.MenuCallback;

public class MenuModel {

    public MenuCallback callback;
}
