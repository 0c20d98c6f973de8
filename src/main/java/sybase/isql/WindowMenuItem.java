/*
 * A JMenuItem built from a label and icon, with no behaviour of its own.
 */
package sybase.isql;

import javax.swing.Icon;
import javax.swing.JMenuItem;

class WindowMenuItem extends JMenuItem
{
    WindowMenuItem(String label, Icon icon)
    {
        super(label, icon);
    }
}
