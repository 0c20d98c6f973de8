// Stand-in for the Sybase utility library's SybFileFilter: a file-chooser filter by extensions ("*" = all files) with a "{0}" description and user data.
package com.sybase.util;

import java.io.File;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class SybFileFilter extends FileFilter {
    private final String[] _extensions;
    private final String _description;
    private final Object _userData;

    public SybFileFilter(String extension, String description, Object userData) {
        this(new String[] { extension }, description, userData);
    }

    public SybFileFilter(String[] extensions, String description, Object userData) {
        _extensions = extensions;
        _description = description;
        _userData = userData;
    }

    public static SybFileFilter getAllFilesFilter() {
        return new SybFileFilter("*", UIManager.getString("FileChooser.acceptAllFileFilterText") + " (*.{0})", null);
    }

    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName().toLowerCase();
        for (String ext : _extensions) {
            if (ext.equals("*") || name.endsWith("." + ext.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() {
        return getDisplayText();
    }

    /** The description with its "{0}" replaced by the extensions, e.g. "ASCII (*.csv;*.txt)". */
    public String getDisplayText() {
        return _description.replace("{0}", String.join(";*.", _extensions));
    }

    public String[] getExtensions() {
        return _extensions;
    }

    public Object getUserData() {
        return _userData;
    }
}
