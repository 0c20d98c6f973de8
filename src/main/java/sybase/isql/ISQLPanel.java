package sybase.isql;

import com.sybase.asa.QueryEditor.ASEQueryEditor;
import com.sybase.asa.QueryEditor.DefaultASEQueryModel;
import com.sybase.asa.QueryEditor.DefaultQueryModel;
import com.sybase.asa.QueryEditor.QueryEditor;
import com.sybase.asa.QueryEditor.QueryEditorDialog;
import com.sybase.asa.QueryEditor.QueryModel;
import com.sybase.asa.QueryEditor.TokenMgrError;
import com.sybase.asa.planview.AccessPlanLoader;
import com.sybase.central.editor.AsynchronousTaskListener;
import com.sybase.central.editor.Editor;
import com.sybase.customization.Customizable;
import com.sybase.customization.CustomizeDialog;
import com.sybase.customization.CustomizerHost;
import com.sybase.indexConsultant.IndexWizard;
import com.sybase.resultSetTable.NullAwareTable;
import com.sybase.util.DialogUtils;
import com.sybase.util.ImageLoader;
import com.sybase.util.LabelBar;
import com.sybase.util.OEMSupport;
import com.sybase.util.Platform;
import com.sybase.util.SCC;
import com.sybase.util.SCCCheckInDialog;
import com.sybase.util.SCCCheckOutDialog;
import com.sybase.util.SCCDiffDialog;
import com.sybase.util.SCCException;
import com.sybase.util.SCCGetDialog;
import com.sybase.util.SCCHistoryDialog;
import com.sybase.util.SCCUndoCheckoutDialog;
import com.sybase.util.SybFileChooser;
import com.sybase.util.SybFileFilter;
import com.sybase.util.SybOptionPane;
import com.sybase.util.SybTextArea;
import com.sybase.util.UIUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

class ISQLPanel extends JPanel implements FocusListener, KeyListener, MouseListener, CustomizerHost, AsynchronousTaskListener {
    static final String SQL_ANYWHERE_PLAN_FILE_EXTENSION = "saplan";
    static final String ASE_PLAN_FILE_EXTENSION = "aseplan";
    private static final int INPUT = 1;
    private static final int OUTPUT = 2;
    protected EventListenerList _listeners;
    private History _history = new History();
    private JPanel _sqlPanel;
    private ResultsPanel _resultPanel;
    private ISQLConnection _connection;
    private SQLTextComponent _sql;
    private LogFile _logFile = new LogFile();
    private boolean _interruptPending = false;
    private ParentFrame _parent = null;
    private LabelBar _sqlStatementsLabel = null;
    private QueryEditorDialog _queryEditorDialog = null;
    private boolean _printDialogIsOpen = false;
    private File _sqlSavedFileName = null;
    private long _sqlSavedFileNameTimestamp = 0;
    private boolean _sqlSavedFileIsEditable = true;
    private String _sqlSavedFileEncoding = null;
    private String _planFileName = null;
    boolean inputStatementInProgress = false;
    boolean outputStatementInProgress = false;
    boolean interruptInputStatement = false;
    boolean interruptOutputStatement = false;
    private boolean _openDialogIsOpen = false;
    private static final int LEA_DEFAULT = 0;
    private static final int LEA_OPEN_FILE = 1;
    private static final int LEA_INSERT_FILE = 2;

    SQLTextComponent getTextComponent() {
        return this._sql;
    }

    LogFile getLogFile() {
        return this._logFile;
    }

    File getFileName() {
        return this._sqlSavedFileName;
    }

    boolean needsSaving() {
        boolean querySaved = this._sql.isChanged();
        if (querySaved && this._sqlSavedFileName == null && this._sql.getText().length() == 0) {
            querySaved = false;
        }
        return querySaved;
    }

    boolean needsReloading() {
        return this._sqlSavedFileName != null && this._sqlSavedFileNameTimestamp != this._sqlSavedFileName.lastModified();
    }

    void saveHistory() {
        this._history.save();
    }

    void release() {
        this._listeners = null;
        if (this._sqlStatementsLabel != null) {
            this._sqlStatementsLabel.removeMouseListener(this);
        }
        if (this._sql != null) {
            this._sql.removeAsynchronousTaskListener(this);
            this._sql.removeFocusListener(this);
        }
        if (this._history != null) {
            this._history.save();
            this._history = null;
        }
        if (this._queryEditorDialog != null) {
            this._queryEditorDialog.getQueryEditor().setCustomizerHost(null);
            this._queryEditorDialog.destroy();
            this._queryEditorDialog = null;
        }
        if (this._logFile != null) {
            if (this._logFile.isOpen()) {
                this.stopLogging();
            }
            this._logFile = null;
        }
        if (this._connection != null) {
            if (this._connection.isConnected()) {
                this._connection.disconnect();
            }
            this._connection = null;
        }
        this._sqlStatementsLabel = null;
        this._sqlPanel = null;
        if (this._resultPanel != null) {
            this._resultPanel.release();
            this._resultPanel = null;
        }
        if (this._sql != null) {
            this._sql.removeKeyListener(this);
            this._sql.setCustomizerHost(null);
            this._sql.release();
            this._sql = null;
        }
        DialogUtils.removeComponents(this);
        this._parent = null;
    }

    void clear() {
        if (this._sql != null) {
            this._sql.setText("");
        }
        this.clearResultsPanel();
    }

    void clearResultsPanel() {
        if (this._connection != null) {
            this._resultPanel.clear();
            this._connection.discardResultSets();
        }
    }

    void setSQLStatementsText(String sql) {
        if (this._sql != null) {
            this._sql.setText(sql);
            this._sql.setChanged(false);
        }
    }

    void execute(String command) {
        if (this._connection != null) {
            this.setSQLStatementsText(command);
            this.handleExecuteClick();
        }
    }

    ISQLConnection getConnection() {
        return this._connection;
    }

    void discardConnection() {
        if (this._connection != null) {
            if (this._connection.isConnected()) {
                this._connection.disconnect();
            }
            this.notifyWindowTitleChange();
        }
    }

    private void makeSQLPanel() {
        this._sqlPanel = new JPanel();
        GridBagConstraints gbc = new GridBagConstraints();
        this._sqlPanel.setLayout(new GridBagLayout());
        gbc.fill = 2;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = 18;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        this._sqlStatementsLabel = new LabelBar(ISQLResource.getISQLString(GeneralResources.getName(), "SQL Statements"));
        this._sqlStatementsLabel.setActive(false);
        this._sqlStatementsLabel.addMouseListener(this);
        this._sqlPanel.add((Component)this._sqlStatementsLabel, gbc);
        this._sql = SQLTextComponent.newInstance(6, 50);
        this._sql.getAccessibleContext().setAccessibleName(ISQLResource.getISQLString(GeneralResources.getName(), "SQL Statements"));
        this._sql.setCustomizerHost(this);
        this._sql.addKeyListener(this);
        this._sql.addAsynchronousTaskListener(this);
        gbc.fill = 1;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = 18;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        JScrollPane scrollpane = new JScrollPane(this._sql);
        scrollpane.setBorder(new BevelBorder(1));
        this._sql.addFocusListener(this);
        Dimension textAreaPrefSize = new SybTextArea(6, 50).getPreferredSize();
        Dimension scrollPaneSize = scrollpane.getSize();
        scrollPaneSize.height = Math.max(scrollPaneSize.height, textAreaPrefSize.height);
        scrollpane.setPreferredSize(scrollPaneSize);
        this._sqlPanel.add((Component)scrollpane, gbc);
    }

    public void focusGained(FocusEvent e) {
        if (!e.isTemporary()) {
            this._sqlStatementsLabel.setActive(true);
        }
    }

    public void focusLost(FocusEvent e) {
        if (!e.isTemporary()) {
            this._sqlStatementsLabel.setActive(false);
        }
    }

    ISQLPanel(ParentFrame parent, ISQLConnection connection) {
        this._parent = parent;
        this.setConnection(connection);
        this.makeSQLPanel();
        this._resultPanel = new ResultsPanel(parent, connection);
        JSplitPane sp = new MyJSplitPane(0, this._sqlPanel, this._resultPanel);
        KeyStroke ks = KeyStroke.getKeyStroke(119, 0);
        sp.getInputMap(1).getParent().remove(ks);
        this.setLayout(new BorderLayout());
        this.add((Component)sp);
        this._history.load();
    }

    double getSplitBarPosition() {
        double pos = -1.0;
        if (this._sql != null) {
            JSplitPane sp = (JSplitPane)SwingUtilities.getAncestorOfClass(JSplitPane.class, this._sql);
            if (sp != null) {
                pos = sp.getDividerLocation();
                if (pos != -1.0) {
                    pos = pos * 100.0 / (double)(sp.getHeight() - sp.getDividerSize());
                }
            }
        }
        return pos;
    }

    void setSplitBarPosition(double pos) {
        if (this._sql != null && pos != -1.0) {
            JSplitPane sp = (JSplitPane)SwingUtilities.getAncestorOfClass(JSplitPane.class, this._sql);
            if (sp != null) {
                sp.setDividerLocation(pos / 100.0);
            }
        }
    }

    void setConnection(ISQLConnection connection) {
        if (connection != this._connection) {
            if (this._connection != null && this._connection.isConnected()) {
                this._connection.disconnect();
            }
            this._connection = connection;
            if (connection.isConnected()) {
                String loggingFile = Preferences.getStringOption(this._connection, "isql_log");
                if (loggingFile != null && loggingFile.length() != 0) {
                    this.startLogging(loggingFile);
                }
            }
            if (this._resultPanel != null) {
                this._resultPanel.setConnection(connection);
            }
            this.notifyWindowTitleChange();
        }
    }

    private void handleUndo() {
        this._sql.undo();
    }

    private void handleRedo() {
        this._sql.redo();
    }

    private void handleCut() {
        if (this.shouldEnableMenu("Cut")) {
            this._sql.cut();
        }
    }

    private void handleCopy() {
        Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        if (c == null) {
            Toolkit.getDefaultToolkit().beep();
        } else if (c instanceof JRootPane) {
            Runnable doit = new Runnable(){

                public void run() {
                    ISQLPanel.this.deferredHandleCopy();
                }
            };
            SwingUtilities.invokeLater(doit);
        } else {
            this.deferredHandleCopy();
        }
    }

    private void deferredHandleCopy() {
        Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        if (c == null) {
            Toolkit.getDefaultToolkit().beep();
        } else if (c == this._sql) {
            if (this.shouldEnableMenu("Copy")) {
                this._sql.copy();
            }
        } else if (c instanceof NullAwareTable) {
            NullAwareTable m = (NullAwareTable)((Object)c);
            int r = m.getSelectedRow();
            if (r != -1) {
                m.copy();
            }
        } else if (c instanceof JComponent) {
            ActionMap m = ((JComponent)c).getActionMap();
            Action a = m.get("copy");
            if (a != null && a.isEnabled()) {
                String s = (String)a.getValue("ActionCommandKey");
                a.actionPerformed(new ActionEvent(c, 1001, s));
            }
        }
    }

    private JFrame getJFrame() {
        JFrame jf = null;
        Component c = this;
        do {
            if ((c = c.getParent()) != null) continue;
            break;
        } while (!(c instanceof JFrame));
        jf = (JFrame)c;
        return jf;
    }

    private void handleInsertFile() {
        String encoding = null;
        if (this._openDialogIsOpen) {
            return;
        }
        this._openDialogIsOpen = true;
        File f = this.promptForOpenFileName();
        if (f != null) {
            EncodingDetector ed = new EncodingDetector(f);
            if (!ed.isDefinitelyUsingDefaultEncoding()) {
                String def = Preferences.getStringOption(this._connection, "defaultISQLEncoding");
                String msg = ISQLResource.getFormattedString(GeneralResources.getName(), "InsertFileWithFileName", f.getName());
                encoding = EncodingDialog.create(this._parent, msg, f, ed.getEncoding(), def);
                if (encoding != null && encoding.length() == 0) {
                    f = null;
                }
            }
        }
        if (f != null) {
            long size = this.getFileLengthInCharacters(f, encoding);
            if (size > Integer.MAX_VALUE) {
                size = Integer.MAX_VALUE;
            }
            final JProgressBar progressBar = new JProgressBar(0, 0, (int)size);
            this._parent.showProgressBar(progressBar, ISQLResource.getFormattedString(GeneralResources.getName(), "Loading {0}", f.getName()), ImageLoader.getImageIcon(ImageLoader.class, "save16.gif", 1006));
            BoundedRangeModel rangeModel = progressBar.getModel();
            ChangeListener progressListener = new ChangeListener(){

                public void stateChanged(ChangeEvent e) {
                    BoundedRangeModel model = (BoundedRangeModel)e.getSource();
                    if (model.getValue() == model.getMaximum()) {
                        model.removeChangeListener(this);
                        Runnable doit = new Runnable(){

                            public void run() {
                                ISQLPanel.this._lastEditorAction = 0;
                                ISQLPanel.this._parent.hideProgressBar(progressBar, null, null);
                                ISQLPanel.this._sql.requestFocus();
                            }
                        };
                        SwingUtilities.invokeLater(doit);
                    }
                }
            };
            rangeModel.addChangeListener(progressListener);
            try {
                Reader reader;
                FileInputStream inStream = new FileInputStream(f);
                if (encoding == null) {
                    reader = new BufferedReader(new InputStreamReader(inStream));
                } else {
                    reader = new BufferedReader(new InputStreamReader(inStream, encoding));
                }
                if (encoding != null && (encoding.equalsIgnoreCase("utf8") || encoding.equalsIgnoreCase("utf-8"))) {
                    // Skip a leading byte order mark
                    reader = new PushbackReader(reader);
                    try {
                        int firstCharacter = reader.read();
                        if (firstCharacter != 65279) {
                            ((PushbackReader)reader).unread(firstCharacter);
                        }
                    }
                    catch (IOException e) {
                        // empty catch block
                    }
                }
                this._lastEditorAction = 2;
                this._sql.insert(reader, this._sql.getCaretPosition(), rangeModel);
                Preferences.setStringOption(this._connection, "lastFileOpenFolder", f.getParent());
            }
            catch (IOException e) {
                this._parent.hideProgressBar(progressBar, null, null);
                String msg = ISQLResource.getFormattedString(ErrorMessages.getName(), "Could not insert file.\n{0}", e.getMessage());
                isql.getIO(this._connection).writeln(msg, 2);
            }
        }
        this._openDialogIsOpen = false;
    }

    private void handlePaste() {
        if (this.shouldEnableMenu("Paste")) {
            this._sql.paste();
        }
    }

    private void handleDelete() {
        if (this.shouldEnableMenu("Delete")) {
            this._sql.replaceSelection("");
        }
    }

    private void handleClearSQL() {
        if (this.shouldEnableMenu("Clear SQL")) {
            this.clear();
            this._sql.requestFocus();
        }
    }

    private File promptForOpenFileName() {
        File f = null;
        SybFileChooser sfc = new SybFileChooser(17);
        SybFileFilter f1 = new SybFileFilter("sql", ISQLResource.getISQLString(GeneralResources.getName(), "SQL Statements (*.{0})"), null);
        sfc.setFilters(new SybFileFilter[]{f1, SybFileFilter.getAllFilesFilter()}, 0);
        File startingDir = this.getInitialBrowserDirectory("lastFileOpenFolder", null);
        if (sfc.showDialog(this._parent, startingDir, null)) {
            f = sfc.getSelectedFile();
        }
        return f;
    }

    private File getInitialBrowserDirectory(String prefName1, String prefName2) {
        boolean setFolder = Preferences.getBooleanOption(this._connection, "setInitialFolderForFileBrowsers");
        if (!setFolder) {
            return null;
        }
        String initialDirPath = Preferences.getStringOption(this._connection, prefName1);
        if (initialDirPath == null || initialDirPath.length() == 0 || !new File(initialDirPath).exists()) {
            if (prefName2 != null) {
                initialDirPath = Preferences.getStringOption(this._connection, prefName2);
                if (initialDirPath == null || initialDirPath.length() == 0 || !new File(initialDirPath).exists()) {
                    initialDirPath = System.getProperty("user.dir");
                }
            } else {
                initialDirPath = System.getProperty("user.dir");
            }
        }
        File initialDirectory = new File(initialDirPath);
        return initialDirectory;
    }

    private static String unescapeForXML(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        int sLen = s.length();
        StringBuffer result = new StringBuffer(sLen);
        for (int i = 0; i < sLen; ++i) {
            char ch = s.charAt(i);
            if (ch == '&') {
                if (s.regionMatches(true, i + 1, "lt;", 0, 3)) {
                    result.append('<');
                    i += 3;
                    continue;
                }
                if (s.regionMatches(true, i + 1, "gt;", 0, 3)) {
                    result.append('>');
                    i += 3;
                    continue;
                }
                if (s.regionMatches(true, i + 1, "amp;", 0, 3)) {
                    result.append('&');
                    i += 4;
                    continue;
                }
                if (s.regionMatches(true, i + 1, "apos;", 0, 3)) {
                    result.append('\'');
                    i += 5;
                    continue;
                }
                if (s.regionMatches(true, i + 1, "quot;", 0, 3)) {
                    result.append('\"');
                    i += 5;
                    continue;
                }
                result.append(ch);
                continue;
            }
            result.append(ch);
        }
        return result.toString();
    }

    private boolean loadPlan(File f) {
        boolean plan = false;
        try {
            this.clear();
            plan = isql.options.defaultDatabaseType == 1 ? this.loadASEPlanFile(f) : this.loadASAPlanFile(f);
            if (plan) {
                this._planFileName = f.getName();
            }
            if (this._sqlSavedFileName != null) {
                this._sqlSavedFileName = null;
                this._sqlSavedFileIsEditable = true;
                this._sqlSavedFileNameTimestamp = 0;
            }
            this.fireUpdateWindowTitleEvent();
            this.updateSourceControlIndicator(null);
            this._sql.setEditable(true);
        }
        catch (IOException e) {
            String msg = ISQLResource.getFormattedString(ErrorMessages.getName(), "Could not load XML plan.\n{0}", f.getName(), e.getLocalizedMessage());
            isql.getIO(this._connection).writeln(msg, 2);
        }
        return plan;
    }

    private boolean loadASAPlanFile(File f) throws IOException {
        InputStreamReader r = null;
        AccessPlanLoader planLoader;
        boolean result;
        try {
            r = new InputStreamReader(new FileInputStream(f));
            planLoader = new AccessPlanLoader();
            result = planLoader.read(r);
        }
        finally {
            if (r != null) {
                try {
                    r.close();
                }
                catch (IOException e) {
                    // empty catch block
                }
                r = null;
            }
        }
        if (result) {
            String sqlStatement = planLoader.getSQLStatement();
            if (sqlStatement != null) {
                this.setSQLStatementsText(ISQLPanel.unescapeForXML(sqlStatement));
            }
            try {
                r = new InputStreamReader(new FileInputStream(f));
                this.setGraphicalPlan(r);
            }
            finally {
                if (r != null) {
                    try {
                        r.close();
                    }
                    catch (IOException e) {
                        // empty catch block
                    }
                    r = null;
                }
            }
        }
        return result;
    }

    private boolean loadASEPlanFile(File f) throws IOException {
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
            String line = r.readLine();
            if (line != null) {
                this.setSQLStatementsText(ISQLPanel.unescapeForXML(line));
            }
            r.close();
            r = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
            this.setGraphicalPlan(r);
            r.close();
            return true;
        }
        finally {
            if (r != null) {
                try {
                    r.close();
                }
                catch (IOException e) {
                    // empty catch block
                }
                r = null;
            }
        }
    }

    boolean load(File f) {
        String encoding = null;
        EncodingDetector detector = new EncodingDetector(f);
        if (!detector.isDefinitelyUsingDefaultEncoding()) {
            String defaultEncoding = Preferences.getStringOption(this._connection, "defaultISQLEncoding");
            String msg = ISQLResource.getFormattedString(GeneralResources.getName(), "OpenFileWithFileName", f.getName());
            encoding = EncodingDialog.create(this._parent, msg, f, detector.getEncoding(), defaultEncoding);
            if (encoding != null && encoding.length() == 0) {
                return false;
            }
        }
        String fileName = f.getName();
        int extPos = fileName.lastIndexOf(46);
        if (extPos >= 0) {
            String ext = fileName.substring(extPos + 1);
            if (ext.equalsIgnoreCase("saplan") || ext.equalsIgnoreCase("aseplan")) {
                return this.loadPlan(f);
            }
        }
        boolean query = this.canLoadQuery();
        if (query) {
            query = this.loadSQL(f, encoding);
            if (query) {
                this.updateSourceControlIndicator(f);
            }
        }
        return query;
    }

    void updateSourceControlIndicator() {
        if (this._sqlSavedFileName != null) {
            this.updateSourceControlIndicator(this._sqlSavedFileName);
        }
    }

    private void updateSourceControlIndicator(File f) {
        int scs = 0;
        if (f == null) {
            this._parent.updateSourceControlIndicator(0);
            return;
        }
        int scc = this.getSCCFileStatus(f);
        if (scc == 0) {
            scs = 0;
        } else if (scc != -1 && (scc & 0x40) == 0) {
            scs = (scc & 2) != 0 ? 2 : 1;
        }
        this._parent.updateSourceControlIndicator(scs);
    }

    private int getSCCFileStatus(File f) {
        int status = 0;
        WindowManager wm = WindowManager.getWindowManager();
        SCC scc = wm.getSCC();
        if (scc != null) {
            try {
                int[] stati = scc.getStatus(new String[]{f.getAbsolutePath()});
                status = stati[0];
            }
            catch (SCCException e) {
                if (e.getErrorCode() == -14) {
                    if (f.canWrite()) {
                        status = -1;
                    } else {
                        status = 1;
                    }
                }
            }
        }
        return status;
    }

    private long getFileLengthInCharacters(File f, String encoding) {
        BufferedReader reader = null;
        long amt = 0;
        try {
            if (encoding == null) {
                reader = new BufferedReader(new FileReader(f));
            } else {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), encoding));
            }
            amt = reader.skip(Integer.MAX_VALUE);
        }
        catch (FileNotFoundException e) {
            // empty catch block
        }
        catch (IOException e) {
            // empty catch block
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {}
            }
        }
        return amt;
    }
    private int _lastEditorAction = 0;

    @Override
    public void loadFailed(Throwable t, Editor editor) {
        String msg;
        if (this._lastEditorAction == 2) {
            msg = ISQLResource.getISQLString(ErrorMessages.getName(), "NotEnoughMemoryToInsertFile");
        } else if (this._lastEditorAction == 1) {
            msg = ISQLResource.getFormattedString(ErrorMessages.getName(), "NotEnoughMemoryToOpenFile", this._sqlSavedFileName.getName());
            this.handleNew();
        } else {
            msg = ISQLResource.getISQLString(ErrorMessages.getName(), "NotEnoughMemoryToAddText");
        }
        isql.getDefaultIO().writeln(msg, 2);
    }

    private boolean loadSQL(File f, String encoding) {
        boolean result;
        this._resultPanel.clear();
        try {
            long size = this.getFileLengthInCharacters(f, encoding);
            if (size > 0) {
                if (size > Integer.MAX_VALUE) {
                    size = Integer.MAX_VALUE;
                }
                final JProgressBar progressBar = new JProgressBar(0, 0, (int)size);
                this._parent.showProgressBar(progressBar, ISQLResource.getFormattedString(GeneralResources.getName(), "Loading {0}", f.getName()), ImageLoader.getImageIcon(ImageLoader.class, "save16.gif", 1006));
                this._sql.setEditable(false);
                Reader reader = encoding == null ? new FileReader(f) : new InputStreamReader(new FileInputStream(f), encoding);
                if (encoding != null && (encoding.equalsIgnoreCase("utf8") || encoding.equalsIgnoreCase("utf-8"))) {
                    // Skip a leading byte order mark
                    reader = new PushbackReader(reader);
                    try {
                        int firstCharacter = reader.read();
                        if (firstCharacter != 65279) {
                            ((PushbackReader)reader).unread(firstCharacter);
                        }
                    }
                    catch (IOException e) {
                        // empty catch block
                    }
                }
                final Reader fReader = reader;
                BoundedRangeModel rangeModel = progressBar.getModel();
                rangeModel.addChangeListener(new ChangeListener(){

                    @Override
                    public void stateChanged(ChangeEvent e) {
                        BoundedRangeModel model = (BoundedRangeModel)e.getSource();
                        if (model.getValue() == model.getMaximum()) {
                            model.removeChangeListener(this);
                            try {
                                fReader.close();
                            }
                            catch (IOException ex) {
                                // empty catch block
                            }
                            Runnable doit = new Runnable(){

                                @Override
                                public void run() {
                                    ISQLPanel.this._lastEditorAction = 0;
                                    ISQLPanel.this._parent.hideProgressBar(progressBar, null, null);
                                    ISQLPanel.this._sql.setEditable(true);
                                    ISQLPanel.this._sql.setChanged(false);
                                    ISQLPanel.this._sql.requestFocus();
                                }
                            };
                            SwingUtilities.invokeLater(doit);
                        }
                    }
                });
                this._lastEditorAction = 1;
                this._sql.reload(fReader, 0, rangeModel);
            } else {
                this.setSQLStatementsText("");
            }
            this._sqlSavedFileName = f;
            this._sqlSavedFileNameTimestamp = f.lastModified();
            this._sqlSavedFileEncoding = encoding;
            this._sqlSavedFileIsEditable = f.canWrite();
            this._planFileName = null;
            this._parent.setWindowTitle();
            result = true;
        }
        catch (IOException e) {
            String msg = ISQLResource.getFormattedString(ErrorMessages.getName(), "Could not load query. {0}", e.getMessage());
            isql.getIO(this._connection).writeln(msg, 2);
            result = false;
        }
        return result;
    }

    void handleOpenPlan() {
        File f = null;
        SybFileChooser sfc = new SybFileChooser(17);
        String defExtension = null;
        defExtension = isql.options.defaultDatabaseType == 1 ? ASE_PLAN_FILE_EXTENSION : SQL_ANYWHERE_PLAN_FILE_EXTENSION;
        SybFileFilter f1 = new SybFileFilter(defExtension, ISQLResource.getISQLString(GeneralResources.getName(), "SQL Statements (*.{0})"), null);
        SybFileFilter f2 = new SybFileFilter("xml", ISQLResource.getISQLString(GeneralResources.getName(), "PLAN_FILE_DESCRIPTION"), null);
        sfc.setFilters(new SybFileFilter[]{f1, f2, SybFileFilter.getAllFilesFilter()}, 0);
        File startingDir = this.getInitialBrowserDirectory("lastFileOpenFolder", null);
        if (sfc.showDialog(this._parent, startingDir, null)) {
            f = sfc.getSelectedFile();
            Preferences.setStringOption(this._connection, "lastFileOpenFolder", f.getParent());
            this.loadPlan(f);
            Preferences.getMRUList().addOpenedFile(f);
        }
    }

    boolean handleSavePlan() {
        boolean res = false;
        SybFileChooser sfc = new SybFileChooser(18);
        String defExtension = null;
        defExtension = isql.options.defaultDatabaseType == 1 ? ASE_PLAN_FILE_EXTENSION : SQL_ANYWHERE_PLAN_FILE_EXTENSION;
        SybFileFilter f1 = new SybFileFilter(defExtension, ISQLResource.getISQLString(GeneralResources.getName(), "PLAN_FILE_DESCRIPTION"), null);
        sfc.setFilters(new SybFileFilter[]{f1, SybFileFilter.getAllFilesFilter()}, 0);
        sfc.setDefaultExtension(defExtension);
        File startingDir = this.getInitialBrowserDirectory("lastFileSaveFolder", null);
        if (sfc.showDialog(this._parent, startingDir, null)) {
            File file = sfc.getSelectedFile();
            Preferences.setStringOption(null, "lastFileSaveFolder", file.getParent());
            this.saveQueryToXMLFile(file);
            res = true;
        }
        return res;
    }

    private void saveQueryToXMLFile(File f) {
        StringBuffer reason = new StringBuffer();
        Vector plan = this._resultPanel.getPlan();
        if (plan == null) {
            int planOption = 2;
            String planSetting = Preferences.getStringOption(this._connection, "ISQL_plan");
            planOption = planSetting.equalsIgnoreCase("GraphicalLowDetail") ? 7 : (planSetting.equalsIgnoreCase("GraphicalHighDetail") ? 3 : 2);
            plan = this._connection.getPlan(this._sql.getText(), planOption, reason);
        }
        if (plan != null) {
            try {
                FileOutputStream fos = new FileOutputStream(f);
                OutputStreamWriter w = new OutputStreamWriter(fos);
                String newLine = System.getProperty("line.separator");
                int len = plan.size();
                for (int i = 0; i < len; ++i) {
                    w.write(plan.elementAt(i).toString());
                    w.write(newLine);
                }
                w.flush();
                w.close();
            }
            catch (IOException e) {
                String msg = ISQLResource.getFormattedString(ErrorMessages.getName(), "Could not save query.\n{0}", e.getMessage());
                isql.getIO(this._connection).writeln(msg, 2);
            }
        } else {
            if (reason.length() == 0) {
                reason.append(ISQLResource.getISQLString(GeneralResources.getName(), "No Plan"));
            }
            String msg = ISQLResource.getFormattedString(ErrorMessages.getName(), "CouldNotSavePlan", reason.toString());
            this._parent.getIO().writeln(msg, 2);
        }
    }

    private boolean saveQueryToSQLFile(File f) {
        try {
            String query = this._sql.getText();
            StringReader sr = new StringReader(query);
            BufferedReader br = new BufferedReader(sr);
            FileOutputStream fos = new FileOutputStream(f);
            OutputStreamWriter w = new OutputStreamWriter(fos);
            String newLine = System.getProperty("line.separator");
            while ((query = br.readLine()) != null) {
                w.write(query);
                w.write(newLine);
            }
            br.close();
            sr.close();
            w.flush();
            w.close();
            this._sql.setChanged(false);
            this._sqlSavedFileName = f;
            this._sqlSavedFileIsEditable = true;
            this._sqlSavedFileNameTimestamp = f.lastModified();
            this.notifyWindowTitleChange();
            Preferences.setStringOption(null, "lastFileSaveFolder", f.getParent());
            Preferences.getMRUList().addSavedFile(f);
        }
        catch (IOException e) {
            String msg = ISQLResource.getFormattedString(ErrorMessages.getName(), "Could not save query.\n{0}", e.getMessage());
            isql.getIO(this._connection).writeln(msg, 2);
            return false;
        }
        return true;
    }

    boolean canLoadQuery() {
        int optionChosen = 1;
        if (this.needsSaving()) {
            ISQLResource isqlRes = ISQLResource.getISQLResource(GeneralResources.getName());
            String msg = null;
            if (this._sqlSavedFileName != null) {
                msg = isqlRes.getFormattedString("Do you want to save the changes you made to {0}?", this._sqlSavedFileName.getName());
            } else {
                msg = isqlRes.getISQLString("Do you want to save your changes?");
            }
            do {
                if ((optionChosen = SybOptionPane.showConfirmDialog(this, msg, isqlRes.getISQLString("Open"), 1)) != 0) break;
                boolean saved = false;
                if (this._sqlSavedFileName != null) {
                    saved = this.saveQueryToSQLFile(this._sqlSavedFileName);
                } else {
                    saved = this.handleSaveQuery();
                }
                if (!saved) continue;
                break;
            } while (true);
            if (optionChosen != 2) {
                this._sql.setChanged(false);
            }
        }
        return optionChosen != 2;
    }

    private void handleOpen() {
        if (this._openDialogIsOpen) {
            return;
        }
        if (!this.canLoadQuery()) {
            return;
        }
        this._openDialogIsOpen = true;
        File f = this.promptForOpenFileName();
        if (f != null && f.exists() && this.load(f)) {
            Preferences.setStringOption(this._connection, "lastFileOpenFolder", f.getParent());
            Preferences.getMRUList().addOpenedFile(f);
        }
        this._openDialogIsOpen = false;
    }

    private void handleNew() {
        if (this.canLoadQuery()) {
            this.clear();
            if (this._sqlSavedFileName != null) {
                this._sqlSavedFileName = null;
                this._sqlSavedFileIsEditable = true;
                this._sqlSavedFileNameTimestamp = 0;
            }
            this._planFileName = null;
            this.fireUpdateWindowTitleEvent();
            this.updateSourceControlIndicator(null);
            this._sql.setEditable(true);
        }
    }

    private void handlePrintQuery() {
        if (this._sql != null && !this._printDialogIsOpen) {
            this._printDialogIsOpen = true;
            PrintingDialog.create(this._parent, this._parent.getTitle(), this._sql);
            this._printDialogIsOpen = false;
        }
    }

    private boolean handleSaveQuery() {
        boolean res = false;
        SybFileChooser sfc = new SybFileChooser(18);
        SybFileFilter f1 = new SybFileFilter("sql", ISQLResource.getISQLString(GeneralResources.getName(), "SQL Statements (*.{0})"), null);
        sfc.setFilters(new SybFileFilter[]{f1, SybFileFilter.getAllFilesFilter()}, 0);
        sfc.setDefaultExtension("sql");
        File startingDir = this.getInitialBrowserDirectory("lastFileSaveFolder", null);
        File selected = this._sqlSavedFileName;
        if (sfc.showDialog(this._parent, startingDir, selected)) {
            File file = sfc.getSelectedFile();
            Preferences.setStringOption(null, "lastFileSaveFolder", file.getParent());
            res = this.saveQueryToSQLFile(file);
        }
        return res;
    }

    private void addFiltersForImporting(SybFileChooser sfc, int formatOption) {
        ISQLResource isqlRes = ISQLResource.getISQLResource(GeneralResources.getName());
        SybFileFilter[] filters = new SybFileFilter[]{new SybFileFilter(new String[]{"csv", "txt"}, isqlRes.getISQLString("ASCII/Fixed (*.{0})"), new Integer(11)), new SybFileFilter("dbf", isqlRes.getISQLString("dBase II/III (*.{0})"), new Integer(6)), new SybFileFilter("xls", isqlRes.getISQLString("Excel 2.1 Worksheet (*.{0})"), new Integer(5)), new SybFileFilter("dbf", isqlRes.getISQLString("FoxPro (*.{0})"), new Integer(9)), new SybFileFilter("wks", isqlRes.getISQLString("Lotus 1-2-3 (*.{0})"), new Integer(10)), new SybFileFilter("*", isqlRes.getISQLString("All Files (*.{0})"), new Integer(0))};
        int index = 0;
        for (int i = 0; i < filters.length; ++i) {
            if ((Integer)filters[i].getUserData() != formatOption) continue;
            index = i;
            break;
        }
        sfc.setFilters(filters, index);
    }

    private void handleSaveResults() {
        if (this._connection == null) {
            return;
        }
        if (!isql.ensureConnected(this._connection)) {
            return;
        }
        ExportDialog d = new ExportDialog(this._parent);
        if (d.create()) {
            File f;
            InputOutputOptions options = new InputOutputOptions(this._connection);
            String fileName = d.getFileName();
            options.setFileName((f = new File(fileName)).toString());
            options.setFormat(d.getFileFormat());
            options.setEncoding(d.getEncoding());
            char escapeChar = d.getEscapeCharacter();
            if (escapeChar == '\u0000') {
                options.setEscapes(false);
            } else {
                options.setEscapes(true);
                options.setEscapeCharacter(escapeChar);
            }
            OutputStatement.execute(this._connection, options, null);
            Preferences.setStringOption(this._connection, "lastExportFolder", f.getParent());
        }
    }

    private void handleRunScript() {
        String encoding = null;
        File file = this.promptForOpenFileName();
        if (file != null) {
            EncodingDetector detector = new EncodingDetector(file);
            if (!detector.isDefinitelyUsingDefaultEncoding()) {
                String defEncoding = Preferences.getStringOption(this._connection, "defaultISQLEncoding");
                String msg = ISQLResource.getFormattedString(GeneralResources.getName(), "RunScriptWithFileName", file.getName());
                encoding = EncodingDialog.create(this._parent, msg, file, detector.getEncoding(), defEncoding);
                if (encoding != null && encoding.length() == 0) {
                    return;
                }
            }
            StringBuffer buf = new StringBuffer();
            buf.append("READ ");
            if (encoding != null) {
                buf.append("ENCODING \"");
                buf.append(encoding);
                buf.append("\" ");
            }
            buf.append("\"");
            buf.append(ParserUtils.escapeFileName(file.toString()));
            buf.append("\"");
            this._resultPanel.refresh(this._connection, buf.toString());
            Preferences.setStringOption(this._connection, "lastFileOpenFolder", file.getParent());
        }
    }

    private void handleImport() {
        if (this._connection == null) {
            return;
        }
        if (!isql.ensureConnected(this._connection)) {
            return;
        }
        int format = 0;
        format = Preferences.getFileFormatCode(this._connection, "input_format");
        switch (format) {
            case 1: 
            case 2: {
                format = 11;
                break;
            }
            case 7: 
            case 8: {
                format = 6;
            }
        }
        boolean done = false;
        SybFileChooser sfc = new SybFileChooser(17);
        this.addFiltersForImporting(sfc, format);
        File startingDir = this.getInitialBrowserDirectory("lastImportFolder", "lastExportFolder");
        while (!done && sfc.showDialog(this._parent, startingDir, null)) {
            File file = sfc.getSelectedFile();
            Preferences.setStringOption(this._connection, "lastImportFolder", file.getParent());
            InputOutputOptions options = new InputOutputOptions(this._connection);
            options.setFileName(file.toString());
            format = 0;
            SybFileFilter[] filters = sfc.getFilters();
            int i = 0;
            while (i < filters.length) {
                if (filters[i].accept(file)) {
                    format = (Integer)filters[i].getUserData();
                    break;
                }
                ++i;
            }
            if (format == 0 && sfc.getSelectedFilter() != null) {
                format = (Integer)((SybFileFilter)sfc.getSelectedFilter()).getUserData();
            }
            options.setFormat(format);
            if (options.getFormat() == 0 || options.getImporter() == null) {
                SybOptionPane.showMessageDialog(this._parent, ISQLResource.getFormattedString(ErrorMessages.getName(), "Cannot import \"{0}\". It is not in a recognized format.", file.getName()), ISQLResource.getISQLString(GeneralResources.getName(), "Interactive SQL"), 0);
                continue;
            }
            try {
                if (InputStatementWizard.create(this._parent, this._connection, options) && options != null) {
                    InputStatement.execute(this._connection, options);
                    StringBuffer buf = new StringBuffer(128);
                    buf.append("SELECT * FROM ");
                    buf.append(options.getQuotedOwnerAndTableName(this._connection));
                    this._resultPanel.refresh(this._connection, buf.toString());
                    Preferences.setStringOption(null, "lastFileSaveFolder", file.getParent());
                }
                done = true;
                continue;
            }
            catch (ImporterFailedException ex) {
                isql.getIO(this._connection).writeln(ex.getLocalizedMessage(), 2);
                return;
            }
        }
    }

    void enablePanel() {
    }

    void disablePanel() {
    }

    void processMenu(String cmd) {
        if (!(this.isEnabled() || cmd.equals("Stop"))) {
            return;
        }
        if (cmd.equals("Stop")) {
            this.stopTheCurrentCommand();
        } else if (cmd.equals("Execute")) {
            this.handleExecuteClick();
        } else if (cmd.equals("Execute Selection")) {
            this.handleExecuteSelectionClick();
        } else if (cmd.equals("GetPlan")) {
            this.handleGetPlan();
        } else if (cmd.equals("Previous SQL")) {
            this.handlePreviousSQLClick();
        } else if (cmd.equals("History")) {
            this.handleSQLHistoryClick();
        } else if (cmd.equals("Next SQL")) {
            this.handleNextSQLClick();
        } else if (cmd.equals("Undo")) {
            this.handleUndo();
        } else if (cmd.equals("Redo")) {
            this.handleRedo();
        } else if (cmd.equals("Cut")) {
            this.handleCut();
        } else if (cmd.equals("Copy")) {
            this.handleCopy();
        } else if (cmd.equals("Paste")) {
            this.handlePaste();
        } else if (cmd.equals("Insert File...")) {
            this.handleInsertFile();
        } else if (cmd.equals("Delete")) {
            this.handleDelete();
        } else if (cmd.equals("Clear SQL")) {
            this.handleClearSQL();
        } else if (cmd.equals("Save")) {
            if (this._sqlSavedFileName == null) {
                this.handleSaveQuery();
            } else {
                if (this._sqlSavedFileIsEditable) {
                    this.saveQueryToSQLFile(this._sqlSavedFileName);
                } else {
                    this.handleSaveQuery();
                }
            }
        } else if (cmd.equals("Save As...")) {
            this.handleSaveQuery();
        } else if (cmd.equals("OpenPlan")) {
            this.handleOpenPlan();
        } else if (cmd.equals("SavePlan")) {
            this.handleSavePlan();
        } else if (cmd.equals("PRINT_QUERY")) {
            this.handlePrintQuery();
        } else if (cmd.equals("Open...")) {
            this.handleOpen();
        } else if (cmd.equals("Export...")) {
            this.handleSaveResults();
        } else if (cmd.equals("Connect")) {
            this.handleConnect();
        } else if (cmd.equals("SelectAll")) {
            this.handleSelectAll();
        } else if (cmd.equals("FindReplace")) {
            this.handleFindReplace();
        } else if (cmd.equals("FindNext")) {
            this.handleFindNext();
        } else if (cmd.equals("GoToLine")) {
            this.handleGoToLine();
        } else if (cmd.equals("New")) {
            this.handleNew();
        } else if (cmd.equals("Options...")) {
            isql.openPreferencesDialog(this._connection);
        } else if (cmd.equals("SCCGet")) {
            this.handleSCCGet();
        } else if (cmd.equals("SCCCheckOut")) {
            this.handleSCCCheckOut();
        } else if (cmd.equals("SCCCheckIn")) {
            if (this.needsSaving()) {
                boolean saved = false;
                if (this._sqlSavedFileName != null) {
                    saved = this.saveQueryToSQLFile(this._sqlSavedFileName);
                }
                if (saved) {
                    this.handleSCCCheckIn();
                }
            } else {
                this.handleSCCCheckIn();
            }
        } else if (cmd.equals("SCCUndoCheckout")) {
            this.handleSCCUndoCheckout();
        } else if (cmd.equals("SCCDiff")) {
            this.handleSCCDiff();
        } else if (cmd.equals("SCCHistory")) {
            this.handleSCCHistory();
        } else if (cmd.equals("SCCProperties")) {
            this.handleSCCProperties();
        } else if (cmd.equals("SCCRun")) {
            this.handleSCCRun();
        } else if (cmd.equals("SCCOpen")) {
            this.handleSCCOpen();
        } else if (this._connection != null) {
            if (cmd.equals("Run Script...")) {
                this.handleRunScript();
            } else if (cmd.equals("Import...")) {
                this.handleImport();
            } else if (cmd.equals("Lookup Table Name")) {
                this.handleLookupTable();
            } else if (cmd.equals("Lookup Procedure Name")) {
                this.handleLookupProcedure();
            } else if (cmd.equals("IndexConsultant")) {
                this.handleIndexWizard();
            } else if (cmd.equals("Start Logging...")) {
                this.handleStartLogging();
            } else if (cmd.equals("Stop Logging")) {
                this.stopLogging();
            } else if (cmd.equals("Disconnect")) {
                this.handleDisconnect();
            } else if (cmd.equals("Edit Query")) {
                this.editQuery();
            }
        }
        this._interruptPending = false;
    }

    private void handleSCCGet() {
        WindowManager wm = WindowManager.getWindowManager();
        SCC scc = wm.getSCC();
        if (scc != null) {
            boolean okToReload = SCCGetDialog.create(this._parent, scc, this._sqlSavedFileName);
            if (okToReload) {
                this._sql.setEditable(this._sqlSavedFileName.canWrite());
                this.loadSQL(this._sqlSavedFileName, this._sqlSavedFileEncoding);
                this.updateSourceControlIndicator(this._sqlSavedFileName);
                this.fireUpdateWindowTitleEvent();
            }
        }
    }

    private void handleSCCCheckOut() {
        WindowManager wm = WindowManager.getWindowManager();
        SCC scc = wm.getSCC();
        if (scc != null && SCCCheckOutDialog.create(this._parent, scc, this._sqlSavedFileName)) {
            this._sqlSavedFileIsEditable = this._sqlSavedFileName.canWrite();
            this._sql.setEditable(this._sqlSavedFileIsEditable);
            this.updateSourceControlIndicator(this._sqlSavedFileName);
            this.fireUpdateWindowTitleEvent();
        }
    }

    private void handleSCCCheckIn() {
        WindowManager wm = WindowManager.getWindowManager();
        SCC scc = wm.getSCC();
        if (scc != null && SCCCheckInDialog.create(this._parent, scc, this._sqlSavedFileName)) {
            this._sqlSavedFileIsEditable = this._sqlSavedFileName.canWrite();
            this._sql.setEditable(this._sqlSavedFileIsEditable);
            this.updateSourceControlIndicator(this._sqlSavedFileName);
            this.fireUpdateWindowTitleEvent();
        }
    }

    private void handleSCCUndoCheckout() {
        WindowManager wm = WindowManager.getWindowManager();
        SCC scc = wm.getSCC();
        if (scc != null && SCCUndoCheckoutDialog.create(this._parent, scc, this._sqlSavedFileName)) {
            this._sqlSavedFileIsEditable = this._sqlSavedFileName.canWrite();
            this._sql.setEditable(this._sqlSavedFileIsEditable);
            this.loadSQL(this._sqlSavedFileName, this._sqlSavedFileEncoding);
            this.updateSourceControlIndicator(this._sqlSavedFileName);
        }
    }

    private void handleSCCDiff() {
        if (this.needsSaving()) {
            ISQLResource isqlRes = ISQLResource.getISQLResource(GeneralResources.getName());
            String msg = isqlRes.getISQLString("SaveChangesBeforeDIFF");
            int optionChosen = SybOptionPane.showConfirmDialog(this, msg, isqlRes.getISQLString("CompareVersions"), 1);
            if (optionChosen == 0) {
                this.saveQueryToSQLFile(this._sqlSavedFileName);
            } else if (optionChosen == 2) {
                return;
            }
        }
        WindowManager wm = WindowManager.getWindowManager();
        SCC scc = wm.getSCC();
        if (scc != null) {
            SCCDiffDialog.create(this._parent, scc, this._sqlSavedFileName);
        }
    }

    private void handleSCCHistory() {
        WindowManager wm = WindowManager.getWindowManager();
        SCC scc = wm.getSCC();
        if (scc != null) {
            SCCHistoryDialog.create(this._parent, scc, this._sqlSavedFileName);
        }
    }

    private void handleSCCProperties() {
        final String fileName = this._sqlSavedFileName.getAbsolutePath();
        SCCRunner sccRunner = new SCCRunner(this){

            @Override
            protected void doit() throws SCCException {
                this._scc.showProperties(fileName);
            }
        };
        if (!sccRunner.call()) {
            String msg = ISQLResource.getFormattedString(ErrorMessages.getName(), "ErrorShowingSCCFileProperties", this._sqlSavedFileName.getName(), sccRunner.getException().getLocalizedMessage());
            SybOptionPane.showMessageDialog(this._parent, msg, GeneralResources.getISQLString(GeneralResources.getName(), "Interactive SQL"), 0);
        }
    }

    private void handleSCCOpen() {
        WindowManager windowManager = WindowManager.getWindowManager();
        if (windowManager.getSCCProvider() != null) {
            windowManager.openSCCProject(true);
        }
    }

    private void handleSCCRun() {
        SCCRunner sccRunner = new SCCRunner(this){

            @Override
            protected void doit() throws SCCException {
                this._scc.runSCC(null);
            }
        };
        sccRunner.call();
    }

    private void handleSelectAll() {
        this._sql.selectAll();
    }

    private void handleFindReplace() {
        this._sql.findReplaceActionPerformed();
    }

    private void handleFindNext() {
        this._sql.findNextActionPerformed();
    }

    private void handleGoToLine() {
        this._sql.goToLineActionPerformed();
        this._sql.requestFocusInWindow();
    }

    private void handleConnect() {
        isql.connectWithPrompt(this._connection);
        if (this._connection.isConnected()) {
            this.clearResultsPanel();
            this.printConnectedMessage();
        }
    }

    private void printConnectedMessage() {
        String server = this._connection.getServerName();
        if (server != null && server.length() == 0) {
            server = null;
        }
        String db = this._connection.getCatalog();
        if (db != null && db.length() == 0) {
            db = null;
        }
        String msg = null;
        msg = server == null ? (db == null ? ISQLResource.getISQLString(GeneralResources.getName(), "CONNECTED") : ISQLResource.getFormattedString(GeneralResources.getName(), "CONNECTED_TO_DATABASE_NO_SERVER", db)) : (db == null ? ISQLResource.getFormattedString(GeneralResources.getName(), "CONNECTED_TO_SERVER", server) : ISQLResource.getFormattedString(GeneralResources.getName(), "CONNECTED_TO_DATABASE", db, server));
        isql.getIO(this._connection).writeln(msg, 0);
    }

    private void handleDisconnect() {
        switch (this._connection.getDatabaseType()) {
            case 1: {
                this._resultPanel.refresh(this._connection, "DISCONNECT FROM ASE");
                break;
            }
            default: {
                this._resultPanel.refresh(this._connection, "DISCONNECT");
            }
        }
        this._sql.requestFocus();
    }

    private String getSelectedSQL() {
        int start = this._sql.getSelectionStart();
        int end = this._sql.getSelectionEnd();
        if (start == end) {
            this._sql.selectAll();
            start = this._sql.getSelectionStart();
            end = this._sql.getSelectionEnd();
        }
        String sql = this._sql.getSelectedText();
        int sqlLen = 0;
        if (sql != null) {
            sqlLen = sql.length();
            boolean selectionWasModified = false;
            int i = 0;
            while (i < sqlLen && Character.isWhitespace(sql.charAt(i))) {
                ++start;
                selectionWasModified = true;
                ++i;
            }
            i = sqlLen - 1;
            while (i >= 0 && Character.isWhitespace(sql.charAt(i))) {
                --end;
                selectionWasModified = true;
                --i;
            }
            if (selectionWasModified) {
                this._sql.setSelectionStart(start);
                this._sql.setSelectionEnd(end);
                sql = this._sql.getSelectedText();
                if (sql == null) {
                    sql = new String();
                }
            }
        } else {
            sql = new String();
        }
        String delim = Preferences.getStringOption(this._connection, "command_delimiter");
        if (!(delim == null || delim.length() == 0 || !sql.endsWith(delim))) {
            sql = sql.substring(0, sql.length() - delim.length());
            if (this._sql.getSelectedText() != null) {
                this._sql.setSelectionEnd(this._sql.getSelectionEnd() - delim.length());
            }
        }
        return sql;
    }

    private void editQuery() {
        try {
            Class.forName("com.sybase.treeTable.JTreeTable");
            Class.forName("com.sybase.asa.QueryEditor.QueryEditor");
        }
        catch (ClassNotFoundException e) {
            return;
        }
        if (this._connection == null) {
            return;
        }
        if (!isql.shouldUseQueryEditor(this._connection)) {
            return;
        }
        int start = this._sql.getSelectionStart();
        int end = this._sql.getSelectionEnd();
        String sql = this.getSelectedSQL();
        if (this._queryEditorDialog == null) {
            Cursor waitCursor = Cursor.getPredefinedCursor(3);
            ParentFrame frame = (ParentFrame)SwingUtilities.getAncestorOfClass(ParentFrame.class, this);
            frame.setCursor(waitCursor);
            if (isql.options.defaultDatabaseType == 1) {
                this._queryEditorDialog = new QueryEditorDialog(this._parent, this._connection.getJDBCConnection(), ISQLHelpManager.getHelpFolder(), ISQLHelpManager.getHelpPrefix(), ISQLHelpManager.getHelpSuffix(), ASEQueryEditor.class);
            } else {
                this._queryEditorDialog = new QueryEditorDialog(this._parent, this._connection.getJDBCConnection(), ISQLHelpManager.getHelpFolder(), ISQLHelpManager.getHelpPrefix(), ISQLHelpManager.getHelpSuffix());
            }
            frame.setCursor(null);
            this._queryEditorDialog.setTitle(ISQLResource.getISQLString(GeneralResources.getName(), "Query Editor"));
            this._queryEditorDialog.getQueryEditor().setCustomizerHost(this);
        } else {
            this._queryEditorDialog.setConnection(this._connection.getJDBCConnection());
        }
        QueryModel m = null;
        if (sql != null && sql.trim().length() > 0) {
            try {
                m = new DefaultQueryModel(sql);
            }
            catch (Exception exception) {
            }
            catch (TokenMgrError tokenMgrError) {
                // empty catch block
            }
            if (m == null) {
                int result;
                String message = ISQLResource.getISQLString(ErrorMessages.getName(), "NotASelectStatement");
                String title = ISQLResource.getISQLString(GeneralResources.getName(), "Query Editor");
                if ((result = SybOptionPane.showOptionDialog(this._parent, message, title, 0, 2, null, null, null)) == 1) {
                    this._sql.setSelectionStart(start);
                    this._sql.setSelectionEnd(end);
                    return;
                }
                m = new DefaultQueryModel();
            }
        } else {
            m = this._connection.getDatabaseType() == 1 ? new DefaultASEQueryModel() : new DefaultQueryModel();
        }
        this._queryEditorDialog.setModel(m);
        boolean ok = this._queryEditorDialog.open() == 0;
        if (ok) {
            sql = this._queryEditorDialog.getModel().getSQLQuery();
            if (this._sql.getSelectedText() != null) {
                this._sql.replaceSelection(sql);
            } else {
                this._sql.setText(sql);
            }
            this._sql.requestFocus();
        }
    }

    boolean isInterruptable() {
        return this.inputStatementInProgress || this.outputStatementInProgress || this._resultPanel.isInterruptable();
    }

    boolean shouldIncludeMenu(String menuName) {
        boolean include;
        int db = this._connection != null && this._connection.isConnected() ? this._connection.getDatabaseType() : isql.options.defaultDatabaseType;
        if (db == 0) {
            include = true;
        } else if (db == 2) {
            include = !menuName.equals("IndexConsultant");
        } else if (db == 1) {
            include = !menuName.equals("IndexConsultant") && !menuName.equals("SQL Syntax") && !menuName.equals("OnlineResources") && !menuName.equals("CheckForSoftwareUpdates");
        } else if (db == 3) {
            include = !menuName.equals("IndexConsultant") && !menuName.equals("Lookup Procedure Name");
        } else {
            include = true;
        }
        if (menuName.equals("Edit Query")) {
            include = isql.shouldUseQueryEditor(this.getConnection());
        }
        return include;
    }

    boolean shouldEnableMenu(String menuName) {
        boolean enabled = true;
        if (this.isInterruptable()) {
            return menuName.equals("Stop");
        }
        if (menuName.equals("Execute Selection")) {
            enabled = this._sql.getText().length() != 0;
        } else if (menuName.equals("Stop")) {
            enabled = this.isInterruptable();
        } else if (menuName.equals("Previous SQL")) {
            enabled = this._connection != null && this._history.canMove(-1);
        } else if (menuName.equals("Next SQL")) {
            enabled = this._connection != null && this._history.canMove(1);
        } else if (!(menuName.equals("Cut") || menuName.equals("Copy") || menuName.equals("Delete"))) {
            if (menuName.equals("Paste")) {
                enabled = true;
            } else if (menuName.equals("Save")) {
                enabled = true;
            } else if (menuName.equals("Start Logging...")) {
                enabled = this._connection != null && !this._logFile.isOpen();
            } else if (menuName.equals("Stop Logging")) {
                enabled = this._connection != null && this._logFile.isOpen();
            } else if (menuName.equals("Undo")) {
                enabled = this._sql.canUndo();
            } else if (menuName.equals("Redo")) {
                enabled = this._sql.canRedo();
            } else if (menuName.equals("Connect")) {
                enabled = this._connection == null || !this._connection.isConnected();
            } else if (menuName.equals("IndexConsultant")) {
                enabled = false;
                if (this._connection != null && this._connection.isConnected()) {
                    int db = this._connection.getDatabaseType();
                    enabled = db == 0 || db == 2;
                }
            } else if (!(menuName.equals("Disconnect") || menuName.equals("Import...") || menuName.equals("GetPlan") || menuName.equals("Export...") || menuName.equals("Edit Query") || menuName.equals("Lookup Table Name") || menuName.equals("Lookup Procedure Name"))) {
                if (menuName.equals("SCCOpen")) {
                    enabled = this.shouldEnableSCCItem(11);
                } else if (menuName.equals("SCCGet")) {
                    enabled = this.shouldEnableSCCItem(0);
                } else if (menuName.equals("SCCCheckOut")) {
                    enabled = this.shouldEnableSCCItem(1);
                } else if (menuName.equals("SCCCheckIn")) {
                    enabled = this.shouldEnableSCCItem(2);
                } else if (menuName.equals("SCCUndoCheckout")) {
                    enabled = this.shouldEnableSCCItem(3);
                } else if (menuName.equals("SCCHistory")) {
                    enabled = this.shouldEnableSCCItem(7);
                } else if (menuName.equals("SCCDiff")) {
                    enabled = this.shouldEnableSCCItem(6);
                } else if (menuName.equals("SCCProperties")) {
                    enabled = this.shouldEnableSCCItem(9);
                } else if (menuName.equals("SCCRun")) {
                    SCC scc = WindowManager.getWindowManager().getSCC();
                    if (scc != null) {
                        enabled = (scc.getCapabilities() & 32) != 0;
                    } else {
                        enabled = false;
                    }
                }
            } else {
                enabled = this._connection != null && this._connection.isConnected();
                if (enabled && menuName.equals("GetPlan") && this._connection.getDatabaseType() == 1) {
                    enabled = enabled && this._connection.getASEVersion().compareTo("15") >= 0;
                }
                if (enabled && menuName.equals("Lookup Procedure Name") && this._connection.getDatabaseType() == 3) {
                    enabled = false;
                }
            }
        } else {
            String s = this._sql.getSelectedText();
            enabled = s != null && s.length() != 0;
        }
        return enabled;
    }

    private boolean shouldEnableSCCItem(int sccCommand) {
        boolean enabled = true;
        WindowManager wm = WindowManager.getWindowManager();
        SCC scc = wm.getSCC();
        if (scc == null) {
            enabled = false;
        } else if (sccCommand == 11) {
            enabled = scc.supportsCommand(sccCommand);
        } else {
            enabled = this._sqlSavedFileName != null && scc.supportsCommand(sccCommand);
            if (enabled) {
                int scStatus = this.getSCCFileStatus(this._sqlSavedFileName);
                if (sccCommand == 2) {
                    enabled = scStatus == -1 || (scStatus & 1) != 0 && (scStatus & 2) != 0 && (scStatus & 0x40) == 0;
                } else if (sccCommand == 3) {
                    enabled = scStatus == -1 || (scStatus & 1) != 0 && (scStatus & 2) != 0 && (scStatus & 0x40) == 0;
                } else if (sccCommand == 0 || sccCommand == 6 || sccCommand == 9 || sccCommand == 7) {
                    enabled = scStatus == -1 || (scStatus & 1) != 0 && (scStatus & 0x40) == 0;
                } else if (sccCommand == 1) {
                    enabled = scStatus == -1 || (scStatus & 1) != 0 && (scStatus & 2) == 0 && (scStatus & 0x40) == 0;
                }
            }
        }
        return enabled;
    }

    private void handleStartLogging() {
        SybFileChooser sfc = new SybFileChooser(274);
        SybFileFilter[] filters = new SybFileFilter[]{new SybFileFilter("sql", ISQLResource.getISQLString(GeneralResources.getName(), "SQL Statements (*.{0})"), null), SybFileFilter.getAllFilesFilter()};
        sfc.setFilters(filters, 0);
        sfc.setDefaultExtension("sql");
        File startingDir = this.getInitialBrowserDirectory("lastFileSaveFolder", null);
        if (sfc.showDialog(this._parent, startingDir, null)) {
            File selectedFile = sfc.getSelectedFile();
            boolean openSuccessfully = this.startLogging(selectedFile.toString());
            if (openSuccessfully) {
                Preferences.setStringOption(this._connection, "isql_log", selectedFile.toString());
                Preferences.setStringOption(null, "lastFileSaveFolder", selectedFile.getParent());
            }
        }
    }

    boolean startLogging(String fileName) {
        this._logFile.open(fileName, true, isql.getIO(this._connection));
        return this._logFile.isOpen();
    }

    void stopLogging() {
        this._logFile.close(isql.getIO(this._connection));
        Preferences.setStringOption(this._connection, "isql_log", "");
    }

    private void handleLookupTable() {
        String title = ISQLResource.getISQLString(GeneralResources.getName(), "Lookup Table Name");
        String emptyTblName = ISQLResource.getISQLString(GeneralResources.getName(), "");
        String[] infos = TableBrowser.create(this._parent, this._connection, title, emptyTblName, 1);
        if (infos != null && infos.length != 0) {
            String unquotedName = infos[0];
            String quotedName = unquotedName.indexOf(32) == -1 ? unquotedName : "\"" + unquotedName + "\"";
            this.insertDelimitedText(quotedName);
            this._sql.requestFocus();
        }
    }

    private void insertDelimitedText(String str) {
        int caretPos = this._sql.getCaretPosition();
        Document d = this._sql.getDocument();
        try {
            String s = d.getText(caretPos - 1, 1);
            if (!(s == null || s.length() == 0)) {
                char ch = s.charAt(0);
                if (!(Character.isWhitespace(ch) || ch == '.' || ch == '\"')) {
                    str = " " + str;
                }
            }
        }
        catch (BadLocationException badLocationException) {
            // empty catch block
        }
        try {
            String s = d.getText(caretPos, 1);
            if (!(s == null || s.length() == 0)) {
                char ch = s.charAt(0);
                if (!(Character.isWhitespace(ch) || ch == '.' || ch == '\"')) {
                    str = str + " ";
                }
            }
        }
        catch (BadLocationException badLocationException) {
            // empty catch block
        }
        this._sql.replaceSelection(str);
    }

    private void handleLookupProcedure() {
        String procedure = ProcedureBrowser.create(this._parent, this._connection);
        if (procedure != null) {
            this._sql.replaceSelection(procedure);
            this._sql.requestFocus();
        }
    }

    private void handleIndexWizard() {
        String[] rowsFile = new String[1];
        boolean setFolder = Preferences.getBooleanOption(this._connection, "setInitialFolderForFileBrowsers");
        if (setFolder) {
            rowsFile[0] = Preferences.getStringOption(null, "lastFileSaveFolder");
        }
        String sql = this.getSelectedSQL();
        String delim = Preferences.getStringOption(this._connection, "command_delimiter");
        if (delim.length() > 0) {
            int delimPos = sql.indexOf(delim);
            if (delimPos > 0) {
                sql = sql.substring(0, delimPos);
            }
        }
        if (delim != null && delim.length() > 0) {
            IndexWizard.create(this._parent, this._connection.getJDBCConnection(), sql, delim.charAt(0), rowsFile, ISQLHelpManager.getHelpFolder(), ISQLHelpManager.getHelpPrefix(), ISQLHelpManager.getHelpSuffix(), 0, 0L, this._connection.getASAMajorVersionNumber());
            Preferences.setStringOption(null, "lastFileSaveFolder", rowsFile[0]);
        }
    }

    private void handleExecuteClick() {
        this._sql.selectAll();
        this.handleExecuteSelectionClick();
    }

    private void handleGetPlan() {
        if (this._connection == null) {
            return;
        }
        if (!isql.ensureConnected(this._connection)) {
            return;
        }
        String command = this._sql.getSelectedText();
        if (command == null || command.length() == 0) {
            command = this._sql.getText();
        }
        String delim = Preferences.getStringOption(this._connection, "command_delimiter");
        if (delim.length() > 0) {
            int delimPos = command.indexOf(delim);
            if (delimPos > 0) {
                command = command.substring(0, delimPos);
            }
        }
        this._history.add(new HistoryItem(command));
        this._resultPanel.refreshPlan(this._connection, command);
    }

    private void handleExecuteSelectionClick() {
        String sql = this._sql.getSelectedText();
        if (sql == null || sql.length() == 0) {
            sql = this._sql.getText();
            if (sql == null || sql.length() == 0) {
                return;
            }
        }
        if (this._planFileName != null) {
            this._planFileName = null;
            this.fireUpdateWindowTitleEvent();
        }
        this._history.add(new HistoryItem(sql));
        int start = this._sql.getSelectionStart();
        int lineNumber = 0;
        if (start == this._sql.getSelectionEnd()) {
            this._sql.selectAll();
        } else {
            lineNumber = this._sql.getCaretLineAndColumn(start).y - 1;
        }
        if (!sql.endsWith("\n")) {
            sql = sql.concat("\n");
        }
        this._resultPanel.refresh(this._connection, sql, lineNumber);
        if (this._connection == null || !this._connection.isConnected()) {
            this.fireUpdateWindowTitleEvent();
        }
        if (this._sql != null) {
            this._sql.requestFocus();
        }
    }

    private void handlePreviousSQLClick() {
        String oldSqlText = this._sql.getText();
        HistoryItem item = this._history.move(-1);
        if (item != null) {
            if (item.sql.equals(oldSqlText) && this._history.canMove(-1)) {
                item = this._history.move(-1);
            }
            this._sql.setText(item.sql);
        }
    }

    private void handleNextSQLClick() {
        HistoryItem item = this._history.move(1);
        if (item != null) {
            this._sql.setText(item.sql);
        }
    }

    private void handleSQLHistoryClick() {
        HistoryListDialog historyDialog = new HistoryListDialog(this._parent);
        if (historyDialog.create(this._history, this._connection)) {
            this._sql.setText(historyDialog.getSelectedText());
        }
    }

    History getHistory() {
        return this._history;
    }

    void stopTheCurrentCommand() {
        if (!this._interruptPending) {
            this._interruptPending = true;
            if (this.inputStatementInProgress) {
                this.interruptInputStatement = true;
            } else if (this.outputStatementInProgress) {
                this.interruptOutputStatement = true;
            } else {
                this._resultPanel.interrupt();
            }
        }
    }

    void updateResultSetTableFont() {
        if (this._resultPanel != null) {
            this._resultPanel.updateResultSetTableFont();
        }
    }

    void setShowResultsAsText(boolean showAsText) {
        if (this._resultPanel != null) {
            this._resultPanel.setShowResultsAsText(showAsText);
        }
    }

    void updateResultSetTableTruncationLength() {
        if (this._resultPanel != null) {
            this._resultPanel.updateResultSetTableTruncationLength();
        }
    }

    private void notifyWindowTitleChange() {
        this.fireUpdateWindowTitleEvent();
    }

    void addISQLListener(ISQLListener l) {
        if (l != null) {
            if (this._listeners == null) {
                this._listeners = new EventListenerList();
            }
            this._listeners.add(ISQLListener.class, l);
        }
    }

    void removeISQLListener(ISQLListener l) {
        if (l != null && this._listeners != null) {
            this._listeners.remove(ISQLListener.class, l);
        }
    }

    private void fireUpdateWindowTitleEvent() {
        ISQLEvent evt = null;
        if (this._listeners != null) {
            Object[] listeners = this._listeners.getListenerList();
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] != ISQLListener.class) continue;
                if (evt == null) {
                    evt = new ISQLEvent(this);
                }
                ((ISQLListener)listeners[i + 1]).updateWindowTitle(evt);
            }
        }
    }

    String getWindowTitle() {
        String windowTitle = null;
        if (this._planFileName != null) {
            windowTitle = this._connection == null || !this._connection.isConnected() ? this._planFileName : ISQLResource.getFormattedString(GeneralResources.getName(), "{0} - {1}", this._planFileName, this._connection.getDescription());
        } else if (this._connection == null || !this._connection.isConnected()) {
            windowTitle = this._sqlSavedFileName == null ? ISQLResource.getISQLString(GeneralResources.getName(), "(Not Connected)") : (this._sqlSavedFileIsEditable ? this._sqlSavedFileName.getName() : ISQLResource.getFormattedString(GeneralResources.getName(), "WindowTitleReadOnlyFile", this._sqlSavedFileName.getName()));
        } else if (this._sqlSavedFileName == null) {
            windowTitle = this._connection.getDescription();
        } else if (this._sqlSavedFileIsEditable) {
            windowTitle = ISQLResource.getFormattedString(GeneralResources.getName(), "{0} - {1}", this._sqlSavedFileName.getName(), this._connection.getDescription());
        } else {
            windowTitle = ISQLResource.getFormattedString(GeneralResources.getName(), "WindowTitleConnectedWithReadOnlyFile", this._sqlSavedFileName.getName(), this._connection.getDescription());
        }
        return windowTitle;
    }

    void notifyPreferencesChanged() {
        boolean showSeparately = Preferences.getBooleanOption(null, "showSeparateMessagesPane");
        if (showSeparately != this._resultPanel.getShowMessagesSeparately()) {
            Container parent = this._resultPanel.getParent();
            parent.remove((Component)this._resultPanel);
            this._resultPanel.release();
            this._resultPanel = new ResultsPanel(this._parent, this._connection);
            parent.add(this._resultPanel);
        }
    }

    private void setGraphicalPlan(Reader r) {
        this._resultPanel.setGraphicalPlan(r);
    }

    @Override
    public CustomizeDialog getCustomizeDialog(Window parent) {
        CustomizeDialog cd = parent instanceof Frame ? new CustomizeDialog((Frame)parent) : new CustomizeDialog((Dialog)parent);
        cd.setTitle(Platform.isMacOS() ? ISQLResource.getISQLString(GeneralResources.getName(), "Preferences") : ISQLResource.getISQLString(GeneralResources.getName(), "Options"));
        Customizable[] components = OptionsPageController.getCustomizableComponents(cd, this._connection);
        for (int i = 0; i < components.length; ++i) {
            cd.addCustomizationPages(components[i]);
        }
        cd.addCustomizationPages(this._sql);
        if (isql.shouldUseQueryEditor(this._connection)) {
            QueryEditor queryEditor = null;
            if (this._queryEditorDialog != null) {
                queryEditor = this._queryEditorDialog.getQueryEditor();
            } else {
                queryEditor = new QueryEditor(this._parent, null);
                QueryEditor.setHelpFolder(ISQLHelpManager.getHelpFolder(), ISQLHelpManager.getHelpPrefix(), ISQLHelpManager.getHelpSuffix());
            }
            cd.addCustomizationPages(queryEditor);
        }
        if (OEMSupport.getOEMSupport().getCheckForUpdates()) {
            cd.addCustomizationPages(ISQLUpdateService.getCustomizable());
        }
        return cd;
    }

    boolean openCustomizationDialog(JFrame parent) {
        CustomizeDialog dialog = this.getCustomizeDialog(parent);
        UIUtils.ensureWindowIsVisible(dialog);
        dialog.setVisible(true);
        dialog.destroy();
        if (dialog.wasOKClicked()) {
            ISQLConnection con = this.getConnection();
            if (con instanceof ISQLConnectionImpl) {
                ((ISQLConnectionImpl)con).updateCachedPreferences();
            }
            Preferences.save(con);
            this.notifyPreferencesChanged();
        }
        return true;
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        this._sql.requestFocus();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    int displaySCCMessage(int severity, String message) {
        int response = 0;
        if (this._resultPanel != null) {
            IO msgPanelIO = this._resultPanel.getMessagePanelIO();
            if (msgPanelIO != null) {
                int msgType = severity == 3 ? 2 : 0;
                msgPanelIO.writeln(message, msgType);
            }
        }
        return response;
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (!this._sqlSavedFileIsEditable && (e.getModifiersEx() & 0x2380) == 0 && Preferences.getBooleanOption(null, "autoCheckout") && this.shouldEnableSCCItem(1)) {
            this.handleSCCCheckOut();
        }
    }

}
