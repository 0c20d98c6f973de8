/*
 * Shows a dialog where the user narrows a database's tables by typing a name prefix and ticking
 * table kinds, then picks one or more of them and hands the chosen names back to the caller of
 * create. create builds the dialog, shows it, tears down its listeners with destroyGUI and returns
 * _tableNames. Typing restarts a one-shot timer. The timer, the kind checkboxes and the database
 * combo box all route through actionPerformed to refreshList, which rebuilds the list from
 * ISQLConnection.listTables. Checkbox states live in static fields, so the next dialog opens with
 * the same choices.
 */
package sybase.isql;

import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybComboBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybModalDialog;
import com.sybase.util.UIUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Acts as its own listener for every button, checkbox, the combo box, the timer, the pattern
 * field's document and the list's mouse clicks; actionPerformed tells these apart by event source.
 */
class TableBrowser extends SybModalDialog implements ActionListener, DocumentListener, MouseListener {

    /**
     * Treated as bit flags. The constructor only tests bit 1, so a mode of 3 also gives single
     * selection.
     */
    static final int SINGLE_SELECTION = 1;
    static final int MULTI_SELECTION = 2;

    private static boolean _initShowTables = true;           // static so the checkbox choices are kept
    private static boolean _initShowSystemTables = false;    // between instances
    private static boolean _initShowViews = false;
    private static boolean _initShowOwnerNames = false;
    
    private static final int FIELD_WIDTH          = 10;
    private static final int VERT_SPACING         = 8;
    private static final int MAJOR_VERT_SPACING   = 16;
    private static final int HORIZ_SPACING        = 5;
    private static final int HORIZ_INDENT         = 16;
    /**
     * Milliseconds of quiet after the last edit before the list is reloaded; the timer is
     * one-shot, so each burst of typing causes at most one reload.
     */
    private static final int TIMER_DELAY          = 800;

    private static final String ESCAPE_KEY_COMMAND   = "EscapeKey";
    private static final String SHOW_COLUMNS_COMMAND = "ShowColumns";
    private static final String F1_KEY               = "F1_KEY";

    /**
     * Result returned by create. It stays null unless OK, a double click or a successful Show
     * Columns fills it.
     */
    protected String [] _tableNames = null;

    protected SybButton _ok = null;
    protected SybButton _cancel = null;
    protected SybButton _help = null;
    protected SybButton _showColumns = null;
    protected JList _list = null;
    protected JTextField _pattern = null;
    protected SybCheckBox _tables = null;
    protected SybCheckBox _systemTables = null;
    protected SybCheckBox _views = null;
    protected SybCheckBox _showOwnerNames = null;
    protected ISQLConnection _connection;
    protected Timer _timer = null;
    protected SybComboBox _dbComboBox = null;
    /**
     * Catalog that was current on the connection when the dialog opened; it is used only to
     * preselect the combo box entry.
     */
    protected String _dbName = null;
    /**
     * Set while refreshList2 runs, so that a refresh requested meanwhile is deferred to the timer
     * instead of nesting inside the first one.
     */
    private boolean _refreshInProgress = false;

    protected TableBrowser(JDialog dialog, 
                           ISQLConnection connection, 
                           String title, 
                           String description, 
                           int selectionMode ) {

        super( dialog, title );
        constructor( (Component) dialog, connection, title, description, selectionMode );
    }

    protected TableBrowser(JFrame frame, 
                           ISQLConnection connection, 
                           String title, 
                           String description, 
                           int selectionMode ) {

        super( frame, title );
        constructor( (Component) frame, connection, title,description, selectionMode );
    }

    /**
     * Shared body of both constructors. It lays everything out in one GridBagLayout panel, with
     * the step labels in column 0 and the content from column 1 on, then loads the list once
     * before packing and placing the dialog.
     */
    private void constructor(Component parent, 
                             ISQLConnection connection, 
                             String title, 
                             String description, 
                             int selectionMode ) {

        _connection = connection;
        _timer = new Timer( TIMER_DELAY, this );
        _timer.setRepeats( false );
        ISQLResource resource = ISQLResource.getISQLResource( TableBrowserResources.getName() );

        GridBagLayout gbl = new GridBagLayout();
        JPanel panel = new JPanel();
        panel.setLayout( gbl );
        panel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        int row = 0;

        SybLabel stepOneLabel = new SybLabel(resource.getISQLString("1."));
        c.gridx = 0; 
        c.gridy = row; 
        c.gridwidth = 1; 
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0,0,0,HORIZ_SPACING);
        gbl.setConstraints( stepOneLabel, c );
        panel.add( stepOneLabel );

        SybLabel label = new SybLabel(resource.getISQLString("Type the first few characters of the table you\'re looking for"));
        c.gridx = 1; 
        c.gridy = row; 
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the component ends its row; the
        // same value is used for every full-width row below.
        c.gridwidth = 0; 
        c.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints( label, c );
        panel.add( label );
        row++;

        _pattern = new JTextField();
        _pattern.getDocument().addDocumentListener( this );
        label.setLabelFor( _pattern );

        c.gridx = 1; 
        c.gridy = row; 
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 0; 
        c.insets = new Insets(VERT_SPACING,0,0,0);
        gbl.setConstraints(_pattern,c);
        panel.add( _pattern );
        row++;

        SybLabel stepTwoLabel = new SybLabel(resource.getISQLString("2."));
        c.gridx = 0; 
        c.gridy = row; 
        c.gridwidth = 1; 
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(MAJOR_VERT_SPACING,0,0,HORIZ_SPACING);
        gbl.setConstraints( stepTwoLabel, c );
        panel.add( stepTwoLabel );

        label = new SybLabel( resource.getISQLString( TableBrowserResources.CLICK_THE_TABLE ) );
        c.gridx = 1; 
        c.gridy = row; 
        c.gridwidth = 0; 
        c.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(label,c);
        panel.add(label);
        row++;

        // database type 1 offers a choice of databases to browse
        if ( _connection.getDatabaseType() == 1 ) {
            c.gridx = 1; 
            c.gridy = row; 
            c.gridwidth = 0; 
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(VERT_SPACING,0,0,0);
            _dbComboBox = new SybComboBox();
            gbl.setConstraints( _dbComboBox, c);
            panel.add(_dbComboBox);
            _dbName = _connection.getCatalog();
            Iterator dbList = _connection.getDatabaseNames().iterator();
            while (dbList.hasNext()) 
                _dbComboBox.addItem(dbList.next());
            _dbComboBox.setSelectedItem(_dbName);
            _dbComboBox.addActionListener(this);
            row++;
        }
        
        _list = new JList();
        // A mode with bit 1 set gives JList single selection. MULTI_SELECTION alone (2) leaves
        // that bit clear and allows multiple intervals.
        _list.setSelectionMode(((selectionMode & SINGLE_SELECTION) != 0 ?
                                ListSelectionModel.SINGLE_SELECTION 
                                : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION )
                               );
        _list.addMouseListener(this);
        label.setLabelFor(_list);
        JScrollPane scrollPane = new JScrollPane(_list);

        c.gridx = 1; 
        c.gridy = row;
        c.gridwidth = 0; 
        c.fill = GridBagConstraints.BOTH;
        // Only the list's scroll pane gets weight, so it alone absorbs any extra space in the
        // panel.
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets(VERT_SPACING,0,0,0);
        panel.add( scrollPane, c );
        row++;

        _tables = new SybCheckBox(resource.getISQLString(TableBrowserResources.TABLES));
        // Each checkbox starts from its static field, which restores the choices made in the
        // previous dialog.
        _tables.setSelected(_initShowTables);
        _tables.addActionListener(this);
        c.weightx = 0;
        c.weighty = 0;
        c.gridx = 1; 
        c.gridy = row; 
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(VERT_SPACING,0,0,HORIZ_SPACING);
        panel.add(_tables, c);

        _systemTables = new SybCheckBox(resource.getISQLString(TableBrowserResources.SYSTEM_TABLES));
        _systemTables.setSelected(_initShowSystemTables);
        _systemTables.addActionListener(this);
        c.gridx = 2; 
        c.gridy = row; 
        c.fill = GridBagConstraints.NONE;
        panel.add(_systemTables,c);

        // database type 3 has no views and no owner names
        if ( _connection.getDatabaseType() != 3 ) {
            _views = new SybCheckBox(resource.getISQLString(TableBrowserResources.VIEWS));
            _views.setSelected(_initShowViews);
            _views.addActionListener(this);
            c.gridx = 3; 
            c.gridy = row;
            c.fill = GridBagConstraints.NONE;
            panel.add(_views,c);
        }
        row++;

        if ( _connection.getDatabaseType() != 3 ) {
            _showOwnerNames = new SybCheckBox(resource.getISQLString(TableBrowserResources.SHOW_OWNER_NAMES));
            _showOwnerNames.setSelected(_initShowOwnerNames);
            _showOwnerNames.addActionListener(this);
            c.gridx = 1; 
            c.gridy = row;
            c.fill = GridBagConstraints.NONE;
            panel.add(_showOwnerNames,c);
            row++;
        }
        
        JSeparator separator = new JSeparator();
        c.gridx = 0;
        c.gridy = row;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = c.weighty = 0;
        c.gridwidth = 0;
        c.insets = new Insets(VERT_SPACING,0,0,0);
        panel.add(separator,c);
        row++;
        
        _showColumns = new SybButton(resource.getISQLString(TableBrowserResources.SHOW_COLUMNS));
        _showColumns.addActionListener(this);
        
        _ok = new SybButton(resource.getISQLString(TableBrowserResources.OK));
        _ok.addActionListener(this);
        // Makes Enter press OK unless the focused component consumes the key itself.
        getRootPane().setDefaultButton(_ok);

        _cancel = new SybButton(resource.getISQLString(TableBrowserResources.CANCEL));
        _cancel.addActionListener(this);

        _help = new SybButton(resource.getISQLString(TableBrowserResources.HELP));
        _help.addActionListener(this);

        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons,BoxLayout.X_AXIS));

        buttons.add(Box.createHorizontalGlue());
        buttons.add(_showColumns);
        buttons.add(Box.createRigidArea( new Dimension( HORIZ_SPACING, 0 ) ) );
        buttons.add(_ok);
        buttons.add(Box.createRigidArea( new Dimension( HORIZ_SPACING, 0 ) ) );
        buttons.add(_cancel);
        buttons.add(Box.createRigidArea( new Dimension( HORIZ_SPACING, 0 ) ) );
        buttons.add(_help);

        // Only OK, Cancel and Help are matched in width; Show Columns keeps its own size.
        DialogUtils.makeComponentsSameWidth( new JButton[] { _ok, _cancel, _help } );
        c.gridx = 1;
        c.gridy = row;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.weighty = 0;
        c.gridwidth = 0;
        c.insets = new Insets(VERT_SPACING,0,0,0);
        gbl.setConstraints(buttons,c);
        panel.add(buttons);
        row++;
        
        Container contentPane = getContentPane();
        contentPane.add( panel );

        // Removing Enter from the pattern field's keymap lets the key reach the default OK button
        // rather than being handled by the field.
        _pattern.getKeymap().removeKeyStrokeBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        // F1 fires on key release anywhere in the focused window, while Escape and F7 fire on
        // press when focus is inside the dialog. All three arrive in actionPerformed with these
        // strings as the action command.
        getRootPane().registerKeyboardAction(this, F1_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);
        getRootPane().registerKeyboardAction(this, ESCAPE_KEY_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        getRootPane().registerKeyboardAction(this, SHOW_COLUMNS_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        String scrollUpKey = "ScrollUp";
        String scrollDownKey = "ScrollDown";

        // Up and Down in the pattern field move the list selection, so the user can type and pick
        // a table without leaving the field.
        InputMap inputMap = _pattern.getInputMap(JComponent.WHEN_FOCUSED);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, false), scrollUpKey);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, false), scrollDownKey);
        
        ActionMap actionMap = _pattern.getActionMap();
        
        actionMap.put(scrollUpKey, new AbstractAction(){
            public void actionPerformed(ActionEvent ae) {
                
                int selectedIndex = _list.getSelectedIndex();
                --selectedIndex;
                // With no selection, getSelectedIndex is -1, so Up gives -2, which is clamped to
                // 0. From row 0 the selection stays at 0.
                if (selectedIndex < 0) {
                    selectedIndex = 0; 
                }
                _list.setSelectedIndex(selectedIndex);
                _list.ensureIndexIsVisible(selectedIndex);
            }
        });
        
        actionMap.put(scrollDownKey, new AbstractAction(){
            public void actionPerformed(ActionEvent ae) {
                
                int selectedIndex = _list.getSelectedIndex();
                ++selectedIndex;
                int listSize = _list.getModel().getSize();
                // Down past the end is clamped. With 5 rows and row 4 selected, 5 equals the size
                // and becomes 4. With no selection, -1 becomes 0.
                if (selectedIndex == listSize) {
                    selectedIndex = listSize-1; 
                }
                _list.setSelectedIndex(selectedIndex);
                _list.ensureIndexIsVisible(selectedIndex);
            }
        });
        
        // A null title falls back to the localized SELECT_TABLE text.
        if (title == null)
            setTitle(resource.getISQLString(TableBrowserResources.SELECT_TABLE));
        else setTitle(title);

        // The first load uses the empty pattern, which refreshList2 turns into "%", so every name
        // of the ticked kinds is listed.
        refreshList();
        Dimension size = panel.getPreferredSize();
        // Keeps the panel at least 300 wide even when its labels are short.
        size.width = Math.max(size.width, 300);
        panel.setPreferredSize(size);
        pack();
        setResizable(false);
        setLocationRelativeTo(parent);
        UIUtils.ensureWindowIsVisible(this);
    }

    /**
     * Runs after the dialog is hidden. It unregisters the three key bindings and the default
     * button, then detaches this object from every component it was registered on, so none of them
     * can call back after teardown. Most fields are nulled, so no other method may run afterwards.
     */
    private void destroyGUI() {
        
        if ( _timer.isRunning() ) {
        
            _timer.stop();
            _timer.removeActionListener( this );
            _timer = null;
        }
        
        getRootPane().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false) );
        getRootPane().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true) );
        getRootPane().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0, false) );
        getRootPane().setDefaultButton( null );

        _pattern.getDocument().removeDocumentListener( this );
        _pattern = null;

        _tables.removeActionListener( this );
        _tables = null;
        
        _systemTables.removeActionListener( this );
        _systemTables = null;
        
        // _views, _showOwnerNames and _dbComboBox exist only for some database types, hence the
        // null checks.
        if ( _views != null ) {
        
            _views.removeActionListener( this );
            _views = null;
        }
        
        if ( _showOwnerNames != null ) {
        
            _showOwnerNames.removeActionListener( this );
            _showOwnerNames = null;
        }
        
        _showColumns.removeActionListener( this );
        _showColumns = null;
        
        _ok.removeActionListener( this );
        _ok = null;
        
        _cancel.removeActionListener( this );
        _cancel = null;
        
        _help.removeActionListener( this );
        _help = null;
        
        if ( _dbComboBox != null ) {
        
            _dbComboBox.removeActionListener( this );
            _dbComboBox = null;
        }

        _list.removeMouseListener( this );
        _list = null;
        
        _connection = null;
        
        DialogUtils.removeComponents(this);
    }

    
    /**
     * If a refresh is already under way, the timer is restarted so the request runs again 800 ms
     * later instead of nesting. The finally block clears the flag even when refreshList2 throws.
     */
    protected void refreshList() {

        if ( _refreshInProgress ) {
        
            _timer.restart();
            
        } else {
        
            try {
            
                _refreshInProgress = true;
                refreshList2();
                
            } finally {
            
                _refreshInProgress = false;
            }
        }
    }
    
    /**
     * Rebuilds the list from the current pattern, kind checkboxes and database choice, then
     * restores the previous selection and focus where it can.
     */
    protected void refreshList2() {

        Object [] tableNames = null;
        // Focus owner and selection are captured first because setListData replaces the model and
        // drops the selection.
        Component focusOwner = getFocusOwner();
        // The list only ever receives OwnerAndName arrays or an empty array, so the cast holds.
        OwnerAndName previousSel = (OwnerAndName)_list.getSelectedValue();

        String tableNamePattern = _pattern.getText();

        // without a wildcard, match the text as a prefix
        if ( tableNamePattern.indexOf('%') == -1 ) {
            // For example, "emp" becomes "emp%", while "e%p" is passed as typed and an empty field
            // becomes "%".
            tableNamePattern += "%";
        }
        
        // The kinds form a bit mask: tables 1, system tables 2, views 4. Tables plus views gives
        // 5, and all three give 7.
        int tableType = 0;           // default is no type
        if ( _tables.isSelected() )        tableType += 1;    // tables
        if ( _systemTables.isSelected() ) tableType += 2;     // system tables
        if( _views != null ) {
          if( _views.isSelected() )          tableType += 4;  // views
        }
        
        // With no kind ticked, nothing is queried and the list is simply emptied.
        if ( (tableType&7) == 0 ) {

            _list.setListData( new Object[ 0 ] );
            return;
        }
        
        String catalog = null;
        if ( _dbComboBox != null ) 
            catalog = _dbComboBox.getSelectedItem().toString();

        ArrayList ownerNames = new ArrayList();
        ArrayList tableNames2 = new ArrayList();
        
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); 
        // listTables fills the two lists in parallel, with one owner and one table name per index;
        // the loop below pairs them by index.
        _connection.listTables( catalog, null, tableNamePattern, tableType, ownerNames, tableNames2 );
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); 

        // Set before the entries are built and sorted, so the owner-name checkbox state is in
        // place when Arrays.sort and binarySearch compare them.
        OwnerAndName.sortByOwnerThenName = _showOwnerNames != null && _showOwnerNames.isSelected();
        OwnerAndName [] ownerAndNames = new OwnerAndName[ownerNames.size()];
        for ( int i = 0; i < ownerNames.size(); i++ ) {
            ownerAndNames[ i ] = new OwnerAndName( (String)ownerNames.get( i ), (String)tableNames2.get( i ) );
        }
        Arrays.sort( ownerAndNames );
        _list.setListData( ownerAndNames );

        if ( ownerAndNames.length > 0 ) {

            int ndx = 0;
            if ( previousSel != null ) {

                // binarySearch relies on the array having just been sorted. A negative result
                // means the old selection is no longer listed, so the first row is chosen instead.
                ndx = Arrays.binarySearch( ownerAndNames, previousSel );
                if ( ndx < 0 ) {

                    ndx = 0;
                }
            }
            _list.setSelectedIndex( ndx );
            _list.ensureIndexIsVisible( ndx );
        }

        // Returns focus to where it was before the rebuild, for example keeping the caret in the
        // pattern field while typing.
        if ( focusOwner != null ) { 
        
            focusOwner.requestFocus();
        }
    }

    /**
     * Dispatches by event source first. It falls back to the action command for the keyboard
     * actions registered on the root pane, whose events do not come from any of the compared
     * fields.
     */
    public void actionPerformed( ActionEvent event ) {
        
        Object source = event.getSource();

        if ( source == _ok ) {
        
            handleOK();

        } else if ( source == _cancel ) {
        
            handleCancel();

        } else if ( source == _tables  ||
                    (_views != null  &&  source == _views) ||
                    source == _systemTables  ||
                    source == _showOwnerNames ) {
        
            if ( source == _tables ) {
                _initShowTables = _tables.isSelected();
            } else if ( source == _views ) {
                _initShowViews = _views.isSelected();
            } else if ( source == _systemTables ) {
                _initShowSystemTables = _systemTables.isSelected();
            } else if ( source == _showOwnerNames ) {
                _initShowOwnerNames = _showOwnerNames.isSelected();
            }
            // The checkbox state has already been saved for later dialogs. Stopping the pending
            // timer keeps it from repeating the refresh that runs immediately here.
            _timer.stop();
            refreshList();

        } else if ( source == _dbComboBox ) {

            // A database change also refreshes at once and cancels any pending timed refresh.
            _timer.stop();
            refreshList();
         
        } else if ( source == _timer ) {
        
            refreshList();

        } else if ( source == _showColumns ) {

            handleBrowseColumns();
            
        } else if( source == _help  || event.getActionCommand().equals( F1_KEY ) ) {
        
            handleHelp();
        
        } else {

            String command = event.getActionCommand();
            if ( command != null ) {

                if ( command.equals( ESCAPE_KEY_COMMAND ) ) {

                    handleCancel();

                } else if ( command.equals( SHOW_COLUMNS_COMMAND ) ) {

                    handleBrowseColumns();
                }
            }
        }
    }

    /**
     * Opens the column browser for the selected entry. If it returns a name, that name becomes the
     * sole result and this dialog closes itself; without a selection nothing happens.
     */
    private void handleBrowseColumns () {

        Object sel = _list.getSelectedValue();
        if ( sel != null ) {

            String tblName = ColumnBrowser.create( this, _connection, (OwnerAndName)sel );
            if ( tblName != null ) {

                _tableNames = new String[ 1 ];
                _tableNames[ 0 ] = tblName;
                // Disabling OK, Cancel and Help keeps the user from replacing the result before
                // the dialog closes.
                _ok.setEnabled( false );
                _cancel.setEnabled( false );
                _help.setEnabled( false );
                // close this dialog as soon as it is active again
                Runnable doclick = new Runnable() {
                    public void run() {
                        // The runnable re-posts itself to the event queue until this dialog is
                        // active again, then re-enables Cancel and clicks it. That hides the
                        // dialog and leaves _tableNames as set above.
                        if ( isActive() ) {
                            _cancel.setEnabled( true );
                            _cancel.doClick();
                        } else {
                            SwingUtilities.invokeLater( this );
                        }
                    }
                };
                SwingUtilities.invokeLater( doclick );
            }
        }
    }
    
    /**
     * Copies the string forms of all selected entries into _tableNames. With nothing selected the
     * result is an empty array, not null.
     */
    private void handleInsert() {

        Object [] tables = _list.getSelectedValues();
        _tableNames = new String[ tables.length ];
        for ( int x = 0; x < _tableNames.length; x++ ) {

            _tableNames[ x ] = tables[ x ].toString();
        }
    }

    private void handleOK() {

        handleInsert();
        setVisible( false );
    }

    private void handleCancel() {

        setVisible( false );
    }

    private void handleHelp() {

        ISQLHelpManager.showHelpIndex(this, "HELP_ISQL_TABLE_BROWSER");
    }
        
    /**
     * The names are read after setVisible(true) returns and destroyGUI has run. The result is null
     * if the dialog was closed by Cancel or Escape with no earlier result.
     */
    static String [] create( JDialog parent, 
                             ISQLConnection connection, 
                             String title, 
                             String description, 
                             int selectionMode ) {

        TableBrowser browser = new TableBrowser(parent, connection, title, description, selectionMode);
        browser.setVisible( true );
        browser.destroyGUI();
        return browser._tableNames;
    }
    
    /**
     * Same sequence as the dialog-parented variant, for a frame parent.
     */
    static String [] create( JFrame parent, 
                             ISQLConnection connection, 
                             String title, 
                             String description, 
                             int selectionMode ) {

        TableBrowser browser = new TableBrowser(parent, connection, title, description, selectionMode);
        browser.setVisible( true );
        browser.destroyGUI();
        return browser._tableNames;
    }
    
    /**
     * A double click selects the row under the pointer and accepts the dialog like OK;
     * locationToIndex picks the nearest row.
     */
    public void mouseClicked(MouseEvent event) {
        
        if ( event.getClickCount() == 2 ) {
        
            int ndx = _list.locationToIndex( event.getPoint() );
            _list.setSelectedIndex( ndx );
            handleOK();
        }
    }

    /**
     * Only clicks are used, so the remaining MouseListener methods are empty.
     */
    public void mouseEntered(MouseEvent event) {
    
    }

    public void mouseExited(MouseEvent event) {

    }

    public void mousePressed(MouseEvent event) {

    }

    public void mouseReleased(MouseEvent event) {

    }

    /**
     * Every edit of the pattern restarts the timer, so the list reloads only after 800 ms without
     * further typing.
     */
    public void changedUpdate(DocumentEvent event) {
    
        _timer.restart();
    }

    public void insertUpdate(DocumentEvent event) {

        _timer.restart();
    }

    public void removeUpdate(DocumentEvent event) {

        _timer.restart();
    }
}
