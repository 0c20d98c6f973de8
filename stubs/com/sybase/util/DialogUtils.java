// Stand-in for the Sybase utility library's DialogUtils: same-width buttons, listing and removing the components of a container.
package com.sybase.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.RootPaneContainer;

public class DialogUtils {
    /** Gives all the components the preferred width of the widest. */
    public static void makeComponentsSameWidth(JComponent[] components) {
        int width = 0;
        for (JComponent c : components) {
            width = Math.max(width, c.getPreferredSize().width);
        }
        for (JComponent c : components) {
            Dimension d = new Dimension(width, c.getPreferredSize().height);
            c.setPreferredSize(d);
            c.setMinimumSize(d);
            c.setMaximumSize(d);
        }
    }

    /** Removes all the components below the container (for a window, those of its content pane), recursively. */
    public static void removeComponents(Container container) {
        if (container instanceof RootPaneContainer) {
            container = ((RootPaneContainer) container).getContentPane();
        }
        for (Component c : container.getComponents()) {
            if (c instanceof Container) {
                removeComponents((Container) c);
            }
        }
        container.removeAll();
    }

    /** Adds all the components below the container to the list, recursively. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static void enumerateComponents(List list, Container container) {
        for (Component c : container.getComponents()) {
            list.add(c);
            if (c instanceof Container) {
                enumerateComponents(list, (Container) c);
            }
        }
    }
}
