// Stand-in for the Sybase Central editor library's SCEditor: a JTextPane text editor with undo/redo, find/replace, go to line, background loading, printing, and an Editor options page (the font).
package com.sybase.central.editor;

import com.sybase.customization.Customizable;
import com.sybase.customization.CustomizationPage;
import com.sybase.customization.CustomizerHost;
import com.sybase.util.PrintJobListener;
import com.sybase.util.SybFontChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.undo.UndoManager;

public class SCEditor extends JTextPane implements Editor, Customizable, UndoableEditListener, DocumentListener {
    private static final Font EDITOR_FONT = new Font(Font.MONOSPACED, Font.PLAIN, 12);

    private final UndoManager _undoManager = new UndoManager();
    private final ArrayList<AsynchronousTaskListener> _taskListeners = new ArrayList<AsynchronousTaskListener>();
    private boolean _changed;
    private JPopupMenu _popupMenu;
    private JMenuItem _undoItem, _redoItem, _cutItem, _copyItem, _pasteItem, _deleteItem;
    private FindDialog _findDialog;
    private String _findText;
    private String _replaceText = "";
    private boolean _matchCase;
    private volatile PrinterJob _printJob;
    private final MouseAdapter _popupListener = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }
    };

    public SCEditor() {
        super();
        setFont(savedFont());
        getDocument().addUndoableEditListener(this);
        getDocument().addDocumentListener(this);
        addMouseListener(_popupListener);
        getInputMap().put(KeyStroke.getKeyStroke("ctrl H"), "none");    // the program's History shortcut, not backspace
    }

    // the editor has no help pages of its own here
    public static void setHelpFolder(String folder, String prefix, String suffix) {
    }

    /** Selects the language of the text (only Watcom-SQL here; no colouring). */
    public void setEditorType(WsqlParser type) {
    }

    // Long lines scroll sideways instead of wrapping.
    @Override
    public boolean getScrollableTracksViewportWidth() {
        return getParent() == null || getUI().getPreferredSize(this).width <= getParent().getSize().width;
    }

    //
    // Undo and the changed flag
    //

    public UndoManager getUndoManager() {
        return _undoManager;
    }

    public void undoableEditHappened(UndoableEditEvent e) {
        _undoManager.addEdit(e.getEdit());
    }

    public void insertUpdate(DocumentEvent e) {
        _changed = true;
    }

    public void removeUpdate(DocumentEvent e) {
        _changed = true;
    }

    public void changedUpdate(DocumentEvent e) {
    }

    public boolean isChanged() {
        return _changed;
    }

    public void setChanged(boolean changed) {
        _changed = changed;
    }

    //
    // Context menu
    //

    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            JPopupMenu menu = getPopupMenu();
            menu.show(this, e.getX(), e.getY());
        }
    }

    /** The context menu (one instance, brought up to date on each call). */
    public JPopupMenu getPopupMenu() {
        if (_popupMenu == null) {
            _popupMenu = new JPopupMenu();
            _undoItem = menuItem("Undo", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (_undoManager.canUndo())
                        _undoManager.undo();
                }
            });
            _redoItem = menuItem("Redo", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (_undoManager.canRedo())
                        _undoManager.redo();
                }
            });
            _popupMenu.addSeparator();
            _cutItem = menuItem("Cut", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cut();
                }
            });
            _copyItem = menuItem("Copy", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    copy();
                }
            });
            _pasteItem = menuItem("Paste", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    paste();
                }
            });
            _deleteItem = menuItem("Delete", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    replaceSelection("");
                }
            });
            _popupMenu.addSeparator();
            menuItem("Select All", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    selectAll();
                }
            });
        }
        boolean selection = getSelectionStart() != getSelectionEnd();
        _undoItem.setEnabled(isEditable() && _undoManager.canUndo());
        _redoItem.setEnabled(isEditable() && _undoManager.canRedo());
        _cutItem.setEnabled(isEditable() && selection);
        _copyItem.setEnabled(selection);
        _pasteItem.setEnabled(isEditable());
        _deleteItem.setEnabled(isEditable() && selection);
        return _popupMenu;
    }

    private JMenuItem menuItem(String text, ActionListener l) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(l);
        _popupMenu.add(item);
        return item;
    }

    //
    // Lines
    //

    /** x = column, y = line of the offset, both 1-based. */
    public Point getCaretLineAndColumn(int offset) {
        Element root = getDocument().getDefaultRootElement();
        int line = root.getElementIndex(offset);
        int column = offset - root.getElement(line).getStartOffset();
        return new Point(column + 1, line + 1);
    }

    /** Moves the caret to the start of the 1-based line; past the last line, to the end of the text. */
    public void goTo(int line) {
        Element root = getDocument().getDefaultRootElement();
        if (line > root.getElementCount())
            setCaretPosition(getDocument().getLength());
        else
            setCaretPosition(root.getElement(Math.max(line, 1) - 1).getStartOffset());
    }

    public void goToLineActionPerformed() {
        int count = getDocument().getDefaultRootElement().getElementCount();
        String s = JOptionPane.showInputDialog(this, "Line number (1-" + count + "):", "Go To Line",
                                               JOptionPane.PLAIN_MESSAGE);
        if (s == null)
            return;
        try {
            goTo(Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    //
    // Find and replace
    //

    public void findReplaceActionPerformed() {
        if (_findDialog == null)
            _findDialog = new FindDialog(SwingUtilities.getWindowAncestor(this));
        _findDialog.open();
    }

    /** Finds the next occurrence of the last search text (asks for one if there is none). */
    public void findNextActionPerformed() {
        if (_findText == null || _findText.length() == 0)
            findReplaceActionPerformed();
        else if (!find(_findText, _matchCase))
            Toolkit.getDefaultToolkit().beep();
    }

    // Selects the next occurrence after the selection, wrapping to the start.
    private boolean find(String what, boolean matchCase) {
        String text = getText();
        int from = getSelectionEnd();
        int i = indexOf(text, what, from, matchCase);
        if (i == -1)
            i = indexOf(text, what, 0, matchCase);
        if (i == -1)
            return false;
        setCaretPosition(i);
        moveCaretPosition(i + what.length());
        return true;
    }

    private static int indexOf(String text, String what, int from, boolean matchCase) {
        for (int i = Math.max(from, 0); i + what.length() <= text.length(); i++) {
            if (text.regionMatches(!matchCase, i, what, 0, what.length()))
                return i;
        }
        return -1;
    }

    private boolean selectionMatches(String what, boolean matchCase) {
        String sel = getSelectedText();
        return sel != null && (matchCase ? sel.equals(what) : sel.equalsIgnoreCase(what));
    }

    private void replaceAll(String what, String with, boolean matchCase) {
        int pos = 0;
        int count = 0;
        while (true) {
            int i = indexOf(getText(), what, pos, matchCase);
            if (i == -1)
                break;
            setCaretPosition(i);
            moveCaretPosition(i + what.length());
            replaceSelection(with);
            pos = i + with.length();
            count++;
        }
        if (count == 0)
            Toolkit.getDefaultToolkit().beep();
    }

    private class FindDialog extends JDialog {
        private final JTextField _find = new JTextField(25);
        private final JTextField _replace = new JTextField(25);
        private final JCheckBox _case = new JCheckBox("Match case");

        FindDialog(Window owner) {
            super(owner, "Find/Replace");
            JPanel labels = new JPanel(new GridLayout(0, 1, 0, 5));
            labels.add(new JLabel("Find what:"));
            labels.add(new JLabel("Replace with:"));
            JPanel fields = new JPanel(new GridLayout(0, 1, 0, 5));
            fields.add(_find);
            fields.add(_replace);
            JPanel top = new JPanel(new BorderLayout(5, 0));
            top.add(labels, BorderLayout.WEST);
            top.add(fields, BorderLayout.CENTER);
            top.add(_case, BorderLayout.SOUTH);

            JButton findNext = new JButton("Find Next");
            JButton replace = new JButton("Replace");
            JButton replaceAll = new JButton("Replace All");
            JButton close = new JButton("Close");
            findNext.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    remember();
                    if (_findText.length() > 0 && !find(_findText, _matchCase))
                        Toolkit.getDefaultToolkit().beep();
                }
            });
            replace.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    remember();
                    if (_findText.length() == 0 || !isEditable())
                        return;
                    if (selectionMatches(_findText, _matchCase))
                        replaceSelection(_replaceText);
                    if (!find(_findText, _matchCase))
                        Toolkit.getDefaultToolkit().beep();
                }
            });
            replaceAll.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    remember();
                    if (_findText.length() > 0 && isEditable())
                        replaceAll(_findText, _replaceText, _matchCase);
                }
            });
            close.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                }
            });
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(findNext);
            buttons.add(replace);
            buttons.add(replaceAll);
            buttons.add(close);

            JPanel content = new JPanel(new BorderLayout(0, 10));
            content.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
            content.add(top, BorderLayout.CENTER);
            content.add(buttons, BorderLayout.SOUTH);
            setContentPane(content);
            getRootPane().setDefaultButton(findNext);
            pack();
        }

        void open() {
            String sel = getSelectedText();
            if (sel != null && sel.length() > 0 && sel.indexOf('\n') == -1)
                _find.setText(sel);
            else if (_findText != null)
                _find.setText(_findText);
            _replace.setText(_replaceText);
            _case.setSelected(_matchCase);
            setLocationRelativeTo(SCEditor.this);
            setVisible(true);
            _find.selectAll();
            _find.requestFocusInWindow();
        }

        private void remember() {
            _findText = _find.getText();
            _replaceText = _replace.getText();
            _matchCase = _case.isSelected();
        }
    }

    //
    // Background loading
    //

    public void addAsynchronousTaskListener(AsynchronousTaskListener l) {
        synchronized (_taskListeners) {
            _taskListeners.add(l);
        }
    }

    public void removeAsynchronousTaskListener(AsynchronousTaskListener l) {
        synchronized (_taskListeners) {
            _taskListeners.remove(l);
        }
    }

    /**
     * Replaces the text with what r holds, read on a background thread; the caret
     * goes to offset. progress advances with the characters read and is set to
     * its maximum when the text is in place (or the load failed).
     */
    public void reload(Reader r, int offset, BoundedRangeModel progress) {
        load(r, offset, progress, true);
    }

    /** Like reload, but inserts the text at offset. */
    public void insert(Reader r, int offset, BoundedRangeModel progress) {
        load(r, offset, progress, false);
    }

    private void load(final Reader r, final int offset, final BoundedRangeModel progress, final boolean replace) {
        Thread t = new Thread("SCEditor load") {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                Throwable failure = null;
                try {
                    char[] buf = new char[65536];
                    int n;
                    while ((n = r.read(buf)) != -1) {
                        sb.append(buf, 0, n);
                        showProgress(progress, sb.length());
                    }
                } catch (IOException e) {
                    failure = e;
                } catch (OutOfMemoryError e) {
                    sb = null;
                    failure = e;
                } finally {
                    try {
                        r.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
                final String text = failure == null ? sb.toString() : null;
                final Throwable f = failure;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        finishLoad(text, f, offset, progress, replace);
                    }
                });
            }
        };
        t.setDaemon(true);
        t.start();
    }

    // Progress short of the maximum: the maximum means "done".
    private static void showProgress(final BoundedRangeModel progress, final int done) {
        if (progress == null)
            return;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                int max = progress.getMaximum();
                if (done < max)
                    progress.setValue(done);
                else if (max - 1 > progress.getMinimum())
                    progress.setValue(max - 1);
            }
        });
    }

    private void finishLoad(String text, Throwable failure, int offset, BoundedRangeModel progress, boolean replace) {
        if (text != null) {
            try {
                text = text.replace("\r\n", "\n").replace('\r', '\n');
                Document d = getDocument();
                if (replace) {
                    d.remove(0, d.getLength());
                    d.insertString(0, text, null);
                    setCaretPosition(Math.min(Math.max(offset, 0), d.getLength()));
                    _undoManager.discardAllEdits();
                } else {
                    int at = Math.min(Math.max(offset, 0), d.getLength());
                    d.insertString(at, text, null);
                    setCaretPosition(at + text.length());
                }
            } catch (BadLocationException e) {
                failure = e;
            } catch (OutOfMemoryError e) {
                failure = e;
            }
        }
        if (failure != null) {
            AsynchronousTaskListener[] ls;
            synchronized (_taskListeners) {
                ls = _taskListeners.toArray(new AsynchronousTaskListener[0]);
            }
            for (AsynchronousTaskListener l : ls)
                l.loadFailed(failure, this);
        }
        if (progress != null)
            progress.setValue(progress.getMaximum());
    }

    //
    // Printing
    //

    /**
     * Asks for a printer, then prints the text on a background thread, telling
     * listener when it starts, at each page and when it stops.
     */
    public void print(String jobTitle, final PrintJobListener listener) {
        final PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(jobTitle);
        final Printable text = getPrintable(null, new MessageFormat("{0}"));
        job.setPrintable(new Printable() {
            private int _lastPage = -1;

            public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
                int result = text.print(g, pf, page);
                if (result == PAGE_EXISTS && page != _lastPage) {
                    _lastPage = page;
                    listener.printingPage(page + 1);
                }
                return result;
            }
        });
        if (!job.printDialog()) {
            listener.printingStopped();
            return;
        }
        _printJob = job;
        Thread t = new Thread("SCEditor print") {
            @Override
            public void run() {
                listener.printingStarted();
                try {
                    job.print();
                } catch (PrinterException e) {
                    listener.printerException(e);
                } finally {
                    _printJob = null;
                    listener.printingStopped();
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    public void cancelPrint() {
        PrinterJob job = _printJob;
        if (job != null)
            job.cancel();
    }

    //
    // Customizable
    //

    public CustomizationPage[] getCustomizationPages() {
        return new CustomizationPage[] { new EditorPage() };
    }

    // The editor font the user chose on the Editor page, kept in ~/.sceditor (every new editor uses it).
    private static File fontFile() {
        return new File(System.getProperty("user.home"), ".sceditor");
    }

    private static Font savedFont() {
        Properties p = new Properties();
        try {
            InputStream in = new FileInputStream(fontFile());
            try {
                p.loadFromXML(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return EDITOR_FONT;
        }
        return new Font(p.getProperty("family", EDITOR_FONT.getFamily()),
                Integer.parseInt(p.getProperty("style", "0")), Integer.parseInt(p.getProperty("size", "12")));
    }

    // The Editor page of the Options dialog: the editor font.
    private class EditorPage extends JPanel implements CustomizationPage {
        private final JLabel _sample = new JLabel();
        private Font _font;

        EditorPage() {
            super(new FlowLayout(FlowLayout.LEFT));
            JButton choose = new JButton("Font...");
            choose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Font f = SybFontChooser.create((Dialog) SwingUtilities.getWindowAncestor(EditorPage.this), _font);
                    if (f != null) {
                        show(f);
                    }
                }
            });
            add(new JLabel("Font:"));
            add(_sample);
            add(choose);
        }

        private void show(Font f) {
            _font = f;
            _sample.setText(f.getFamily() + ", " + f.getSize());
            _sample.setFont(f);
        }

        public String getTitle() {
            return "Editor";
        }

        public Component getComponent() {
            return this;
        }

        public void initialize() {
            show(SCEditor.this.getFont());
        }

        public boolean validateChanges() {
            return true;
        }

        public void acceptChanges() {
            SCEditor.this.setFont(_font);
            Properties p = new Properties();
            p.setProperty("family", _font.getFamily());
            p.setProperty("style", Integer.toString(_font.getStyle()));
            p.setProperty("size", Integer.toString(_font.getSize()));
            try {
                OutputStream o = new FileOutputStream(fontFile());
                try {
                    p.storeToXML(o, "Editor font");
                } finally {
                    o.close();
                }
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
            }
        }

        public void rejectChanges() {
        }

        public void showHelp() {
        }

        public void updateHelp() {
        }

        public void destroy() {
        }
    }

    // the Options dialog is built by the host itself; the editor needs nothing from it
    public void setCustomizerHost(CustomizerHost host) {
    }

    /** Releases listeners, undo history and dialogs. */
    public void destroy() {
        getDocument().removeUndoableEditListener(this);
        getDocument().removeDocumentListener(this);
        removeMouseListener(_popupListener);
        _undoManager.discardAllEdits();
        synchronized (_taskListeners) {
            _taskListeners.clear();
        }
        if (_findDialog != null) {
            _findDialog.dispose();
            _findDialog = null;
        }
    }
}
