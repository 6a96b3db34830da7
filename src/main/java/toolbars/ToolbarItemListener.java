/*
 * Holds one mutable Toolbar reference and has no behavior of its own.
 */
package toolbars;

import androidx.appcompat.widget.Toolbar;

public class ToolbarItemListener {

    public Toolbar toolbar;
}
