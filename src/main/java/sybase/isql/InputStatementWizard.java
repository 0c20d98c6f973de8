/*
 * Runs a modal, multi-card import wizard that works out how a text file maps onto a database table
 * and, if the user asks, creates that table. create() builds the dialog, blocks while it is shown,
 * and returns the static result that Finish or Cancel sets. CardPanel steps through one of three
 * card sequences, chosen from the file format. Each Next or Finish first calls the current card's
 * commit(), which writes the user's choices into the shared InputOutputOptions and may reset the
 * wizard-wide column arrays. Those arrays (names, types, widths, precisions, scales, key and null
 * flags) are shared by every card, are resized by fixupColumnMetaData, and are served back by the
 * wizard itself as a TableGenitor when a new table is created.
 */
package sybase.isql;

import com.sybase.util.DialogUtils;
import com.sybase.util.NumericTextField;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybModalDialog;
import com.sybase.util.SybOptionPane;
import com.sybase.util.SybRadioButton;
import com.sybase.util.UIUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.sql.Types;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.Document;

/**
 * Implements ActionListener for its four buttons and the Escape binding. It also implements
 * TableGenitor, so createDatabaseTable can hand the wizard itself to ISQLConnection.createTable to
 * describe the columns collected on the cards.
 */
class InputStatementWizard extends SybModalDialog implements ActionListener, TableGenitor
{
    /**
     * Action command of the Escape binding registered on the root pane. actionPerformed matches
     * this string to send Escape to Cancel, and destroy unregisters the same keystroke.
     */
    private static final String ESCAPE_KEY_COMMAND = "EscapeKey";

    private static final int DEFAULT_COLUMN_TYPE = Types.VARCHAR;
    /**
     * Length or precision each new column gets until the user changes it. getColumnWidth also
     * falls back to it for non-decimal columns while no per-column array exists.
     */
    private static final int DEFAULT_COLUMN_PRECISION	 = 254;
    /**
     * Scale given to every new column by initializeColumnMetaData and fixupColumnMetaData, and the
     * fallback returned by getColumnScale.
     */
    private static final int DEFAULT_COLUMN_SCALE        = 6;

    /**
     * Points at the dialog from its constructor until destroy runs. Because the field is static,
     * it holds at most one wizard at a time.
     */
    static InputStatementWizard TheWizard = null;
    private ISQLConnection _connection;
    /**
     * Result returned by create(). It is static because it is read after the dialog has been
     * hidden and destroyed. create() resets it to false, and only dismiss writes it; the value
     * true comes only from handleFinish.
     */
    private static boolean _retcode;
    private CardPanel _cardPanel;
    private SybButton _backButton;
    private SybButton _nextButton;
    private SybButton _finishButton;
    private SybButton _cancelButton;
    /**
     * Options shared with the caller. Every card's commit writes into this object, and the file
     * name, format, importer and previewer are read back from it.
     */
    private InputOutputOptions _options;

    /**
     * Each name is used both as the CardLayout constraint and, through setName in the card's
     * constructor, as the card's component name. CardPanel shows cards by getName(), so the two
     * must stay identical.
     */
    private static final String TABLE_NAME_PANEL     = "tableName";
    private static final String ASCII_PANEL          = "asciiOptions";
    private static final String COLWIDTH_PANEL       = "colWidthOptions";
    private static final String TEXT_FORMAT_PANEL    = "textFormat";
    private static final String COLUMN_DETAILS_PANEL = "columnDetails";

    private WizardPanel _tableNamePanel;
    private WizardPanel _textFormatPanel;
    private WizardPanel _colWidthPanel;
    private WizardPanel _asciiPanel;
    private WizardPanel _columnDetailsPanel;

    // This array contains the cards needed when processing an ASCII file.
    private WizardPanel[] _asciiFilePanelSet;

    // This array contains the cards needed when processing a fixed-width
    // file.
    private WizardPanel[] _fixedFilePanelSet;

    // This array contains the cards needed when processing any other
    // type of file.
    private WizardPanel[] _otherFilePanelSet;

    /**
     * Set by TableNamePanel.commit from its radio buttons. It decides which properties card
     * ColumnDetailsPanel shows, whether delimiter changes discard the column arrays, which type
     * array getColumnTypeMetaData serves, and whether Finish creates a table.
     */
    private boolean _isCreatingNewTable = false;

    /**
     * Per-column state, indexed by imported column position. null means not built yet:
     * getColumnNames and getColumnWidths build these lazily, and _columnCount stays -1 until a
     * count is known.
     */
    private String[] _columnNames = null;
    private DataTypeMetaData[] _columnTypeMetaData = null;
    private int[] _columnWidths = null;
    private int _columnCount = -1;

    // This array contains the maximum length for char and binary columns, and
    // precision for decimal columns, in each column in the new table
    private int[] _newTableColumnPrecisions = null;

    // This array contains the scale for numeric and decimal columns in
    // each column in the new table
    private int[] _newTableColumnScales = null;

    // This array contains the user-selected data type for each
    // column in the new table.
    private DataTypeMetaData[] _newDataTypeMetaData = null;

    // The metadata for existing table
    private TableInfo _existingTableMetaData = null;

    /**
     * Primary-key and nullable flags for a new table. initializeColumnMetaData starts every column
     * outside the key and nullable, and the TableGenitor methods report false for every column
     * while an array is still null.
     */
    private boolean[] _isColumnInPrimaryKey = null;
    private boolean[] _isNullableColumn = null;

    // Create the Import wizard and show it to the user. Return true if the
    // Import operation would be okay to do, false if the user cancelled
    // out of the import dialog.
    static boolean create(JFrame     parent,
                          ISQLConnection conn,
                          InputOutputOptions  options)
    {
        // Reset first because the field is static and may still hold the result of an earlier
        // wizard.
        _retcode = false;
        InputStatementWizard wiz = new InputStatementWizard(parent, conn, options);
        UIUtils.ensureWindowIsVisible(wiz);
        // The dialog is modal, so this call blocks until dismiss hides it; only then are the
        // dialog's resources released.
        wiz.setVisible(true);
        wiz.destroy();

        return _retcode;
    }

    private InputStatementWizard(JFrame parent, ISQLConnection conn, InputOutputOptions options)
    {
        super(parent);

        // Recorded before createGUI runs, so the static reference is already set while the cards
        // are being built.
        TheWizard = this;

        _options = options;
        _connection = conn;
        
        // createGUI reads _options and _connection, so both must be assigned before it runs.
        createGUI();
        
        setLocationRelativeTo(parent);
    }

    /**
     * Reverses what createGUI set up. It detaches this listener from each button and from the
     * Escape keystroke, drops the references to the connection, options and column arrays, removes
     * the child components, and disposes the window. It runs once create() regains control after
     * the modal dialog closes.
     */
    private void destroy()
    {
        TheWizard = null;
        _connection = null;

        _cardPanel = null;

        _backButton.removeActionListener(this);
        _backButton = null;
        _nextButton.removeActionListener(this);
        _nextButton = null;
        _finishButton.removeActionListener(this);
        _finishButton = null;

     	// unreg the key that runs the cancel button
     	getRootPane().unregisterKeyboardAction(
     		KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false));

        _cancelButton.removeActionListener(this);
        _cancelButton = null;

        _options = null;

        _columnNames = null;
        _columnTypeMetaData = null;
        _columnWidths = null;

        DialogUtils.removeComponents(this);

        // Dispose of the resources for this window
        dispose();
    }

    /**
     * Builds all five cards once and groups them into the three card sequences. It then picks the
     * starting sequence from the file format and lays out the card area above a separator and a
     * right-aligned row of Back, Next, Finish and Cancel buttons.
     */
    private void createGUI()
    {
        _cardPanel = new CardPanel();
        _cardPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        _textFormatPanel = new TextFormatPanel();
        _tableNamePanel = new TableNamePanel();
        _colWidthPanel = new ColWidthPanel();
        _asciiPanel = new AsciiPanel();
        _columnDetailsPanel = new ColumnDetailsPanel();

        // Adding through CardPanel.add also registers CardPanel as a component listener on each
        // card. That listener is how a card gets initialized the first time it is shown.
        _cardPanel.add(_textFormatPanel, TEXT_FORMAT_PANEL);
        _cardPanel.add(_tableNamePanel, TABLE_NAME_PANEL);
        _cardPanel.add(_colWidthPanel, COLWIDTH_PANEL);
        _cardPanel.add(_asciiPanel, ASCII_PANEL);
        _cardPanel.add(_columnDetailsPanel, COLUMN_DETAILS_PANEL);

        // Delimited and fixed-width files share the format card, the table card and the details
        // card, and differ only in the third card. TextFormatPanel.commit switches between these
        // two sets.
        _asciiFilePanelSet = new WizardPanel[] {
            _textFormatPanel, _tableNamePanel, _asciiPanel, _columnDetailsPanel};

        _fixedFilePanelSet = new WizardPanel[] {
            _textFormatPanel, _tableNamePanel, _colWidthPanel, _columnDetailsPanel};

        // Any other format needs only the table choice. With a single card in the set, canGo never
        // allows Next by itself.
        _otherFilePanelSet = new WizardPanel[] {_tableNamePanel};

        // When InputStatement.getFormat returns 11, the text-file cards are used, starting with
        // the delimited set; TextFormatPanel.commit may later swap in the fixed-width set. Any
        // other value goes straight to the table card.
        if (InputStatement.getFormat(_connection, _options.getFileName(), _options.getFormat()) == 11) {
            _cardPanel.setPanelSet(_asciiFilePanelSet);
        }
        else {
            _cardPanel.setPanelSet(_otherFilePanelSet);
        }
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        
        _backButton = new SybButton(ISQLResource.getISQLString(GeneralResources.getName(), "< Back"));
        _nextButton = new SybButton(ISQLResource.getISQLString(GeneralResources.getName(), "Next >"));
        _finishButton = new SybButton(ISQLResource.getISQLString(GeneralResources.getName(), "Finish"));
        _cancelButton = new SybButton(ISQLResource.getISQLString(GeneralResources.getName(), "Cancel"));

     	// reg the key that runs the cancel button
        
        getRootPane().registerKeyboardAction(
	        this,
	        ESCAPE_KEY_COMMAND,
	        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
	        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        
        _backButton.addActionListener(this);
        _nextButton.addActionListener(this);
        _finishButton.addActionListener(this);
        _cancelButton.addActionListener(this);

        // Equal widths keep the button row tidy when the localized labels differ in length.
        DialogUtils.makeComponentsSameWidth(new JButton[] {
            _backButton, _nextButton, _finishButton, _cancelButton});

        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(_backButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(_nextButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(_finishButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(_cancelButton);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(_cardPanel, BorderLayout.NORTH);
        // Added with no constraint, so BorderLayout places the separator in the CENTER region,
        // between the cards and the buttons.
        panel.add(new JSeparator());
        panel.add(buttonPanel, BorderLayout.SOUTH);

        setContentPane(panel);
        setTitle(ISQLResource.getISQLString(
                     GeneralResources.getName(), "Import Wizard"));

        // CardLayout's preferred size is that of its largest card, so pack() leaves room for every
        // card. The panel's minimum is then pinned to that size and resizing is turned off, so
        // switching cards cannot shrink the layout.
        pack();

        panel.setMinimumSize(panel.getPreferredSize());

        setResizable(false);
        // Sets the initial enabled state and default button for the first card shown.
        enableButtons();
    }

    /**
     * Dispatches by event source: each of the four buttons maps to its handler. Any other source
     * counts as the Escape binding only when its command matches ESCAPE_KEY_COMMAND.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        if (source == _backButton) {
            handleBack();
        }
        else if (source == _nextButton) {
    		handleNext();
        }
        else if (source == _finishButton) {
    		handleFinish();
        }
        else if (source == _cancelButton) {
            handleCancel();
        }
        else {
    		String cmd = e.getActionCommand();
      		if (cmd != null && cmd.equals(ESCAPE_KEY_COMMAND)) {
                handleCancel();
            }
        }
    }

    /**
     * Recomputes Back, Next and Finish after every card change or relevant text edit. Back needs a
     * previous card. Next needs a later card plus valid data on the current one, or a card that
     * forces it on. Finish needs every card in the set to hold valid data while Next is off. Enter
     * then triggers Next if it is enabled, else Finish, else nothing, and focus moves into the
     * current card.
     */
    private void enableButtons()
    {
        WizardPanel currentCard = null;

        _backButton.setEnabled(_cardPanel.canGo(CardPanel.BACK));

        boolean canGo = _cardPanel.canGo(CardPanel.NEXT);

        // A card can force the Next button to be enabled even when the
        // wizard could not otherwise advance, for example when an importer
        // is available for previewing the data. Ask the card what it wants
        // to do in this case.

        if (!canGo) {
            currentCard = _cardPanel.getCurrentCard();
            if (currentCard != null && currentCard.forceNextButtonEnabled()) {
                canGo = true;
            }
        }

        _nextButton.setEnabled(canGo);

        // Finish is offered only on the last reachable step. For example, on card 2 of 4 with
        // valid data, canGo is true, so Finish stays off even if every card is valid.
        _finishButton.setEnabled(_cardPanel.hasValidData() && !canGo);

        JRootPane root = getRootPane();

        if (_nextButton.isEnabled()) {
            root.setDefaultButton(_nextButton);
        }
        else if (_finishButton.isEnabled()) {
            root.setDefaultButton(_finishButton);
        }
        else {
            root.setDefaultButton(null);
        }

        // Since the card that is being displayed was changed, make sure the
        // initial focus is on a wizard component.

        if (currentCard == null) {
            currentCard = _cardPanel.getCurrentCard();
        }
        if (currentCard != null) {
            currentCard.setInitialFocus();
        }
    }
    
    /**
     * Going back does not commit the card being left. Edits on that card take effect only when the
     * user later presses Next or Finish on it.
     */
    private void handleBack()
    {
        _cardPanel.goBack();
        enableButtons();
    }
    
    /**
     * commit runs before moving so that a card can refuse to advance by returning false after
     * showing a warning. Running it first also lets a card replace the card set before goNext
     * reads it.
     */
    private void handleNext()
    {
    	boolean ok = _cardPanel.getCurrentCard().commit(_options);

    	if (ok)
    	{
    		_cardPanel.goNext();
    		enableButtons();
    	}
    }
    
    /**
     * Commits the visible card, then creates the table only if the user chose a new table. Any
     * failure leaves the dialog open; on success dismiss(true) makes create() return true.
     */
    private void handleFinish()
    {
    	boolean ok = _cardPanel.getCurrentCard().commit(_options);
        
    	if (ok && _isCreatingNewTable)
    	{
    		ok = createDatabaseTable();
    	}
        
    	if (ok)
    	{
    		dismiss(true);
    	}
    }

    // Call this function to resize a preview table. This is needed in
    // several places in the Wizard so put it in a function.
    void setPreviewTableSize(JTable table, JScrollPane scrollPane)
    {
    	// Set the size of the table

        Dimension dim = table.getPreferredScrollableViewportSize();

        // Six rows are shown. For example, a row height of 16 gives 96 pixels, and the header
        // height is added below when the table has a header.
        dim.height = table.getRowHeight() * 6;
        
        JTableHeader th;

        if ((th = table.getTableHeader()) != null) {
        	TableCellRenderer renderer = th.getDefaultRenderer();

        	Component comp;

        	// The header height is measured by rendering a sample cell with the header's default
        	// renderer and taking that component's preferred height.
        	comp = renderer.
            	getTableCellRendererComponent(table, "X", false, false, 0, 0);

        	dim.height += comp.getPreferredSize().height;
        }

        // Only the viewport's minimum size is set; the width stays the table's preferred
        // scrollable width.
        scrollPane.getViewport().setMinimumSize(dim);
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
    }

    /**
     * Chooses what will describe the new table's columns, then asks the connection to create the
     * table. With a previewing importer, the wizard itself is the TableGenitor and the column
     * names from the cards become the options' column list. Otherwise the importer is opened,
     * reads its own metadata and serves as the TableGenitor. Any exception's message is kept as
     * the cause; on failure a warning naming the table and the cause is shown and false is
     * returned.
     */
    private boolean createDatabaseTable()
    {
        TableGenitor tg = null;
    	String cause = null;
        Importer im = _options.getImporter();

        if (im instanceof ImporterPreviewer) {
        	tg = this;

        	Vector v = new Vector();

        	for (int i = 0; i < _columnCount; i++) {
        		v.add(_columnNames[i]);
        	}

        	_options.setColumnList(v);
        }
    	else {
    		try {
    			im.open();
    			im.readMetaData(_connection);

    			// Reached only when open and readMetaData both return normally. An exception
    			// leaves tg null, so the create step is skipped.
    			tg = (TableGenitor) im;
    		}
    		catch (IOException e) {
    			cause = e.getLocalizedMessage();
    		}
    		catch (ImporterFileFormatException e) {
    			cause = e.getLocalizedMessage();
    		}
    		catch (ImporterMissingMetaDataException e) {
    			cause = ISQLResource.getISQLString(ErrorMessages.getName(), "ImporterMissingMetaData");
    		} 
    		catch (ImporterFailedException e) {
    			cause = e.getLocalizedMessage();
    		}
        }
		
	    // tg is null only when the importer path threw an exception, and in that case cause has
	    // already been assigned from it.
	    boolean ok = (tg != null);

	    if (ok) { // _connection.createTable
	    	try {
	    		_connection.createTable(_options.getOwner(), _options.getTableName(), tg);
	    	}
	    	catch (SQLException e) {
	    		cause = e.getLocalizedMessage();
	    		ok = false;
	    	}
	    } // _connection.createTable

    	if (!ok)  {
    		// cause can still be null here, for example when an exception had no localized
    		// message; the empty string keeps the formatted warning complete.
    		if (cause == null)
    			cause = new String();

    		SybOptionPane.showMessageDialog(this, 
    			ISQLResource.getFormattedString(GeneralResources.getName(), "Could not create table \"{0}\"\n{1}", 
    				_options.getTableName(),
    				cause), 
    			ISQLResource.getISQLString(GeneralResources.getName(), "Import Wizard"), 
    			SybOptionPane.WARNING_MESSAGE);
    	}

        return ok;
    }

    /**
     * The wizard always supplies names, taken from _columnNames as edited on the cards.
     */
    public boolean knowsColumnNames()
    {
        return true;
    }

    public String getColumnName(int colindex)
    {
        return _columnNames[colindex];
    }

    /**
     * Serves the types the user chose while a new table is being created, and the per-column types
     * otherwise.
     */
    public DataTypeMetaData getColumnTypeMetaData(int colindex)
    {
        if (_isCreatingNewTable) {
            return _newDataTypeMetaData[colindex];
        }
        else {
            return _columnTypeMetaData[colindex];
        }
    }

    /**
     * Uses the per-column lengths or precisions once initializeColumnMetaData has built them.
     * Before that, decimal and numeric columns get 30 and all others get DEFAULT_COLUMN_PRECISION
     * (254).
     */
    public int getColumnWidth(int colindex)
    {
        int width;

        if (_newTableColumnPrecisions != null) {
            width = _newTableColumnPrecisions[colindex];
        }
        else {
		    if (_columnTypeMetaData[colindex].getSQLType() == Types.DECIMAL
                || _columnTypeMetaData[colindex].getSQLType() == Types.NUMERIC) {
                width = 30;
		    }
            else {
			    width = DEFAULT_COLUMN_PRECISION;
	        }
        }
        return width;
    }

    /**
     * Uses the per-column scales once they exist; otherwise every column gets DEFAULT_COLUMN_SCALE
     * (6).
     */
    public int getColumnScale(int colindex)
    {
        int scale;

        if (_newTableColumnScales != null) {
            scale = _newTableColumnScales[colindex];
        }
        else {
            scale = DEFAULT_COLUMN_SCALE;
        }
        return scale;
    }

    /**
     * false while the flags have not been built yet; otherwise the stored flag for the column.
     */
    public boolean isColumnInPrimaryKey(int colindex)
    {
        return (_isColumnInPrimaryKey != null)
               && _isColumnInPrimaryKey[colindex] == true;
    }

    public boolean isNullableColumn(int colindex)
    {
        return (_isNullableColumn != null)
               && _isNullableColumn[colindex] == true;
    }

    /**
     * The wizard describes columns only. It supplies no row data, moveNext reports that no row
     * follows, and keepGoing never asks to stop.
     */
    public Vector<Object> getRowData() { return null; }
    public boolean moveNext() { return false; }
    public boolean keepGoing(ISQLConnection conn) {return true;}

    /**
     * Cancel and Escape both end the wizard with a false result, and no card is committed.
     */
    private void handleCancel()
    {
        dismiss(false);
    }

    /**
     * Hiding the modal dialog releases the setVisible(true) call in create(), which then reads
     * _retcode and destroys the dialog.
     */
    private void dismiss(boolean retCode)
    {
        _retcode = retCode;
        setVisible(false);
    }

    /**
     * Reads one line a character at a time and returns it without its terminator, or returns null
     * at end of input when nothing was read. A last line with no terminator is still returned. On
     * a carriage return, the next character is read and dropped, so CR LF counts as a single
     * break: ab CR LF cd yields ab, then cd.
     */
    static String readLine(InputStreamReader r) throws IOException
    {
        int c;
        StringBuffer buff = new StringBuffer(512);

        for ( ; ; ) {
            c = r.read();

            if (c == -1) {
                if (buff.length() == 0) {
                    return null;
                }
                break;
            }

            if (c == '\r') { // swallow the \r character
                r.read();
                break;
            }

            if (c == '\n') {
                break;
            }

            buff.append((char) c);
        }

        return buff.toString();
    }

    /**
     * Contract that every card fulfils. hasValidData gates Next and Finish; commit writes the card
     * into the options and may veto moving on; forceNextButtonEnabled can switch on a blocked
     * Next; setInitialFocus runs each time the card is shown; initialize fills the controls. The
     * _initialized flag makes CardPanel call initialize only on a card's first showing, and other
     * cards clear it to force a rebuild after the data that card depends on changes.
     */
    abstract class WizardPanel extends JPanel {

    	protected boolean _initialized = false;

        abstract boolean hasValidData();
        abstract boolean commit(InputOutputOptions oo);
        abstract boolean forceNextButtonEnabled();
        abstract void setInitialFocus();
        abstract void initialize();

    	boolean isInitialized() {
        	return _initialized;
        }

        void setInitialized(boolean initialized) {
        	_initialized = initialized;
        }
    }


    /**
     * Holds every card in a CardLayout but navigates only through the current page set, tracking
     * the visible card by its index in that set. It listens to the dialog and to each card for
     * componentShown, so each card is initialized lazily and focused when it appears.
     */
    class CardPanel extends JPanel implements ComponentListener
    {
        /**
         * Direction arguments for canGo. Only BACK is tested; any other value is treated as
         * forward.
         */
        private static final int BACK = -1;
        private static final int NEXT = 1;
        private static final int CURRENT = 0;

        // This is the set of wizard pages that must be shown to the
        // user.
        private WizardPanel[] _pageSet = null;

        // This is the index into _pageSet corresponding to the
        // current page.
        private int           _pageSetIndex = -1;

        CardPanel()
        {
            super(new CardLayout());
            // Listening to the dialog catches its first appearance. At that point the starting
            // card may already be visible, so it would not report being shown itself.
            InputStatementWizard.this.addComponentListener(this);
        }

        /**
         * Overrides add so that every card added under a name is also watched for componentShown.
         */
        public void add(Component c, Object o)
        {
            super.add(c, o);
            c.addComponentListener(this);
        }

        // An array of components is set to navigate between the pages
        // to display to the user. Pages that aren't in the new array are not
        // shown. The current page is kept the same, as long as it could be
        // found in the new page set list.
        void setPanelSet(WizardPanel[] pageSet)
        {
            int currentIndex;
            int i;
            WizardPanel currentPage;
            boolean currentPageFound = false;

            // With an existing set, the current page is looked up by identity in the new set, and
            // the index moves to its position there. For example, the format card is index 0 in
            // both text sets, so switching sets keeps it displayed without a new show call.
            if (_pageSet != null) {
	            currentPage = _pageSet[_pageSetIndex];

                for (i = 0; i < pageSet.length; i++) {
                    if (pageSet[i] == currentPage) {
                        currentPageFound = true;
                        break;
                    }
                }
                currentIndex = i;
            }
            else {
                // The first call starts at the first card of the set.
                currentIndex = 0;
            }
            _pageSet = pageSet;
            _pageSetIndex = currentIndex;

            // Show the new current page unless it is already displayed.
            if (!currentPageFound) {
                String cardName = pageSet[currentIndex].getName();
                ((CardLayout)this.getLayout()).show(this, cardName);
            }
        }

        // Find the index of a panel.
        int getIndex(WizardPanel panel)
        {
            // Searches every card in the container, not just the page set, and returns the
            // component count when the panel is not among them.
            int i;
            int numPages = getComponentCount();

            for (i = 0; i < numPages; i++) {
                if ((WizardPanel)getComponent(i) == panel) {
                    break;
                }
            }
            return i;
        }

        // Everyone must have valid data before the Finish button can
        // be enabled.
        boolean hasValidData()
        {
            boolean validData = true;
            int i;

            // Stops at the first card that reports invalid data; an empty set would yield true.
            for (i = 0; i < _pageSet.length; i++) {
                validData = _pageSet[i].hasValidData();
                if (validData == false) {
                    break;
                }
            }
            return validData;
        }

        // Search the panels to find one with the given name.
        WizardPanel find(String key)
        {
            WizardPanel page = null;
            int i;
            int numPages = getComponentCount();

            for (i = 0; i < numPages; i++) {
                page = (WizardPanel) getComponent(i);

                // Returns null when no card carries the name.
                if (page.getName().equals(key)) {
                    break;
                }
                else {
                    page = null;
                }
            }

            return page;
        }

        /**
         * Valid only after setPanelSet has been called, because the index starts at -1.
         */
        WizardPanel getCurrentCard()
        {
            return _pageSet[_pageSetIndex];
        }

        // Returns true if the wizard can advance to the next page
        // or if it can move back to the previous page, false otherwise.
        boolean canGo(int dir)
        {
            boolean result = false;
            int i = 0;

            if (dir == BACK) {
                result = (_pageSetIndex > 0);
            }
            else {
                // Moving forward also requires the current card's data to be valid, so an empty
                // table name blocks Next even when more cards follow.
                result = (_pageSetIndex < _pageSet.length - 1);

                if (result) {
                    result = _pageSet[_pageSetIndex].hasValidData();
                }
            }
            return result;
        }

        // Move to the previous page in the set. Do nothing if the
        // current page is the first one in the set.
        void goBack()
        {
            if (_pageSetIndex > 0) {
                _pageSetIndex--;

                String name = _pageSet[_pageSetIndex].getName();
                ((CardLayout)getLayout()).show(this, name);
            }
        }

        // Move to the next page in the set. Do nothing if the
        // current page is the last one in the set.
        void goNext()
        {
            if (_pageSetIndex < _pageSet.length - 1) {
                _pageSetIndex++;

                String name = _pageSet[_pageSetIndex].getName();
                ((CardLayout)getLayout()).show(this, name);
            }
        }

        public void componentHidden(ComponentEvent e)
        {
        }

        public void componentMoved(ComponentEvent e)
        {
        }

        public void componentResized(ComponentEvent e)
        {
        }

        /**
         * The source is either the dialog on its first showing or a card being switched in. For
         * the dialog, the current card is used and the dialog listener is removed, so later
         * re-showings of the dialog are ignored. Either way, the card is initialized if its flag
         * is clear and then given focus.
         */
        public void componentShown(ComponentEvent e)
        {
            WizardPanel comp;

            if (e.getSource() == InputStatementWizard.this) {
                comp = getCurrentCard();
                InputStatementWizard.this.removeComponentListener(this);
            }
            else {
                comp = (WizardPanel)e.getSource();
            }

            if (!comp.isInitialized()) {
                comp.initialize();
                // The flag is set after initialize runs. A card that another card has reset with
                // setInitialized(false) is therefore rebuilt the next time it appears.
                comp.setInitialized(true);
            }
            comp.setInitialFocus();
        }
    }

    /**
     * First card for text files. Two radio buttons choose between delimited and fixed-width
     * layouts, and commit records the choice and swaps the page set to match.
     */
    class TextFormatPanel extends WizardPanel
    {
        private SybRadioButton _asciiFormat;
        private SybRadioButton _fixedFormat;

        TextFormatPanel()
        {
            super();
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            SybLabel label = new SybLabel(ISQLResource.getISQLString(
                GeneralResources.getName(),
                "In the text file you've chosen, how are database values stored?"));
            label.setAlignmentX(Component.LEFT_ALIGNMENT);
            add(label);

            add(Box.createRigidArea(new Dimension(0, 10)));

            _asciiFormat = new SybRadioButton(ISQLResource.getISQLString(
                GeneralResources.getName(),
                "Separated by commas or some other delimiter"));
            add(_asciiFormat);

            _fixedFormat = new SybRadioButton(ISQLResource.getISQLString(
                GeneralResources.getName(),
                "In fixed width columns without delimiters"));
            add(_fixedFormat);

            add(Box.createVerticalGlue());

            // Grouping makes the two choices exclusive; initialize selects one of them on first
            // display.
            ButtonGroup bg = new ButtonGroup();
            bg.add(_asciiFormat);
            bg.add(_fixedFormat);

            this.setName(TEXT_FORMAT_PANEL);
        }

        public void initialize()
        {
            // NB: This card just shows information. No ActionListener is
            // attached to either of the radio buttons since the processing
            // is done in the commit() method.

            int format = _options.getFormat();

            // Unknown format: guess it from the file contents
            if (format == 11) {
                format = guessFileFormat();
            }

            // 2 is fixed width
            if (format == 2) {
                _fixedFormat.setSelected(true);
            }
            else {
                _asciiFormat.setSelected(true);
            }
        }

    	/**
    	 * Focus goes to whichever radio button is selected, so keyboard users start on the current
    	 * choice.
    	 */
    	public void setInitialFocus() {

            if (_asciiFormat.isSelected()) {
                _asciiFormat.requestFocusInWindow();
            }
            else {
                _fixedFormat.requestFocusInWindow();
            }
        }

        public boolean forceNextButtonEnabled()
        {
            return false;
        }

        public boolean hasValidData()
        {
            return true;
        }

        /**
         * Always succeeds. It records 2 for the fixed-width button and 1 otherwise. When that
         * differs from the previous format, every column array and the column list are cleared,
         * the width, delimiter and details cards are marked for re-initialization, and the page
         * set is switched while keeping this card current. An unchanged format leaves everything
         * as it was, so going back and forward without changes keeps earlier column edits.
         */
        public boolean commit(InputOutputOptions oo)
        {
            int curr = oo.getFormat();
            int now;

            // 2 is fixed width, 1 is delimited ASCII
            if (_fixedFormat.isSelected()) {
                now = 2;
            }
            else {
                now = 1;
            }

            oo.setFormat(now);

            if (now != curr) {
                _columnCount = -1;
                _columnWidths = null;
                _columnNames = null;
                _columnTypeMetaData = null;
    
                _isColumnInPrimaryKey = null;
                _isNullableColumn = null;

                _options.setColumnList(new Vector());

                _colWidthPanel.setInitialized(false);
                _asciiPanel.setInitialized(false);
                _columnDetailsPanel.setInitialized(false);
        
                if (now == 2) {
                    _cardPanel.setPanelSet(_fixedFilePanelSet);
                }
                else {
                    _cardPanel.setPanelSet(_asciiFilePanelSet);
                }
            }

            return true;
        }

        // An ASCII file is considered to be fixed width if each of its
        // first six lines has the same length.

        private int guessFileFormat()
        {
            // Reads up to six lines and returns 2 if all of them share one length, or 1 at the
            // first length that differs. For example, lines of 40, 40 and 38 characters stop at
            // the third and return 1, while three 40-character lines followed by end of input
            // return 2. An empty file or a read error also returns 2.
            int result = 2;
            FileInputStream is = null;
            InputStreamReader ir = null;
            int numlines = 6;
            int line_len = -1;
            int count;
            String str;

            try {
                is = new FileInputStream(_options.getFileName());
                ir = new InputStreamReader(is);

                for (count = 0; count < numlines; count++) {

                    str = readLine(ir);

                    if (str == null) {
                        break;
                    }

                    // The first line read sets the reference length that every later line is
                    // compared against.
                    if (line_len == -1) {
                        line_len = str.length();
                    }
                    else if (line_len != str.length()) {
                        result = 1;
                        break;
                    }
                }
            }
            catch (IOException io_ex) {

                // If an error occurs while reading the file, then fall back
                // to fixed width.
            	return result;
            }
            finally {
            	// Both streams are closed here whether reading finished, broke off or threw, and
            	// any failure while closing is ignored.
            	try {
                    if (ir != null) {
            		    ir.close();
            	    }
		            if (is != null) {
            		    is.close();
            	    }
                }
            	catch (IOException ignore) {
            	}
            }
            return result;
        }
    }

    /**
     * Second card of the text sets and the only card for other formats. It chooses between
     * creating a new table, whose name defaults to the file's base name, and importing into an
     * existing table picked by typing or browsing. Commit checks the name against the database and
     * records owner and table in the options.
     */
    class TableNamePanel extends WizardPanel implements ActionListener, ItemListener, DocumentListener
    {
        private SybRadioButton _useExistingTable;
        private SybRadioButton _createNewTable;
        private JTextField _existingTableName;
        private SybButton _browseTables;
        private JTextField _newTableName;

        TableNamePanel()
        {
            super();
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            SybLabel label = new SybLabel(ISQLResource.getISQLString(
                GeneralResources.getName(),
                "In which database table do you want to store the data?"));
            label.setAlignmentX(Component.LEFT_ALIGNMENT);
            add(label);

            add(Box.createRigidArea(new Dimension(0, 10)));

            // Panel shown when the user wants to create a new table. We
            // attempt to put the text field under the "Create a new table"
            // radio button.

            _createNewTable = new SybRadioButton(ISQLResource.getISQLString(
                GeneralResources.getName(), "Create a new table with the following name"));
            _createNewTable.addItemListener(this);
            add(_createNewTable);

            JPanel panel = new JPanel();
            panel.setAlignmentX(Component.LEFT_ALIGNMENT);
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            
            // Raising the maximum width lets BoxLayout stretch the field across the row while
            // keeping its preferred height.
            _newTableName = new JTextField(30);
            Dimension dim = _newTableName.getPreferredSize();
            dim.width = Short.MAX_VALUE;
            _newTableName.setMaximumSize(dim);

            panel.add(Box.createRigidArea(new Dimension(30, 0)));
            panel.add(_newTableName);

            // The default text is set before the document listener is attached. Otherwise the edit
            // would call enableButtons while createGUI is still building cards and the wizard's
            // buttons do not exist yet.
            _newTableName.setText(getDefaultNewTableName());
            _newTableName.getDocument().addDocumentListener(this);
            add(panel);

            // Panel shown when the user wants to use an existing table.
            _useExistingTable = new SybRadioButton(ISQLResource.getISQLString(
                GeneralResources.getName(), "Use an existing table"));
            _useExistingTable.addItemListener(this);
            add(_useExistingTable);

            panel = new JPanel();
            panel.setAlignmentX(Component.LEFT_ALIGNMENT);
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

            _existingTableName = new JTextField(30);
            _existingTableName.getDocument().addDocumentListener(this);
            dim = _existingTableName.getPreferredSize();
            dim.width = Short.MAX_VALUE;
            _existingTableName.setMaximumSize(dim);

            _browseTables = new SybButton(ISQLResource.getISQLString(
                GeneralResources.getName(), "Browse..."));
            _browseTables.addActionListener(this);
            
            panel.add(Box.createRigidArea(new Dimension(30, 0)));
            panel.add(_existingTableName);
            panel.add(Box.createRigidArea(new Dimension(10, 0)));
            panel.add(_browseTables);

            add(panel);
            
            ButtonGroup bg = new ButtonGroup();
            bg.add(_createNewTable);
            bg.add(_useExistingTable);

            // Called before either radio button is selected, so the existing-table field and
            // Browse start enabled until initialize picks a button.
            enableFields();

    	    this.setName(TABLE_NAME_PANEL);
        }

        // Make sure that the correct field is enabled/disabled.
        public void initialize()
        {
            // The existing-table field gets the same file-derived default as the new-table field.
            _existingTableName.setText(getDefaultNewTableName());

            // Create-new is offered only when the options carry a TableGenitor. Without one, that
            // button is disabled and existing-table mode is forced. Selecting a button fires
            // itemStateChanged, which updates which fields are enabled.
            if (_options.getTableGenitor() != null) {
                _createNewTable.setSelected(true);
            }
            else {
                _createNewTable.setEnabled(false);

                _useExistingTable.setSelected(true);
            }
        }

        public void setInitialFocus() {

            if (_createNewTable.isSelected()) {
                _newTableName.requestFocusInWindow();
            }
            else {
                _existingTableName.requestFocusInWindow();
            }
        }

        /**
         * Forces Next on whenever a previewer is available, even if the table name is empty or
         * this is the last card. enableButtons then keeps Finish off, because Next counts as
         * enabled.
         */
        public boolean forceNextButtonEnabled()
        {
            if (_options.getImporterPreviewer() != null) {
                return true;
            }
            return false;
        }

        /**
         * Takes the part of the file name after the last separator, up to the first dot after its
         * first character. With a backslash separator, C:\data\sales.v1.csv gives sales. A name
         * without a dot keeps everything after the separator. Because the search starts one
         * character in, a leading dot is kept, so .csv stays .csv.
         */
        private String getDefaultNewTableName()
        {
            String tableName = _options.getFileName();
            int offset = tableName.lastIndexOf(File.separator);
            
            if (offset == -1) {
                offset = 0;
            }
            else {
                offset += 1;
            }

            int end = tableName.indexOf(".", offset + 1);
            
            // indexOf returns -1 when no dot follows, which is below offset, so the name runs to
            // the end.
            if (end < offset) {
                end = tableName.length();
            }

            tableName = tableName.substring(offset, end);
            return tableName;
        }

        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource() == _browseTables) {
                handleBrowse();
            }
        }

        /**
         * Fires for both selection and deselection of either radio button. enableFields reads the
         * current selection, so either event leaves the fields consistent.
         */
        public void itemStateChanged(ItemEvent e)
        {
            Object src = e.getSource();
            
            if (src == _useExistingTable || src == _createNewTable) {
                enableFields();
            }
        }

        /**
         * Every edit to either name field re-evaluates Next and Finish, since hasValidData depends
         * on the text.
         */
        public void changedUpdate(DocumentEvent e)
        {
            enableButtons();
        }

        public void insertUpdate(DocumentEvent e)
        {
            enableButtons();
        }

        public void removeUpdate(DocumentEvent e)
        {
            enableButtons();
        }

        // The Browse button is only enabled when the user
        // chooses to Use An Existing Table option.
        private void enableFields()
        {
            if (_createNewTable.isSelected()) {
                _newTableName.setEnabled(true);
                _existingTableName.setEnabled(false);
                _browseTables.setEnabled(false);
            }
            else {
                _newTableName.setEnabled(false);
                _existingTableName.setEnabled(true);
                _browseTables.setEnabled(true);
            }
        }

        /**
         * Opens the table browser. Only the first returned name is used; a cancelled or empty
         * result leaves the field unchanged.
         */
        private void handleBrowse()
        {
            String[] result;
            
            result = TableBrowser.create(InputStatementWizard.this,
                                         _connection, null, null,
                                         1);
            if (result != null && result.length > 0) {
                _existingTableName.setText(result[0]);
            }
        }

        /**
         * Valid when the field for the selected mode holds something other than whitespace; the
         * other field is ignored.
         */
        public boolean hasValidData()
        {
            String tableName;

            if (_createNewTable.isSelected()) {
                tableName = _newTableName.getText();
            }
            else {
                tableName = _existingTableName.getText();
            }

            return tableName.trim().length() != 0;
        }

        /**
         * Returns false, keeping the wizard on this card, when a new table's name is already taken
         * or an existing table cannot be found. On success it stores owner and table in the
         * options. If the mode or the name changed, it also reloads or clears the existing table's
         * metadata and marks the column details card for re-initialization.
         */
        public boolean commit(InputOutputOptions oo)
        {
            // If the user switched between creating a new table and using
            // an existing one, the table we're importing into was
            // definitely changed.

            boolean changed = false;
            boolean isCreatingNewTable = _createNewTable.isSelected();

            if (isCreatingNewTable != _isCreatingNewTable) {
                _isCreatingNewTable = isCreatingNewTable;
                // A mode switch counts as a change even when the name is the same, because the
                // existing-table metadata must then be loaded or dropped.
                changed = true;
            }

            // Make sure that a new or existing table was specified and that
            // it meets the basic requirements to be inserted into.

            String ownerAndTableName;
            String tableName;
            String ownerName;

            if (_isCreatingNewTable) {
                ownerAndTableName = _newTableName.getText().trim();
            }
            else {
                ownerAndTableName = _existingTableName.getText().trim();
            }

            // Split an optional owner off a name of the form [owner.]table

            int offset;

            // The first dot splits the name: dba.orders gives owner dba and table orders, and
            // a.b.c gives owner a and table b.c.
            if ((offset = ownerAndTableName.indexOf(".")) != -1) {
                ownerName = ownerAndTableName.substring(0, offset);
                tableName = ownerAndTableName.substring(offset + 1);
            }
            else {
                tableName = ownerAndTableName;

                if (_isCreatingNewTable) {

                    // If there's no owner in the name, and a new table is
                    // being created, make the table be owned by the current
                    // user.
                    ownerName = _connection.getUserID();
                }
                else {
                    // For an existing table named without an owner, a null owner is passed to the
                    // existence check and stored in the options.
                    ownerName = null;
                }
            }

            boolean tableExists;

            // Both modes check the database: a new table must not exist yet, and an existing one
            // must exist.
            tableExists = _connection.tableExists(ownerName, tableName);

            if (_isCreatingNewTable) {
                if (tableExists) {
                    SybOptionPane.showMessageDialog(
                        this,
                        ISQLResource.getFormattedString(
                            GeneralResources.getName(),
                            "The table \"{0}\" already exists.\nPick a different name.",
                            tableName),
                        ISQLResource.getISQLString(
                            GeneralResources.getName(),
                            "Import Wizard"),
                        SybOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
            else {
                if (!tableExists) {
                    SybOptionPane.showMessageDialog(
                        this,
                        ISQLResource.getFormattedString(
                            ErrorMessages.getName(),
                            "The table you selected ({0}) does not exist. Create it first, then try importing the data again.",
                            tableName),
                        ISQLResource.getISQLString(
                            GeneralResources.getName(),
                            "Import Wizard"),
                        SybOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }

            // Compares the new owner and table with those already in the options, treating a null
            // owner on only one side as a change. For example, dba.orders after orders counts as
            // changed even though the table name is the same.
            if (!tableName.equals(oo.getTableName())
                || (ownerName != null && oo.getOwner() == null)
                || (ownerName == null && oo.getOwner() != null)
                || (ownerName != null && !ownerName.equals(oo.getOwner()))) {

                changed = true;
            }

            if (changed) {
                // Either table actually changed, or the user clicked on
                // createNew.
                  
                if (_isCreatingNewTable) {
                    // A new table has no existing metadata. The fixed-width and details cards read
                    // this field only in existing-table mode.
                    _existingTableMetaData = null;
                }
                else {
                    // Fetched once per change. It is later used for the column-count check on the
                    // fixed-width card and for the name choices on the details card.
                    _existingTableMetaData =
                        _connection.getTableInfo(ownerName, tableName);
                }

                // Written only when something changed; unchanged input leaves the options as they
                // were.
                oo.setOwnerAndTableName(ownerName, tableName);

                // Column details have to be re-initialized for the new
                // table.
                _columnDetailsPanel.setInitialized(false);
            }

            return true;
        }
    }

    /**
     * Card for delimited files. It chooses the field delimiter, escape handling, trailing-blank
     * stripping and encoding, and shows a preview of the file parsed with the current options.
     * Each delimiter change commits at once and refreshes the preview, so the preview reflects the
     * options object.
     */
    class AsciiPanel extends WizardPanel implements ActionListener, ItemListener, DocumentListener
    {
        private SybRadioButton _comma;
        private SybRadioButton _semicolon;
        private SybRadioButton _tab;
        private SybRadioButton _otherDelimiter;
        private JTextField _delimiter;

        private SybCheckBox _stripTrailingBlanks;

        private SybCheckBox _enableEscapes;
        private JTextField _escapeCharacter;
        private JComboBox _encoding;

        private PreviewTable _preview;

        AsciiPanel()
        {
            super();
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            // Top row
            add(new SybLabel(ISQLResource.getISQLString(
                GeneralResources.getName(),
                "The following options control the way the ASCII file is read.")));
            add(new SybLabel(ISQLResource.getISQLString(
                GeneralResources.getName(),
                "Change the options to suit your file.")));
            add(Box.createRigidArea(new Dimension(0, 10)));

            // Second row: Delimiters and other options
            JPanel delimPanel = new JPanel();
            delimPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(ISQLResource.getISQLString(
                    GeneralResources.getName(), "Field delimiter")),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)));
            delimPanel.setLayout(new BoxLayout(delimPanel, BoxLayout.Y_AXIS));

            _comma = new SybRadioButton(ISQLResource.getISQLString(
                GeneralResources.getName(), "Comma ( , )"));
            
            _semicolon = new SybRadioButton(ISQLResource.getISQLString(
                GeneralResources.getName(), "Semicolon ( ; )"));
            _tab = new SybRadioButton(ISQLResource.getISQLString(
                GeneralResources.getName(), "Tab"));
            _otherDelimiter = new SybRadioButton(ISQLResource.getISQLString(
                GeneralResources.getName(), "Other"));

            // One column wide, with its maximum width widened so the field stretches beside the
            // Other button.
            _delimiter = new JTextField(1);
            Dimension dim = _delimiter.getPreferredSize();
            dim.width = Short.MAX_VALUE;
            _delimiter.setMaximumSize(dim);           

            ButtonGroup bg = new ButtonGroup();
            bg.add(_comma);
            bg.add(_semicolon);
            bg.add(_tab);
            bg.add(_otherDelimiter);

            JPanel tmpPanel = new JPanel();
            tmpPanel.setLayout(new
            BoxLayout(tmpPanel, BoxLayout.X_AXIS));
            tmpPanel.add(_otherDelimiter);
            tmpPanel.add(Box.createRigidArea(new Dimension(10, 0)));
            tmpPanel.add(_delimiter);
            tmpPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

            delimPanel.add(_comma);
            delimPanel.add(_semicolon);
            delimPanel.add(_tab);
            delimPanel.add(tmpPanel);

            JPanel optionPanel = new JPanel();
            optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.Y_AXIS));
            optionPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(ISQLResource.getISQLString(
                    GeneralResources.getName(), "Other options")),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)));

            _stripTrailingBlanks = new SybCheckBox(ISQLResource.getISQLString(
                GeneralResources.getName(), "Strip trailing blanks"));
            optionPanel.add(_stripTrailingBlanks);

            // Escapes
            _enableEscapes = new SybCheckBox(ISQLResource.getISQLString(
			    GeneralResources.getName(), "IWEnableEscapes"));
            optionPanel.add(_enableEscapes);

            _escapeCharacter = new JTextField(3);
            dim = _escapeCharacter.getPreferredSize();
            _escapeCharacter.setMaximumSize(dim);
            SybLabel l = new SybLabel(ISQLResource.getISQLString(
                GeneralResources.getName(), "Escape character:"));
            l.setLabelFor(_escapeCharacter);
            JPanel hbox = new JPanel();
            hbox.setLayout(new BoxLayout(hbox, BoxLayout.X_AXIS));
            hbox.setAlignmentX(Component.LEFT_ALIGNMENT);
			hbox.add(Box.createHorizontalStrut(30));
            hbox.add(l);
            hbox.add(Box.createRigidArea(new Dimension(10, 0)));
            hbox.add(_escapeCharacter);

            optionPanel.add(hbox);

            SybLabel encodeLabel =
                new SybLabel(ISQLResource.getISQLString(
                    GeneralResources.getName(), "IWEncoding"));

            // actionPerformed treats the first entry of this list as the system default.
            _encoding = new JComboBox(InputOutputOptions.getEncodingListForDisplay());
            encodeLabel.setLabelFor(_encoding);
            dim = _encoding.getPreferredSize();
            dim.width = Short.MAX_VALUE;
            _encoding.setMaximumSize(dim);
            hbox = new JPanel();
            hbox.setLayout(new BoxLayout(hbox, BoxLayout.X_AXIS));
            hbox.setAlignmentX(Component.LEFT_ALIGNMENT);

            hbox.add(encodeLabel);
            hbox.add(Box.createRigidArea(new Dimension(10, 0)));
            hbox.add(_encoding);
            optionPanel.add(Box.createVerticalStrut(5));
            optionPanel.add(hbox);
            optionPanel.add(Box.createVerticalGlue());


            hbox = new JPanel(new GridLayout(1, 2));
            hbox.setAlignmentX(Component.LEFT_ALIGNMENT);

            hbox.add(delimPanel);
            hbox.add(optionPanel);
            add(hbox);

            // The delimiter controls fire item and document events, so every change commits
            // immediately. The check boxes and the encoding list use action events, handled in
            // actionPerformed.
            _comma.addItemListener(this);
            _semicolon.addItemListener(this);
            _tab.addItemListener(this);
            _otherDelimiter.addItemListener(this);
            _delimiter.getDocument().addDocumentListener(this);

            _stripTrailingBlanks.addActionListener(this);

            _enableEscapes.addActionListener(this);
            _encoding.addActionListener(this);

            add(Box.createRigidArea(new Dimension(0, 20)));

            JPanel previewBox = new JPanel();
            previewBox.setLayout(new BoxLayout(previewBox, BoxLayout.X_AXIS));
            previewBox.setAlignmentX(Component.LEFT_ALIGNMENT);
            previewBox.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(ISQLResource.getISQLString(
                    GeneralResources.getName(), "Preview")),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));

            _preview = new PreviewTable(_connection);
            // The preview neither takes focus nor shows a header, so keyboard focus stays on the
            // option controls.
            _preview.setFocusable(false);
            _preview.setTableHeader(null);

            JScrollPane scroller = new JScrollPane(_preview,
                JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

            // The vertical scroll bar is never shown; setPreviewTableSize gives the viewport room
            // for six rows.
            setPreviewTableSize(_preview, scroller);

            previewBox.add(scroller);
            add(previewBox);
            add(Box.createVerticalGlue());
    
            this.setName(ASCII_PANEL);
        }

        /**
         * Loads defaults from the connection's preferences. The stored separator selects the
         * matching radio button or fills Other. Escapes and stripping start on, and the escape
         * character comes from its preference. The encoding list selects the preferred name, or
         * the first entry when no preference is set. Selecting a radio button fires
         * itemStateChanged, which commits and refreshes the preview.
         */
        public void initialize()
        {
            String str;

            str = Preferences.getStringOption(
                _connection, "ISQL_field_separator");

            if (str.equals(",")) {
                _comma.setSelected(true);
                // The Other field is disabled for the three named separators; for a custom
                // separator it stays enabled and shows the stored text.
                _delimiter.setEnabled(false);
            }
            else if (str.equals(";")) {
                _semicolon.setSelected(true);
                _delimiter.setEnabled(false);
            }
            else if (str.equals("\t")) {
                _tab.setSelected(true);
                _delimiter.setEnabled(false);
            }
            else {
                _otherDelimiter.setSelected(true);
                _delimiter.setText(str);
            }

            _enableEscapes.setSelected(true);  // always enable escapes!

            str = Preferences.getStringOption(
                _connection, "ISQL_escape_character");

            _escapeCharacter.setText(str);

            _stripTrailingBlanks.setSelected(true);            

            str = Preferences.getStringOption(
                _connection,
                "defaultISQLEncoding");
            if (str == null) {
                _encoding.setSelectedIndex(0);
            }
            else {
                // On this non-editable list, a preferred name that is not in the list leaves the
                // current selection as it was.
                _encoding.setSelectedItem(str);
            }
        }

    	public void setInitialFocus() {

            // Put the focus in the first radio button in the group
            // that is selected.
            if (_comma.isSelected()) {
                _comma.requestFocusInWindow();
            }
            else if (_semicolon.isSelected()) {
                _semicolon.requestFocusInWindow();
            }
            else if (_tab.isSelected()) {
                _tab.requestFocusInWindow();
            }
            else {
                _delimiter.requestFocusInWindow();
            }
        }

        public boolean hasValidData()
        {
            return true;
        }

        public boolean forceNextButtonEnabled()
        {
            return false;
        }

        public boolean commit(InputOutputOptions oo)
        {
            // If any of the parameters which affect the number or position of
            // the columns is different, then the original column metadata is 
            // shot. Clear it out so that it gets re-initialized with the new 
            // column widths.

            boolean changed = false;
            String str;

            if (_comma.isSelected()) {
                str = ",";
            }
            else if (_semicolon.isSelected()) {
                str = ";";
            }
            else if (_tab.isSelected()) {
                str = "\t";
            }
            else {
                str = _delimiter.getText().trim();
            }

            // An empty Other field leaves the previous delimiter in place, so clearing the field
            // while typing does not blank the option.
            if (str.length() != 0) {
                if (!str.equals(oo.getDelimiter())) {
                    oo.setDelimiter(str);
                    changed = true;
                }
            }

            boolean expandEscapes = _enableEscapes.isSelected();

            if (expandEscapes != oo.getEscapes()) {
                oo.setEscapes(expandEscapes);
                changed = true;
            }

            // The escape character is updated only while escapes are on and the field is
            // non-empty. Only the first character is used, so typing ab stores a.
            if (expandEscapes == true) {
                str = _escapeCharacter.getText().trim();

                if (str.length() != 0) {
                    if (str.charAt(0) != oo.getEscapeCharacter()) {
                        oo.setEscapeCharacter(str.charAt(0));
                        changed = true;
                    }
                }
            }

            // The option stores the inverse of the check box: a checked box means stripping, so
            // noStrip is false.
            boolean noStrip = !_stripTrailingBlanks.isSelected();

            if (noStrip != oo.getNoStrip()) {
                oo.setNoStrip(noStrip);
                changed = true;
            }

            // Read before any refresh, so it reflects the preview built from the previous options.
            int numColumnsInPreview = _preview.getColumnCount();

            if (changed) {
                // Only a new table's column arrays are discarded. For an existing table, the names
                // taken from that table survive, and only the details card is rebuilt.
                if (_isCreatingNewTable) {
                    _columnCount = -1;
                    _columnWidths = null;
                    _columnNames = null;
                    _columnTypeMetaData = null;
    
                    _isColumnInPrimaryKey = null;
                    _isNullableColumn = null;

                    _options.setColumnList(new Vector());
                }
        
                _columnDetailsPanel.setInitialized(false);
            }

            // The preview is rebuilt and the metadata resized only when the recorded count differs
            // from the old preview. For example, after _columnCount was reset to -1, any preview
            // differs, so the preview is refreshed and _columnCount takes its new count before
            // fixupColumnMetaData sizes the arrays to it.
            if (_columnCount != numColumnsInPreview) {
        
                _preview.refresh(_options, _isCreatingNewTable);
                _columnCount = _preview.getColumnCount();
            
                fixupColumnMetaData();
            }

            return true;
        }

        /**
         * Applies encoding and escape changes straight to the options, and refreshes the preview
         * for every action, including the strip check box, whose value is written only by commit.
         */
        public void actionPerformed(ActionEvent e)
        {
            Object src = e.getSource();
            int index;

            if (src == _encoding) {
                index = _encoding.getSelectedIndex();

                // An index of -1, meaning nothing is selected, changes no option but still
                // refreshes the preview.
                if (index == 0) {
                    // "System default"
                    _options.setEncoding(_options.getSystemEncoding());
                }
                else if (index > 0) {
                    _options.setEncoding(_encoding.getSelectedItem().toString());
                }
            }
            else if (src == _enableEscapes) {
                boolean expandEscapes = _enableEscapes.isSelected();

                _options.setEscapes(expandEscapes);
                // The escape character field is usable only while escapes are enabled.
                _escapeCharacter.setEnabled(expandEscapes);
            }
            refresh();
        }

        public void itemStateChanged(ItemEvent e)
        {
            Object src;

            src = e.getSource();

            if (src == _comma || src == _semicolon || src == _tab
                || src == _otherDelimiter) {
        
                // Only Other enables the text field.
                _delimiter.setEnabled(src == _otherDelimiter);

                commit(_options);
                refresh();
            }
        }
        
        public void changedUpdate(DocumentEvent e)
        {
            otherDelimiterChanged();
        }

        public void insertUpdate(DocumentEvent e)
        {
            otherDelimiterChanged();
        }

        public void removeUpdate(DocumentEvent e)
        {
            otherDelimiterChanged();
        }

        /**
         * Each keystroke in the Other field commits and refreshes, so the preview follows the
         * delimiter being typed.
         */
        private void otherDelimiterChanged()
        {
            commit(_options);
            refresh();
        }

        private void refresh()
        {
            _preview.refresh(_options, _isCreatingNewTable);
        }
    }

    /**
     * Card for fixed-width files. It shows the first lines of the file in a table with a ruler
     * above it, where the user sets column breaks by mouse or keyboard. Commit turns the break
     * positions into column widths, both for the options and for the wizard's shared width array.
     */
    class ColWidthPanel extends WizardPanel
    {
        private ColWidthTable  _preview;
        private Ruler    _ruler;
        private JScrollPane _scrollPane;

        ColWidthPanel()
        {
            super();
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            add(new SybLabel(ISQLResource.getISQLString(
                GeneralResources.getName(),
                "Click between columns in the preview below to add/remove column breaks.")));
            add(new SybLabel(ISQLResource.getISQLString(
                GeneralResources.getName(),
                "To move a column break, drag it with the mouse.")));
            add(Box.createRigidArea(new Dimension(0, 10)));

            _preview = new ColWidthTable();

            _scrollPane = new JScrollPane(_preview,
                JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

            // The ruler sits in the scroll pane's column header, so it scrolls horizontally with
            // the preview; the table also keeps a reference to it.
            _ruler = new Ruler(_preview);
            _scrollPane.setColumnHeaderView(_ruler);
            _preview.setRuler(_ruler);

            // Let Tab and Shift+Tab move the focus out of the table, and
            // Space toggle a column break at the selected column.
            InputMap im = _preview.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            // Enter and Escape are bound to a name with no action, so the table does not consume
            // them and they reach the dialog's default button and Escape binding.
            im.put(KeyStroke.getKeyStroke("ENTER"), "null");
            im.put(KeyStroke.getKeyStroke("ESCAPE"), "null");
            im.put(KeyStroke.getKeyStroke("TAB"), "focusNext");
            im.put(KeyStroke.getKeyStroke("shift TAB"), "focusPrevious");

            im.put(KeyStroke.getKeyStroke("SPACE"), "addColumnBreak");
            
            // The SPACE binding above uses the same string as this constant, and the names must
            // match for the action to be found.
            final String addColumnBreakCommand = "addColumnBreak";

            ActionMap am = _preview.getActionMap();
            am.put("focusNext", new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    _preview.transferFocus();
                }
            });

            am.put("focusPrevious", new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    _preview.transferFocusBackward();
                }
            });

            // Nothing happens when no column is selected.
            am.put(addColumnBreakCommand, new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    int col = _preview.getSelectedColumn();
                    if (col != -1) {
                        _ruler.toggleColumnBreak(col);
                    }
                }
            });

            Dimension dim = _preview.getPreferredScrollableViewportSize();
            // Room for six rows, each including the row margin.
            dim.height = 6 * (_preview.getRowHeight() + _preview.getRowMargin());
            _preview.setPreferredScrollableViewportSize(dim);

            add(_scrollPane);
            add(Box.createVerticalStrut(10));

            // Treating the panel as a validate root limits relayout to this row when the summary
            // label's text changes.
            JPanel rowPanel = new JPanel() {
                public boolean isValidateRoot() {
                    return true;
                }
            };

            SybLabel label = new SybLabel(" ");
            rowPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            label.setAlignmentX(Component.LEFT_ALIGNMENT);
            rowPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
            rowPanel.add(label);
            add(rowPanel);

            // The table writes its summary text into this label.
            _preview.setSummary(label);

            this.setName(COLWIDTH_PANEL);
        }

        /**
         * Loads sample lines only while the table is still empty, so re-initializing after a
         * change keeps the lines already loaded. It then reinstalls the ruler as the scroll pane's
         * column header.
         */
        public void initialize()
        {
            if (_preview.getRowCount() == 0) {
                readSampleData();
            }

            // Compute the offsets of the column breaks from the widths of
            // the columns in the options.

            int i;
            int count;
            int joffset;
            int jwidth;

            count = _options.getColumnWidthCount();

            int[] cwidths = new int[count];

            for (joffset = 0, i = 0; i < count; i++) {
                jwidth = _options.getColumnWidth(i);

                cwidths[i] =  joffset;
                joffset += jwidth;
            }

            _scrollPane.setColumnHeaderView(_ruler);
        }

        public void setInitialFocus() {
            _preview.requestFocusInWindow();
        }

        public boolean forceNextButtonEnabled()
        {
            return false;
        }

        /**
         * Reads the first six lines of the file into the preview. Lines missing at end of file
         * become empty strings, so the table gets six rows whenever the file opens. If the file
         * cannot be opened, an empty array is passed instead.
         */
        private void readSampleData()
        {
            FileInputStream is;
            InputStreamReader ir;
            int count;
            String line;
            String[] lines = null;
            int numlines = 6;

            try {
                is = new FileInputStream(_options.getFileName());
                ir = new InputStreamReader(is);
                lines = new String[numlines];

                for (count = 0; count < numlines; count++) {

                    line = readLine(ir);

                    if (line == null) {
                        lines[count] = new String();
                    }
                    else {
                        lines[count] = line;
                    }
                }

                ir.close();
                is.close();
            }
            catch (IOException ignore) {
            }

            if (lines == null) {
                lines = new String[0];
            }

            _preview.setData(lines);
        }

        public boolean hasValidData()
        {
            return true;
        }

        /**
         * Derives column widths from the ruler: n breaks give n+1 columns, each width being the
         * gap between consecutive breaks, with the last running to the preview's column count. For
         * an existing table with fewer columns, the user is asked first. An answer of 0 keeps the
         * wizard on this card; any other answer drops the surplus columns, so the last kept column
         * spans the rest of the line.
         */
        public boolean commit(InputOutputOptions oo)
        {
            // For example, breaks at 4, 9 and 15 give 4 columns.
            int numColumns = _ruler.getColumnBreakCount() + 1;

            if (!_isCreatingNewTable) {
                if (numColumns > _existingTableMetaData.column.length) {

				    String caption = ISQLResource.getISQLString(
					    GeneralResources.getName(),
					    "Import Wizard");

				    String message = ISQLResource.getFormattedString(
					    GeneralResources.getName(),
					    "IWTooManyColumns",
					    oo.getQuotedOwnerAndTableName(_connection),
					    Integer.toString(_existingTableMetaData.column.length),
					    Integer.toString(numColumns));

				    int answer = SybOptionPane.showConfirmDialog(
					    this,
					    message,
					    caption,
					    SybOptionPane.YES_NO_OPTION);

				    if (answer == 0) {
					    return false;
				    }
				    numColumns = _existingTableMetaData.column.length;
			    }
		    }

		    // Capture the original column count for future use
		    int originalColumnCount = (_columnWidths != null) ? 
			    _columnWidths.length : -1;

		    // Old widths are cleared first because addColumnWidth appends.
		    oo.clearColumnWidths();

		    int column;
		    int previousBreak;
		    int currentBreak;
		    int width;

		    // Example: breaks at 4, 9 and 15 with a preview of 20 columns give widths 4, 5, 6 and
		    // 5. Capped to 3 columns, the widths are 4, 5 and 11.
		    for (previousBreak = 0, column = 0; column < numColumns - 1;
			    column++) {
			    currentBreak = _ruler.getColumnBreak(column);
			    width = currentBreak - previousBreak;
			    oo.addColumnWidth(width);
			    previousBreak = currentBreak;
		    }

		    // Add last column
		    oo.addColumnWidth(_preview.getColumnCount() - previousBreak);

		    // initialise column list
		    oo.setColumnList(new Vector());

		    // Update column widths
		    _columnWidths = new int[numColumns];

		    // The same widths are stored in _columnWidths, from which getColumnCount takes the
		    // number of columns from now on.
		    for (previousBreak = 0, column = 0; column < numColumns - 1;
			    column++) {
			    currentBreak = _ruler.getColumnBreak(column);
			    width = currentBreak - previousBreak;
			    _columnWidths[column] = width;
			    previousBreak = currentBreak;
		    }

		    // Add last column
		    _columnWidths[column] =
			    _preview.getColumnCount() - previousBreak;

		    // If the number of columns changed, then everything
		    // depending on the number of columns must be reset.

		    if (originalColumnCount != numColumns) {
			    // _columnWidths already has the new length, so fixupColumnMetaData resizes every
			    // column array to numColumns and keeps the leading entries.
			    _columnCount = numColumns;
			    fixupColumnMetaData();

                // Column details have to be re-initialized
			    _columnDetailsPanel.setInitialized(false);
		    }
		    return true;
        }

    }

    /**
     * Last card of both text-file sets: a preview with one selectable column, above a properties
     * card. For a new table, the user edits each column's name, type, length, precision, scale,
     * key flag and null flag. For an existing table, the user maps each imported column to a table
     * column by name. Every edit writes straight into the wizard's shared arrays at the selected
     * preview column.
     */
    class ColumnDetailsPanel extends WizardPanel implements ActionListener, DocumentListener, ListSelectionListener
    {
        private static final String EXISTING_TABLE_PANEL_NAME = "existing";
        private static final String NEW_TABLE_PANEL_NAME = "new";

        private PreviewTable _preview;

        private JTextField _columnName;
        private JTextField _columnType;

        private JComboBox _columnNameCombo;
        private JComboBox _columnTypeCombo;

        /**
         * Preview column whose properties are shown, or -1 when none is selected; in that case the
         * type and document handlers do nothing.
         */
        private int _selectedColumn = -1;

        /**
         * Set once the user maps a column to a different existing-table column; commit then writes
         * the explicit column list.
         */
        private boolean _columnsWereReordered = false;

        // The data types available on the connection.
        private DataTypeMetaData[]   _typeMetaData = null;

        private SybCheckBox _primaryKeyCheckBox = null;
        private SybCheckBox _allowNULLsCheckBox = null;

        private SybLabel _maxLengthLabel = null;
        private NumericTextField _maxLengthField = null;

        private SybLabel _precisionLabel = null;
        private NumericTextField _precisionField = null;

        private SybLabel _scaleLabel = null;
        private NumericTextField _scaleField = null;

        private JPanel _cardPanel = null;

        ColumnDetailsPanel()
        {
            super();
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            SybLabel label;

            // The wording is chosen once, from the mode in effect when the card is constructed.
            if (_isCreatingNewTable) {
                label = new SybLabel(ISQLResource.getISQLString(
                    GeneralResources.getName(),
                    "Use this panel to assign the name and data type to each imported column."));
            }
            else {
                label = new SybLabel(ISQLResource.getISQLString(
                    GeneralResources.getName(),
                    "Use this panel to associate a database column with each imported column."));
            }

            add(label);
            add(Box.createRigidArea(new Dimension(0, 10)));

            _preview = new PreviewTable(_connection);
            // Selection is limited to a single column, and the column model's selection listener
            // decides which column's properties are shown.
            _preview.setColumnSelectionAllowed(true);
            _preview.setRowSelectionAllowed(false);
            _preview.getColumnModel().getSelectionModel().addListSelectionListener(this);
            _preview.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            JScrollPane scroller = new JScrollPane(_preview,
                JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

            setPreviewTableSize(_preview, scroller);

            // Let Tab and Shift+Tab move the focus out of the preview table.
            InputMap im = _preview.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            // As on the fixed-width card, Enter and Escape pass through to the dialog, and Tab
            // leaves the table.
            im.put(KeyStroke.getKeyStroke("ENTER"), "null");
            im.put(KeyStroke.getKeyStroke("ESCAPE"), "null");
            im.put(KeyStroke.getKeyStroke("TAB"), "focusNext");
            im.put(KeyStroke.getKeyStroke("shift TAB"), "focusPrevious");

            ActionMap am = _preview.getActionMap();
            am.put("focusNext", new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    _preview.transferFocus();
                }
            });

            am.put("focusPrevious", new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    _preview.transferFocusBackward();
                }
            });

            add(scroller);
            add(Box.createRigidArea(new Dimension(0, 10)));

            // Panel for existing table

            JPanel existingTablePanel = new JPanel(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();

            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(5, 5, 5, 5);

            int row = 0;

            SybLabel fieldLabel = new SybLabel(ISQLResource.getISQLString(
                GeneralResources.getName(), "Column name:"));

            gbc.gridx = 0;
            gbc.gridy = row;
            gbc.fill = GridBagConstraints.NONE;
            existingTablePanel.add(fieldLabel, gbc);

            gbc.gridx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            _columnNameCombo = new JComboBox();
            _columnNameCombo.setEditable(false);
            fieldLabel.setLabelFor(_columnNameCombo);
            _columnNameCombo.addActionListener(this);
            existingTablePanel.add(_columnNameCombo, gbc);

            gbc.gridx = 3;
            gbc.weightx = 1.0;
            existingTablePanel.add(Box.createGlue(), gbc);
            gbc.weightx = 0.0;

            row++;
            fieldLabel = new SybLabel(ISQLResource.getISQLString(
                GeneralResources.getName(), "Data type:"));

            gbc.gridx = 0;
            gbc.gridy = row;
            gbc.fill = GridBagConstraints.NONE;
            existingTablePanel.add(fieldLabel, gbc);

            gbc.gridx = 1;
            gbc.gridwidth = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            // The connection's data types are loaded here and again below, where they fill the
            // type list of the new-table card.
            _typeMetaData = _connection.getDataTypes();
            _columnType = new JTextField(20);
            _columnType.setEditable(false);
            fieldLabel.setLabelFor(_columnType);
            existingTablePanel.add(_columnType, gbc);

            row++;

            gbc.gridx = 0;
            gbc.gridy = row;
            gbc.gridwidth = 1;
            gbc.weighty = 1.0;
            gbc.fill = GridBagConstraints.VERTICAL;
            existingTablePanel.add(Box.createVerticalGlue(), gbc);

            // Panel for new table

            JPanel newTablePanel = new JPanel(new GridBagLayout());
            gbc = new GridBagConstraints();

            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(5, 5, 5, 5);

            row = 0;

            fieldLabel = new SybLabel(ISQLResource.getISQLString(
                GeneralResources.getName(), "Column name:"));

            gbc.gridx = 0;
            gbc.gridy = row;
            gbc.fill = GridBagConstraints.NONE;
            newTablePanel.add(fieldLabel, gbc);

            gbc.gridx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            _columnName = new JTextField(20);
            fieldLabel.setLabelFor(_columnName);
            _columnName.getDocument().addDocumentListener(this);
            newTablePanel.add(_columnName, gbc);

            gbc.gridx = 3;
            gbc.weightx = 1.0;
            newTablePanel.add(Box.createGlue(), gbc);
            gbc.weightx = 0.0;

            row++;

            fieldLabel = new SybLabel(ISQLResource.getISQLString(
                GeneralResources.getName(), "Data type:"));

            gbc.gridx = 0;
            gbc.gridy = row;
            gbc.fill = GridBagConstraints.NONE;
            newTablePanel.add(fieldLabel, gbc);

            gbc.gridx = 1;
            gbc.gridwidth = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            _typeMetaData = _connection.getDataTypes();
            // The combo holds the connection's DataTypeMetaData objects themselves, so
            // refreshColumnProperties can find a column's type by identity.
            _columnTypeCombo = new JComboBox(_typeMetaData);
            _columnTypeCombo.setEditable(false);
            fieldLabel.setLabelFor(_columnTypeCombo);
            _columnTypeCombo.addActionListener(this);
            newTablePanel.add(_columnTypeCombo, gbc);

            row++;

            gbc.gridy = row;
            _maxLengthLabel = new SybLabel(ISQLResource.getISQLString(
                GeneralResources.getName(), "IWColumnMaxLength"));

            gbc.gridx = 0;
            gbc.gridwidth = 1;
            gbc.fill = GridBagConstraints.NONE;
            newTablePanel.add(_maxLengthLabel, gbc);

            _maxLengthField = new NumericTextField();
            _maxLengthLabel.setLabelFor(_maxLengthField);

            gbc.gridx = 1;
            gbc.gridwidth = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            newTablePanel.add(_maxLengthField, gbc);
            _maxLengthField.getDocument().addDocumentListener(this);

            row++;

            gbc.gridy = row;
            _precisionLabel = new SybLabel(ISQLResource.getISQLString(
                GeneralResources.getName(), "IWColumnPrecision"));

            gbc.gridx = 0;
            gbc.gridwidth = 1;
            gbc.fill = GridBagConstraints.NONE;
            newTablePanel.add(_precisionLabel, gbc);

            _precisionField = new NumericTextField();
            _precisionLabel.setLabelFor(_precisionField);
            gbc.gridx = 1;
            gbc.gridwidth = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            newTablePanel.add(_precisionField, gbc);

            _precisionField.getDocument().addDocumentListener(this);

            row++;

            gbc.gridy = row;
            _scaleLabel = new SybLabel(ISQLResource.getISQLString(
                GeneralResources.getName(), "IWColumnScale"));

            gbc.gridx = 0;
            gbc.gridwidth = 1;
            gbc.fill = GridBagConstraints.NONE;
            newTablePanel.add(_scaleLabel, gbc);

            _scaleField = new NumericTextField();
            _scaleLabel.setLabelFor(_scaleField);
            _scaleField.getDocument().addDocumentListener(this);
            gbc.gridx = 1;
            gbc.gridwidth = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            newTablePanel.add(_scaleField, gbc);

            row++;

            int column = 0;

            // Fixed-width gap between the fields and the check boxes.
            gbc.gridx = 2;
            // Column 2 of row 0 holds a fixed strut. The check boxes then go in column 3, with
            // gridy taken from the counter named column.
            gbc.gridy = 0;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            gbc.fill = GridBagConstraints.NONE;
            newTablePanel.add(Box.createHorizontalStrut(20), gbc);

            gbc.gridx = 3;
            gbc.gridy = column;
            gbc.gridwidth = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;

            _primaryKeyCheckBox = new SybCheckBox(ISQLResource.getISQLString(
                GeneralResources.getName(), "IWIsPrimaryKeyColumn"));
            _primaryKeyCheckBox.addActionListener(this);
            newTablePanel.add(_primaryKeyCheckBox, gbc);
            column++;

            gbc.gridy = column;
            gbc.gridwidth = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;

            _allowNULLsCheckBox = new SybCheckBox(ISQLResource.getISQLString(
                GeneralResources.getName(), "IWColumnAllowsNulls"));
            _allowNULLsCheckBox.addActionListener(this);
            newTablePanel.add(_allowNULLsCheckBox, gbc);
            column++;

            // Combination of the two panels

            _cardPanel = new JPanel(new CardLayout());

            _cardPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(ISQLResource.getISQLString(
                    GeneralResources.getName(),
                    "Column properties")),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)));

            _cardPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
            // The properties area is a CardLayout of its own; initialize shows the new or existing
            // card by name.
            _cardPanel.add(newTablePanel, NEW_TABLE_PANEL_NAME);
            _cardPanel.add(existingTablePanel, EXISTING_TABLE_PANEL_NAME);

            add(_cardPanel);
            this.setName(COLUMN_DETAILS_PANEL);
        }

        /**
         * Shows the properties card for the current mode, builds default names if none exist, and
         * for an existing table first maps columns to table columns by position. It then refreshes
         * the preview, copies the names into its headers and selects the first column.
         */
        public void initialize()
        {
            // Display the correct panel, depending on whether a new table
            // is being created or not.

            CardLayout cl = (CardLayout)_cardPanel.getLayout();
            String panelName;

            if (_isCreatingNewTable) {
                panelName = NEW_TABLE_PANEL_NAME;
            }
            else {
                panelName = EXISTING_TABLE_PANEL_NAME;
            }
            cl.show(_cardPanel, panelName);

            // Names are built lazily. After a reset elsewhere, they come back as default
            // positional names.
            if (_columnNames == null) {
                initializeColumnMetaData();
            }

            // For an existing table, imported columns are first matched to table columns by
            // position. With 5 imported columns and a 3-column table, names 1 to 3 become the
            // table's names, and 4 and 5 keep their defaults.
            if (!_isCreatingNewTable) {
                int i;
                int upper_bound = Math.min(_existingTableMetaData.column.length, _columnCount);

                for (i = 0; i < upper_bound; i++) {
                    _columnNames[i] = _existingTableMetaData.column[i].name;
                }
                // The combo offers every table column in collated order, independent of the
                // preview order.
                _columnNameCombo.setModel(new DefaultComboBoxModel(getSortedColumnNames()));
            }

            _preview.refresh(_options, _isCreatingNewTable);
            setColumnHeadingText();

            // Selecting the first column fires valueChanged, which fills the properties fields for
            // that column before enableControls runs.
            if (_preview.getColumnCount() > 0) {
                _preview.setColumnSelectionInterval(0, 0);
                _selectedColumn = 0;
            }

            enableControls();
        }

        public void setInitialFocus() {
            _preview.requestFocusInWindow();
        }

        public boolean forceNextButtonEnabled()
        {
            return false;
        }

        // The column names are inserted into the Column Details combo box
        // in sorted order.
        private String[] getSortedColumnNames()
        {
            int length = _existingTableMetaData.column.length;
            String[] names = new String[length];
            int i;

            for (i = 0; i < length; i++) {
                names[i] = _existingTableMetaData.column[i].name;
            }

            // A Collator orders the names by the default locale's rules rather than by raw
            // character codes; non-string elements compare as equal.
            Arrays.sort(names,
                        new Comparator()
                        {
                            Collator _collator = Collator.getInstance();
                            public int compare(Object o1, Object o2)
                            {
                                if (o1 instanceof String && o2 instanceof String) {
                                    return _collator.compare((String)o1, (String)o2);
                                }
                                return 0;
                            }

                            public boolean equals(String str1, String str2)
                            {
                                return _collator.equals(str1, str2);
                            }
                        }
                       );

            return names;
        }

        public boolean hasValidData()
        {
            return true;
        }

        /**
         * Always succeeds. Only a mapping change for an existing table writes anything: the column
         * list becomes the current names in import order, and column matching technique 2 is set.
         * Renames for a new table reach the database through the TableGenitor methods instead.
         */
        public boolean commit(InputOutputOptions oo)
        {
            if (_columnsWereReordered) {

                // Set the column list to what the user selected.

                oo.setColumnMatchingTechnique(2);

                int length = _columnNames.length;
                Vector list = new Vector(length);

                for (int i = 0; i < length; i++) {
                    list.addElement(_columnNames[i]);
                }
                oo.setColumnList(list);
            }

            return true;
        }

        /**
         * Copies the shared names into the preview headers, one per model column, then re-lays out
         * the header.
         */
        private void setColumnHeadingText()
        {
            TableColumnModel model = _preview.getColumnModel();
            TableColumn column;
            String[] columnNames = getColumnNames();

            int count = model.getColumnCount();

            for (int i = 0; i < count; i++) {
                column = model.getColumn(i);
                column.setHeaderValue(columnNames[i]);
            }
            _preview.getTableHeader().resizeAndRepaint();
        }

        /**
         * Loads the given column's stored properties into the visible card. For a new table, it
         * fills the name, selects the stored type, fills length, precision and scale only for the
         * types that use them, and sets the check boxes. For an existing table, it selects the
         * mapped name and shows the table column's type in SQL form; for example, a decimal column
         * with width 10 and scale 2 shows decimal(10,2).
         */
        private void refreshColumnProperties(int column)
        {
            if (_isCreatingNewTable) {
                // Setting the text fires document events. handleColumnNameChange sees either empty
                // text or the same name and leaves the arrays alone.
                _columnName.setText(_columnNames[column]);

                DataTypeMetaData datatype = _newDataTypeMetaData[column];
                int numItems = _columnTypeCombo.getItemCount();

                for (int i = 0; i < numItems; i++) {
                    if (datatype == (DataTypeMetaData) _columnTypeCombo.getItemAt(i)) {
                        // The listener is removed while selecting, so handleColumnTypeChange does
                        // not run and overwrite the stored length or precision with defaults.
                        _columnTypeCombo.removeActionListener(this);
                        _columnTypeCombo.setSelectedIndex(i);
                        _columnTypeCombo.addActionListener(this);
                        break;
                    }
                }

                int sqlType = datatype.getSQLType();
                if (sqlType == Types.CHAR
                    || sqlType == Types.VARCHAR
                    || sqlType == Types.BINARY
                    || sqlType == Types.VARBINARY) {
                    // Length and precision share _newTableColumnPrecisions; for any one type,
                    // enableControls enables at most one of the two fields.
                    _maxLengthField.setText(Integer.toString(_newTableColumnPrecisions[column]));
                }

                if (sqlType == Types.FLOAT
                    || sqlType == Types.DECIMAL
                    || sqlType == Types.NUMERIC) {
                    _precisionField.setText(Integer.toString(_newTableColumnPrecisions[column]));
                }

                if (sqlType == Types.DECIMAL || sqlType == Types.NUMERIC) {
                    _scaleField.setText(Integer.toString(_newTableColumnScales[column]));
                }

                _primaryKeyCheckBox.setSelected(_isColumnInPrimaryKey[column]);
                _allowNULLsCheckBox.setSelected(_isNullableColumn[column]);
                enableControls();
            }
            else {
                int existingColumnIndex = -1;
                String columnName = _columnNames[column];

                _columnNameCombo.setSelectedItem(columnName);

                int i;

                for (i = 0; i < _existingTableMetaData.column.length; i++) {
                    if (_existingTableMetaData.column[i].name.equals(columnName)) {
                        existingColumnIndex = i;
                        break;
                    }
                }

                // A name that does not belong to the table leaves the type field unchanged.
                if (existingColumnIndex == -1) {
                    return;
                }

                // Update the column type

                StringBuffer str = new StringBuffer();
                int type = _existingTableMetaData.column[existingColumnIndex].type.getSQLType();

                str.append(_existingTableMetaData.column[existingColumnIndex].type.getName());

                if (type == Types.CHAR
                    || type == Types.VARCHAR
                    || type == Types.BINARY
                    || type == Types.VARBINARY
                    || type == Types.FLOAT) {
                    str.append("(");
                    str.append(_existingTableMetaData.column[existingColumnIndex].width);
                    str.append(")");
                }
                else if (type == Types.DECIMAL || type == Types.NUMERIC) {
                    str.append("(");
                    str.append(_existingTableMetaData.column[existingColumnIndex].width);
                    str.append(",");
                    str.append(_existingTableMetaData.column[existingColumnIndex].scale);
                    str.append(")");
                }

                _columnType.setText(str.toString());
            }
        }
        
        /**
         * For a new table, enables the length field for char and binary types, precision for
         * float, decimal and numeric, and scale for decimal and numeric, clearing the text of each
         * field it disables. It then keeps the primary-key and Allow NULLs boxes mutually
         * exclusive. For an existing table it changes nothing.
         */
        private void enableControls()
        {
            boolean enable;

            if (_isCreatingNewTable) {
                int type = _columnTypeMetaData[_selectedColumn].getSQLType();

                enable = (type == Types.CHAR
                          || type == Types.VARCHAR
                          || type == Types.BINARY
                          || type == Types.VARBINARY);

                _maxLengthLabel.setEnabled(enable);
                _maxLengthField.setEnabled(enable);

                if (enable == false) {
                    // Clearing fires a document event whose empty text
                    // handleNumericPropertyChanged ignores, so the stored value is kept.
                    _maxLengthField.setText("");
                }

                enable = (type == Types.FLOAT
                          || type == Types.DECIMAL
                          || type == Types.NUMERIC);

                _precisionLabel.setEnabled(enable);
                _precisionField.setEnabled(enable);

                if (enable == false) {
                    _precisionField.setText("");
                }

                enable = (type == Types.DECIMAL || type == Types.NUMERIC);

                _scaleLabel.setEnabled(enable);
                _scaleField.setEnabled(enable);

                if (enable == false) {
                    _scaleField.setText("");
                }

                // Trace for a fresh column: the key box is unchecked, so Allow NULLs is enabled;
                // Allow NULLs is checked, so the key box is disabled and cleared. The user must
                // uncheck Allow NULLs before marking the column as part of the key.
                enable = (_primaryKeyCheckBox.isEnabled()
                          && _primaryKeyCheckBox.isSelected());

                if (enable) {
                    _allowNULLsCheckBox.setEnabled(false);
                    _allowNULLsCheckBox.setSelected(false);
                }
                else {
                    _allowNULLsCheckBox.setEnabled(true);
                }

                enable = (_allowNULLsCheckBox.isEnabled()
                          && _allowNULLsCheckBox.isSelected());

                if (enable) {
                    _primaryKeyCheckBox.setEnabled(false);
                    _primaryKeyCheckBox.setSelected(false);
                }
                else {
                    _primaryKeyCheckBox.setEnabled(true);
                }
            }
        }

        /**
         * With single selection, the minimum index is the selected column, and its properties are
         * loaded into the fields.
         */
        public void valueChanged(ListSelectionEvent e)
        {
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();

            if (!lsm.isSelectionEmpty()) {
                _selectedColumn = lsm.getMinSelectionIndex();

                refreshColumnProperties(_selectedColumn);
            }
            else {
                _selectedColumn = -1;
            }
        }
            
        /**
         * Routes events from the type combo, the name combo and the two check boxes. Each check
         * box stores its state for the selected column before enableControls reconciles the pair.
         */
        public void actionPerformed(ActionEvent e)
        {
            Object source = e.getSource();

            if (source == _columnTypeCombo) {
                handleColumnTypeChange();
            }
            else {
                if (source == _columnNameCombo) {
                    handleColumnNameChange();
                }
                else {
                    if (source == _primaryKeyCheckBox) {
                        _isColumnInPrimaryKey[_selectedColumn] = _primaryKeyCheckBox.isSelected();
                        enableControls();
                    }
                    else {
                        if (source == _allowNULLsCheckBox) {
                            _isNullableColumn[_selectedColumn] = _allowNULLsCheckBox.isSelected();
                            enableControls();
                        }
                    }
                }
            }
        }

        /**
         * Stores the chosen type for the selected column in both type arrays and adjusts which
         * fields are enabled. It then writes defaults into the fields: 254 for char and varchar,
         * and 30 and 6 for decimal and numeric. Setting that text fires document events that save
         * the numbers into the precision and scale arrays, so choosing varchar stores 254 for the
         * column.
         */
        private void handleColumnTypeChange()
        {
            if (_selectedColumn == -1) {
                return;
            }

            DataTypeMetaData typeMetaData = (DataTypeMetaData) _columnTypeCombo.getSelectedItem();
            int type;

            _columnTypeMetaData[_selectedColumn] = typeMetaData;
            _newDataTypeMetaData[_selectedColumn] = typeMetaData;

            enableControls();

            type = typeMetaData.getSQLType();

            switch (type) {
            case Types.CHAR:
            case Types.VARCHAR:
	            _maxLengthField.setText("254");
                break;

            case Types.DECIMAL:
            case Types.NUMERIC:

				// Default precision and scale
				_precisionField.setText("30");
				_scaleField.setText("6");
                break;
            }
        }

        /**
         * For an existing table, the chosen name is swapped with whichever column already holds
         * it, so each table column stays mapped once. For example, names a, b, c with column 0
         * selected and c chosen become c, b, a. For a new table, the trimmed text replaces the
         * name unless it equals the current name ignoring case; empty text is ignored.
         */
        private void handleColumnNameChange()
        {
            String newName;
            boolean changed = false;

            if (!_isCreatingNewTable) {
                newName = _columnNameCombo.getSelectedItem().toString();

                // All valid column names exist in the combo box so do a "swap"
                // if the new name of the column is different than the old name.

                int i;
                String oldName = _columnNames[_selectedColumn];
                int count = _columnNames.length;

                for (i = 0; i < count; i++) {
                    // The match ignores case, so a column holding A is swapped when a is chosen.
                    if (_columnNames[i].equalsIgnoreCase(newName)) {
                        _columnNames[i] = oldName;
                        // Update the preview table
                        _preview.getColumnModel().getColumn(i).setHeaderValue(oldName);
                        break;
                    }
                }

                _columnNames[_selectedColumn] = newName;
                // Update the preview table
                _preview.getColumnModel().getColumn(_selectedColumn).setHeaderValue(newName);
                _preview.getTableHeader().resizeAndRepaint();
                // Marks the mapping as explicit, so commit writes the column list.
                _columnsWereReordered = true;
                changed = true;
            }
            else {
                newName = _columnName.getText().trim();

                if (newName != null && newName.length() != 0) {
                    // Don't update the column metadata if it changed its name
                    // based on the selection in the table.

                    if (!newName.equalsIgnoreCase(_columnNames[_selectedColumn])) {
                        _preview.getColumnModel().getColumn(_selectedColumn).setHeaderValue(newName);
                        _preview.getTableHeader().resizeAndRepaint();
                        _columnNames[_selectedColumn] = newName;
                        changed = true;
                    }
                }
            }

            if (changed) {
                if (!_isCreatingNewTable) {
                    // Refreshes the type display, because the column now maps to a different table
                    // column.
                    refreshColumnProperties(_selectedColumn);
                }
            }
        }

        /**
         * Returns the name of the first connection type with the given JDBC type code, or an empty
         * string when none matches.
         */
        private String getNameForSQLType(int type)
        {
            String name = null;
            int i;

            for (i = 0; i < _typeMetaData.length; i++) {
                if (_typeMetaData[i].getSQLType() == type) {
                    name = _typeMetaData[i].getName();
                    break;
                }
            }

            if (name == null) {
                name = "";
            }

            return name;
        }

        /**
         * Parses the field as an int and stores it for the selected column in the given array.
         * Empty or non-numeric text leaves the stored value unchanged.
         */
        private void
        handleNumericPropertyChanged(JTextField field, int[] properties)
        {
            String value = field.getText().trim();

            if (value.length() > 0) {

                int precision;

                try {
                    precision = Integer.parseInt(value);
                    properties[_selectedColumn] = precision;
                }
                catch (NumberFormatException e) {
                }
            }
        }

        /**
         * Ignores edits while no column is selected. Name edits are handled in either mode.
         * Numeric fields are stored only for a new table: length and precision go into the same
         * array, and scale into its own.
         */
        private void handleDocumentEvent(DocumentEvent e)
        {
            if (_selectedColumn == -1) {
                return;
            }

            Document doc = e.getDocument();

            if (doc == _columnName.getDocument()) {
                handleColumnNameChange();
            }

            if (_isCreatingNewTable) {
                if (doc == _maxLengthField.getDocument()) {
                    handleNumericPropertyChanged(_maxLengthField, _newTableColumnPrecisions);
                }
                else if (doc == _precisionField.getDocument()) {
                    handleNumericPropertyChanged(_precisionField, _newTableColumnPrecisions);
                }
                else if (doc == _scaleField.getDocument()) {
                    handleNumericPropertyChanged(_scaleField, _newTableColumnScales);
                }
            }
        }

        public void changedUpdate(DocumentEvent e)
        {
            handleDocumentEvent(e);
        }

        public void insertUpdate(DocumentEvent e)
        {
            handleDocumentEvent(e);
        }

        public void removeUpdate(DocumentEvent e)
        {
            handleDocumentEvent(e);
        }
    }

    // This function captures the common columns metadata for the existing,
    // new and preview tables.

    public String[] getColumnNames()
    {
        // Built on first use from getColumnCount. Later calls return the same array, which the
        // cards modify in place.
        if (_columnNames == null) {
            initializeColumnMetaData();
        }
        return _columnNames;
    }

    /**
     * Without known widths, each column gets width 1; for example, 4 columns give 1, 1, 1, 1. The
     * array is then kept, and getColumnCount takes the count from it from then on.
     */
    public int[] getColumnWidths()
    {
        if (_columnWidths == null) {
            _columnWidths = new int[getColumnCount()];
            Arrays.fill(_columnWidths, 1);
        }
        return _columnWidths;
    }

    public int getColumnCount()
    {
        int count;

        // When column widths are known, they determine the number of columns.

        if (_columnWidths != null) {
            count = _columnWidths.length;
        }
        else { 
            // Otherwise the count comes from the importer's preview the first time it is needed
            // and is cached. With no previewer, it stays at -1.
            if (_columnCount == -1) {
                ImporterPreviewer importerPreviewer = _options.getImporterPreviewer();

                if (importerPreviewer != null) {
                    _columnCount = importerPreviewer.getPreviewColumnCount();
                }
            }
            count = _columnCount;
        }
        return count;
    }

    // Each column needs an entry in each of the column metadata arrays since
    // the same code is invoked by all card panels.

    private DataTypeMetaData getDefaultColumnTypeMetaData()
    {
        // The default type is varchar. Search the connection's data types
        // for it.

        int i;
        DataTypeMetaData value = null;
        DataTypeMetaData[] metaData = _connection.getDataTypes();

        // The match ignores case and takes the first entry named varchar; the result is null when
        // the connection has none.
        for (i = 0; i < metaData.length; i++) {
            if (metaData[i].getName().equalsIgnoreCase("varchar")) {
                value = metaData[i];
                break;
            }
        }
        return value;
    }

    /**
     * Builds every column array at the current count with defaults: positional names, the default
     * type in both type arrays, no key, nullable, 254 for length or precision, and 6 for scale.
     * Unlike fixupColumnMetaData, it discards all previous edits.
     */
    private void initializeColumnMetaData()
    {
        int count = getColumnCount();
        int i;

        // Set the names of the columns to their ordinal positions
        // (e.g. Column1, Column2, ...)

        _columnNames = new String[count];
        MessageFormat form = new MessageFormat(
            ISQLResource.getISQLString(GeneralResources.getName(), "Column{0}"));
            
        for (i = 0; i < count; i++) {
            // Positions are 1-based, so the first of three columns is formatted with 1 through the
            // Column{0} resource.
            _columnNames[i] = form.format(new Object[] {new Integer(i + 1)});
        }

        _columnTypeMetaData = new DataTypeMetaData[count];

        Arrays.fill(_columnTypeMetaData, getDefaultColumnTypeMetaData());

        // By default no column is in the primary key.

        _isColumnInPrimaryKey = new boolean[count];
        Arrays.fill(_isColumnInPrimaryKey, false);
  
        // By default every column is nullable.

        _isNullableColumn = new boolean[count];
        Arrays.fill(_isNullableColumn, true);

        _newTableColumnPrecisions = new int[count];
        Arrays.fill(_newTableColumnPrecisions, DEFAULT_COLUMN_PRECISION);

        _newTableColumnScales = new int[count];
        Arrays.fill(_newTableColumnScales, DEFAULT_COLUMN_SCALE);

        _newDataTypeMetaData = new DataTypeMetaData[count];
        Arrays.fill(_newDataTypeMetaData, getDefaultColumnTypeMetaData());
    }

    // This function resizes the various arrays to take into account the new
    // number of columns. If _columnNames is null, all of the metadata is
    // initialized instead.

    private void fixupColumnMetaData()
    {
    	int oldCount;
        String[] oldColumnNames = null;
        String[] newColumnNames;
        DataTypeMetaData[] oldColumnTypes;
        DataTypeMetaData[] newColumnTypes;
        int count;
        int i;

        if (_columnNames == null) {
            initializeColumnMetaData();
        }
    	else {
            // Every array is resized to the new count by copying its leading entries and filling
            // new slots with the same defaults initializeColumnMetaData uses. For example, going
            // from 3 to 5 columns keeps the first three names and adds names for positions 4 and
            // 5, while going to 2 drops the third.
            count = getColumnCount();
            oldColumnNames = _columnNames;
            oldCount = oldColumnNames.length;
    		newColumnNames = new String[count];

            if (count < oldCount) {
                System.arraycopy(_columnNames, 0, newColumnNames, 0, count);
            }
            else {
                System.arraycopy(_columnNames, 0, newColumnNames, 0, oldCount);
    			
                // Add names for the newly-added columns

                MessageFormat form = new MessageFormat(
                    ISQLResource.getISQLString(GeneralResources.getName(), "Column{0}"));
                
                for (i = oldCount; i < count; i++) {
                    newColumnNames[i] = form.format(new Object[] {new Integer(i + 1)});
                }
            }
            _columnNames = newColumnNames;

            oldColumnTypes = _columnTypeMetaData;
            oldCount = oldColumnTypes.length;
            newColumnTypes = new DataTypeMetaData[count];

            if (count < oldCount) {
                System.arraycopy(_columnTypeMetaData, 0,
                                 newColumnTypes, 0, count);
            }
            else {
    			System.arraycopy(_columnTypeMetaData, 0,
                                 newColumnTypes, 0, oldCount);
                Arrays.fill(newColumnTypes, oldCount, count, getDefaultColumnTypeMetaData());
    		}
    		_columnTypeMetaData = newColumnTypes;


            // Resize _isColumnInPrimaryKey
            if (_isColumnInPrimaryKey != null) {
                boolean[] oldIsColumnInPrimaryKey;
            
                // An array that is still null is left null, so the TableGenitor flag methods keep
                // reporting false for it.
                oldCount = _isColumnInPrimaryKey.length;

                oldIsColumnInPrimaryKey = new boolean[count];

                if (count < oldCount) {
                    System.arraycopy(_isColumnInPrimaryKey, 0, oldIsColumnInPrimaryKey, 0, count);
                }
                else {
                    System.arraycopy(_isColumnInPrimaryKey, 0, oldIsColumnInPrimaryKey, 0, oldCount);
                    Arrays.fill(oldIsColumnInPrimaryKey, oldCount, count, false);
                }
                _isColumnInPrimaryKey = oldIsColumnInPrimaryKey;
            }
            // Resize _isNullableColumn
            if (_isNullableColumn != null) {
                boolean[] oldIsNullableColumn;
      
                oldCount = _isNullableColumn.length;
                oldIsNullableColumn = new boolean[count];

                if (count < oldCount) {
                    System.arraycopy(_isNullableColumn, 0, oldIsNullableColumn, 0, count);
                }
                else {
                    System.arraycopy(_isNullableColumn, 0, oldIsNullableColumn, 0, oldCount);
                    Arrays.fill(oldIsNullableColumn, oldCount, count, true);
                }
                _isNullableColumn = oldIsNullableColumn;
            }

            // The precision, scale and chosen-type arrays follow the same pattern, filled with
            // DEFAULT_COLUMN_PRECISION, DEFAULT_COLUMN_SCALE and the default type.
            if (_newTableColumnPrecisions != null) {
                int[] oldColumnPrecisions;
                oldCount = _newTableColumnPrecisions.length;
                oldColumnPrecisions = new int[count];

                if (count < oldCount) {
                    System.arraycopy(_newTableColumnPrecisions, 0, oldColumnPrecisions, 0, count);
                }
                else {
                    System.arraycopy(_newTableColumnPrecisions, 0, oldColumnPrecisions, 0, oldCount);
                    Arrays.fill(oldColumnPrecisions, oldCount, count, DEFAULT_COLUMN_PRECISION);
                }
                _newTableColumnPrecisions = oldColumnPrecisions;
            }

            if (_newTableColumnScales != null) {
                int[] oldColumnScales;
                oldCount = _newTableColumnScales.length;
                oldColumnScales = new int[count];

                if (count < oldCount) {
                    System.arraycopy(_newTableColumnScales, 0, oldColumnScales, 0, count);
                }
                else {
                    System.arraycopy(_newTableColumnScales, 0, oldColumnScales, 0, oldCount);
                    Arrays.fill(oldColumnScales, oldCount, count, DEFAULT_COLUMN_SCALE);
                }
                _newTableColumnScales = oldColumnScales;
            }

            if (_newDataTypeMetaData != null) {
                DataTypeMetaData[] oldDataTypeMetaData;
                oldCount = _newDataTypeMetaData.length;
                oldDataTypeMetaData = new DataTypeMetaData[count];

                if (count < oldCount) {
                    System.arraycopy(_newDataTypeMetaData, 0, oldDataTypeMetaData, 0, count);
                }
                else {
                    System.arraycopy(_newDataTypeMetaData, 0, oldDataTypeMetaData, 0, oldCount);
                    Arrays.fill(oldDataTypeMetaData, oldCount, count, getDefaultColumnTypeMetaData());
                }
                _newDataTypeMetaData = oldDataTypeMetaData;
            }
        }
    }
}
