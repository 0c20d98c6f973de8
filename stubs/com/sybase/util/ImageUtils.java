// Stand-in for the Sybase utility library's ImageUtils: loads an image from a resource beside a class (or an object's class).
package com.sybase.util;

import java.awt.Image;
import java.net.URL;
import javax.swing.ImageIcon;

public class ImageUtils {
    /** base is a Class or an object whose class is used; null when there is no such resource. */
    public static Image loadImage(Object base, String resourceName) {
        Class<?> cls = base instanceof Class ? (Class<?>) base : base.getClass();
        URL url = cls.getResource(resourceName);
        return url == null ? null : new ImageIcon(url).getImage();
    }
}
