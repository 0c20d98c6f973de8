/*
 * Menu item that shows a label with an icon, set up entirely through the JMenuItem constructor.
 */
package sybase.isql;

import javax.swing.Icon;
import javax.swing.JMenuItem;

class FileMenuItem extends JMenuItem
{
    FileMenuItem(String label, Icon icon)
    {
        super(label, icon);
    }
}
