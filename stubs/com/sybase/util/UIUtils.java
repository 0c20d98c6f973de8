// Stand-in for the Sybase utility library's UIUtils: the system look and feel, screen work areas, keeping windows on screen.
package com.sybase.util;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import javax.swing.UIManager;

public class UIUtils {
    public static void installLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // keep the default look and feel
        }
    }

    /** The usable desktop area (without task bars) of the main screen. */
    public static Rectangle getWorkArea() {
        return workArea(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration());
    }

    /** The usable desktop area of the screen holding the point, or of the main screen. */
    public static Rectangle getWorkArea(int x, int y) {
        for (GraphicsDevice d : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
            GraphicsConfiguration gc = d.getDefaultConfiguration();
            if (gc.getBounds().contains(x, y)) {
                return workArea(gc);
            }
        }
        return getWorkArea();
    }

    private static Rectangle workArea(GraphicsConfiguration gc) {
        Rectangle r = gc.getBounds();
        Insets i = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        return new Rectangle(r.x + i.left, r.y + i.top, r.width - i.left - i.right, r.height - i.top - i.bottom);
    }

    /** Moves (and if need be shrinks) the window into the work area of its screen when it is not wholly within one. */
    public static void ensureWindowIsVisible(Window w) {
        Rectangle b = w.getBounds();
        Rectangle area = getWorkArea(b.x + b.width / 2, b.y + b.height / 2);
        if (area.contains(b)) {
            return;
        }
        b.width = Math.min(b.width, area.width);
        b.height = Math.min(b.height, area.height);
        b.x = Math.max(area.x, Math.min(b.x, area.x + area.width - b.width));
        b.y = Math.max(area.y, Math.min(b.y, area.y + area.height - b.height));
        w.setBounds(b);
    }
}
