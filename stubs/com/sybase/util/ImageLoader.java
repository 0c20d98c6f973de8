// Stand-in for the Sybase utility library's ImageLoader: loads an icon from a resource beside a class.
package com.sybase.util;

import java.net.URL;
import javax.swing.ImageIcon;

public class ImageLoader {
    /** The icon in the resource named relative to the class; null when there is none. The id is not used. */
    public static ImageIcon getImageIcon(Class<?> base, String resourceName, int id) {
        URL url = base.getResource(resourceName);
        return url == null ? null : new ImageIcon(url);
    }
}
