// Stand-in for the Sybase utility library's SybFileChooser: open/save file dialog (JFileChooser) with filters and a default extension.
package com.sybase.util;

import java.awt.Component;
import java.io.File;
import java.text.MessageFormat;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class SybFileChooser {
    // mode bits: 1 open, 2 save, 0x100 no question before choosing an existing file to save to
    private static final int SAVE = 0x2;
    private static final int NO_OVERWRITE_PROMPT = 0x100;

    private final int _mode;
    private SybFileFilter[] _filters;
    private int _defaultFilter;
    private String _defaultExtension;
    private File _selectedFile;
    private FileFilter _selectedFilter;

    public SybFileChooser(int mode) {
        _mode = mode;
    }

    public void setFilters(SybFileFilter[] filters, int defaultIndex) {
        _filters = filters;
        _defaultFilter = defaultIndex;
    }

    public SybFileFilter[] getFilters() {
        return _filters;
    }

    public FileFilter getSelectedFilter() {
        return _selectedFilter;
    }

    /** Extension added to a file name typed without one when saving ("sql" or ".sql"). */
    public void setDefaultExtension(String extension) {
        _defaultExtension = extension.startsWith(".") ? extension.substring(1) : extension;
    }

    /** Shows the dialog; true when a file was chosen (see getSelectedFile). */
    public boolean showDialog(Component parent, File startDirectory, File preselected) {
        boolean save = (_mode & SAVE) != 0;
        JFileChooser fc = new JFileChooser(startDirectory);
        if (preselected != null) {
            fc.setSelectedFile(preselected);
        }
        if (_filters != null) {
            fc.setAcceptAllFileFilterUsed(false);
            for (SybFileFilter f : _filters) {
                fc.addChoosableFileFilter(f);
            }
            fc.setFileFilter(_filters[_defaultFilter]);
        }
        for (;;) {
            int result = save ? fc.showSaveDialog(parent) : fc.showOpenDialog(parent);
            if (result != JFileChooser.APPROVE_OPTION) {
                return false;
            }
            File file = fc.getSelectedFile();
            if (save && _defaultExtension != null && file.getName().indexOf('.') < 0) {
                file = new File(file.getPath() + "." + _defaultExtension);
            }
            if (!save && !file.exists()) {
                JOptionPane.showMessageDialog(parent, MessageFormat.format("{0}\nFile not found.\nCheck the file name and try again.", file.getName()),
                        UIManager.getString("FileChooser.openDialogTitleText"), JOptionPane.WARNING_MESSAGE);
                continue;
            }
            if (save && (_mode & NO_OVERWRITE_PROMPT) == 0 && file.exists()) {
                String message = MessageFormat.format("{0} already exists.\nDo you want to replace it?", file.getName());
                if (JOptionPane.showConfirmDialog(parent, message,
                        UIManager.getString("FileChooser.saveDialogTitleText"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                    continue;
                }
            }
            _selectedFile = file;
            _selectedFilter = fc.getFileFilter();
            return true;
        }
    }

    public File getSelectedFile() {
        return _selectedFile;
    }
}
