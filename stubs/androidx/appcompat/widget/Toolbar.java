// Stand-in for the AppCompat library's Toolbar: its menu view and its menu entries.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.concurrent.CopyOnWriteArrayList;

import menuhost.MenuEntry;

public class Toolbar extends FrameLayout {

    public final ActionMenuView d0;
    public final Entries J0 = new Entries();

    public Toolbar(Context context) {
        super(context);
        // AppCompat's Toolbar creates its menu view lazily; this stub creates it here.
        d0 = new ActionMenuView(context);
        addView(d0);
    }

    public static class Entries {
        public final CopyOnWriteArrayList<MenuEntry> X = new CopyOnWriteArrayList<>();
    }
}
