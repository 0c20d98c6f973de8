/*
 * Defines a package-private popup menu separator subclass that adds no behavior of its own.
 */
package sybase.isql;

import javax.swing.JPopupMenu;

class GuardSeparator extends JPopupMenu.Separator {
}
