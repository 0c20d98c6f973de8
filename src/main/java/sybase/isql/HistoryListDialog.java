package sybase.isql;

import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybFileChooser;
import com.sybase.util.SybFileFilter;
import com.sybase.util.SybModalDialog;
import com.sybase.util.SybOptionPane;
import com.sybase.util.UIUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Modal picker over the command history. create() returns true only for OK; the chosen rows and
 * their joined SQL are then read through getSelectedHistoryIndices and getSelectedText.
 */
class HistoryListDialog extends SybModalDialog implements ActionListener, MouseListener, ListSelectionListener
{
    /**
     * Action command of the root-pane Escape binding. actionPerformed matches on it because that
     * event's source is not one of the buttons.
     */
    private static final String ESCAPE_KEY_COMMAND = "escapeKey";
    private static final int FIELD_WIDTH = 10;
    private static final int VERT_SPACING = 8;
    private static final int MAJOR_VERT_SPACING = 16;
    private static final int HORIZ_SPACING = 5;
    private static final int HORIZ_INDENT = 16;
    /**
     * Lower bound for the column width and upper bound for the viewport width. DEFAULT_LIST_HEIGHT
     * is the initial viewport height.
     */
    private static final int DEFAULT_LIST_WIDTH = 400;
    private static final int DEFAULT_LIST_HEIGHT = 160; 

    private SybButton _ok = null;
    private SybButton _cancel = null;
    private SybButton _clearHistory = null;
    private SybButton _copy = null;
    private JButton _delete = null;
    private JButton _save = null;
    
    private JTable _list = null;
    /**
     * Uses a special JTable subclass which gives a minimum width to the
     * size of the list.
     */
    private static class MinimumWidthJTable extends JTable
    {
        /**
         * Minimum width of this list
         */
        private int _minimumWidth = -1;

        /**
         * A minimumWidth of -1 turns off the lower bound in getPreferredSize.
         */
        MinimumWidthJTable(int minimumWidth)
        {
            super();
            _minimumWidth = minimumWidth;
        }

        public Dimension getPreferredSize()
        {
            Dimension preferredSize = super.getPreferredSize();

            // make sure the width is at least the minimum width
            if ((_minimumWidth != -1) && (preferredSize.width < _minimumWidth))
            {
                preferredSize.width = _minimumWidth;
            }

            return preferredSize;
        }
        
        // limit the preferred scroll viewport width
        // to DEFAULT_LIST_WIDTH if the original default value is longer than that
        public Dimension getPreferredScrollableViewportSize()
        {
        	// setRowHeightsAndColumnWidths always stores a width of at least 402, so this cap
        	// always applies. The viewport opens 400 wide and wider statements scroll sideways.
        	Dimension size = super.getPreferredScrollableViewportSize();
        	if(size.width > DEFAULT_LIST_WIDTH)
        	{
        		size.width = DEFAULT_LIST_WIDTH;
        	}
        	return size;
        }
    }

    private History _history = null;
    
    private ISQLConnection _connection = null;
    
    private DeleteHistoryItemAction _deleteHistoryItemAction = null;
    
    private CopyHistoryItemAction _copyHistoryItemAction = null;
    
    private SaveHistoryAction _saveHistoryAction = null;
    
    // return value of the dialog: true if OK, false if Cancel
    private boolean _retcode;
    
    // indices of the selected history items
    private int[] _selectedHistoryIndices = null;

    // selected history text
    private String _selectedHistoryText = null;

    class DeleteHistoryItemAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            handleDelete();
        }        
    }

    class CopyHistoryItemAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            handleCopy();
        }        
    }

    class SaveHistoryAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            handleSave();         
        }        
    }

    HistoryListDialog(JFrame parent)
    {
        super(parent);
    }
    
    /**
     * Each call rebuilds the GUI and tears it down afterwards, so one instance can be shown
     * repeatedly. Results of an earlier call are cleared first, and any close other than OK leaves
     * the return value false.
     */
    boolean create(History history, ISQLConnection connection)
    {
        _history = history;
        _connection = connection;
        _retcode = false;
        _selectedHistoryText = null;
        _selectedHistoryIndices = null;
 
        createGUI();

        setLocationRelativeTo(getParent());
        
        UIUtils.ensureWindowIsVisible(this);
        
        // destroyGUI runs right after this call, so the code relies on setVisible returning only
        // once a handler has hidden the dialog.
        setVisible(true);
            
        destroyGUI();
        
        // The handlers dereference _history, so they work only while the dialog is showing.
        _history = null;
        _connection = null;
        
        return _retcode;
    }
    
    /**
     * Zero-based rows in ascending order. Null if the dialog was cancelled, the history was empty
     * or nothing was selected.
     */
    int[] getSelectedHistoryIndices()
    {
        return _selectedHistoryIndices;
    }
    
    /**
     * The selected statements joined as in handleCopy. Null in the same cases as the indices.
     */
    String getSelectedText()
    {
        return _selectedHistoryText;
    }
    
    private void createGUI()
    {        
        ISQLResource R = ISQLResource.getISQLResource("HistoryResources");
        
        // this is the panel atop which all of the components in the dialog are placed
        JPanel mainPanel = new JPanel();
        mainPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        mainPanel.setLayout(new GridBagLayout());

        // used when placing components in the panel
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;

        // make list and add a mouse listener
        _list = new MinimumWidthJTable(DEFAULT_LIST_WIDTH);
        
        // default is to do reordering in the table header but we want to 
        // prevent the user from rearranging the 'columns' in our single column
        // table
        _list.getTableHeader().setReorderingAllowed(false);

        // Change the default resize mode or we disturb the column
        // header (see setRowHeightsAndColumnWidths()).  
        _list.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        _list.setDragEnabled(false);
        
        // The renderer stacks one label per line, so rows differ in height. Heights are set per
        // row in setRowHeightsAndColumnWidths, and with auto-resize off the column keeps the width
        // set there.
        VariableHeightRenderer defaultRenderer = new VariableHeightRenderer();
        _list.setDefaultRenderer(Object.class, defaultRenderer);
        _list.addMouseListener(this);
        _list.getSelectionModel().addListSelectionListener(this);
        
        // set the focus traversal keys 
        HashSet forwardTraversalKeys = new HashSet();
        // Plain Tab and Shift-Tab leave the table instead of moving between cells, so focus can
        // reach the rest of the dialog.
        forwardTraversalKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
        _list.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardTraversalKeys);
            
        HashSet backwardTraversalKeys = new HashSet();
        backwardTraversalKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK));
        _list.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardTraversalKeys);
        
        // ************ initialize some keyboard stuff for the list
        
        InputMap inputMap = _list.getInputMap();

        // add keyboard shortcuts which are actions in the ActionMap
        // we use a VK_DELETE keystroke to delete the selected SQL history item   
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "deleteHistoryItem");
        
        // we use a Control-S or Command-S keystroke to save the command history 
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "saveHistory");
        
        // map our custom "deleteHistoryItem" action as well as the 
        // already defined "copy" action.
        ActionMap actionMap = _list.getActionMap();
        // The "copy" entry replaces the table's own copy action. The platform copy keystroke then
        // puts the raw SQL, joined with the command delimiter, on the clipboard.
        _deleteHistoryItemAction = new DeleteHistoryItemAction();
        _copyHistoryItemAction = new CopyHistoryItemAction();
        _saveHistoryAction = new SaveHistoryAction();
        actionMap.put("deleteHistoryItem", _deleteHistoryItemAction);
        actionMap.put("copy", _copyHistoryItemAction);
        actionMap.put("saveHistory", _saveHistoryAction);
        
        // use an ActionListener to accept the selection upon ENTER key
        _list.registerKeyboardAction(
            new ActionListener()
            { 
                // Enter accepts the selection instead of moving to the next row. This binding is
                // active only while the list has focus.
                public void actionPerformed(ActionEvent e)
                {
                    handleOKClick();
                }
            },
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
            JComponent.WHEN_FOCUSED);
            
        // ************ end keyboard stuff for list
        
        // create a copy button
        _copy = new SybButton(ISQLImages.getButtonIcon("copy"));
        // The toolbar buttons never take focus. The list stays focused after a click, so its
        // Delete, copy, save and Enter bindings keep working.
        _copy.setFocusable(false);
        _copy.setMargin(new Insets(2, 2, 2, 2));
        _copy.addActionListener(this);
        _copy.setToolTipText(R.getISQLString(HistoryResources.COPY_BUTTON_TOOLTIP));
        
        // create a delete button
        _delete = new SybButton(ISQLImages.getButtonIcon("delete"));
        _delete.setFocusable(false);
        _delete.setMargin(new Insets(2, 2, 2, 2));
        _delete.addActionListener(this);
        _delete.setToolTipText(R.getISQLString(HistoryResources.DELETE_BUTTON_TOOLTIP));
        
        // create a save button
        _save = new SybButton(ISQLImages.getButtonIcon("save"));
        _save.setFocusable(false);
        _save.setMargin(new Insets(2, 2, 2, 2));
        _save.addActionListener(this);
        _save.setToolTipText(R.getISQLString(HistoryResources.SAVE_BUTTON_TOOLTIP));

        // one horizontal box to hold copy, delete and save buttons
        JPanel hbox = new JPanel();
        hbox.setLayout(new BoxLayout(hbox, BoxLayout.X_AXIS));
        hbox.add(Box.createHorizontalGlue());
        hbox.add(_copy);
        hbox.add(_delete);
        hbox.add(_save);
        
        // fill = horizontal
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, VERT_SPACING, 0);
        mainPanel.add(hbox, gbc);

        // fill = both and "weightx" and "weighty" both to get maximum available
        // space for the list
        JScrollPane listPane = new JScrollPane(_list);
        listPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        // always show the horizontal scrollbar
        listPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(0, 0, VERT_SPACING, 0);
        mainPanel.add(listPane, gbc);
        
        // ************ initialize "clear history", OK and Cancel buttons 
        
        // "clear history" button
        _clearHistory = new SybButton(R.getISQLString(HistoryResources.CLEAR_HISTORY_BUTTON));
        _clearHistory.addActionListener(this);

        // OK button
        _ok = new SybButton();
        _ok.addActionListener(this);
        _ok.setText(R.getISQLString(HistoryResources.OK));
        // Outside the list, Enter triggers OK through the default button. Inside the list, the
        // list's own Enter binding handles it first.
        getRootPane().setDefaultButton(_ok);
        
        // Cancel button
        _cancel = new SybButton();
        _cancel.addActionListener(this);
        _cancel.setText(R.getISQLString(HistoryResources.CANCEL));
        
        // we want to give a "cancel" action on the escape key
        getRootPane().registerKeyboardAction(this, ESCAPE_KEY_COMMAND,
               KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false), JComponent.WHEN_IN_FOCUSED_WINDOW);
            
        // create a panel to hold the "clear history" button and the OK and Cancel buttons
        JPanel classPanel = new JPanel();
        classPanel.setLayout(new BoxLayout(classPanel, BoxLayout.X_AXIS));
        DialogUtils.makeComponentsSameWidth(
            new JButton[]{
            	_ok, 
            	_cancel
        	});
        classPanel.add(Box.createHorizontalGlue());
        classPanel.add(_clearHistory);
        classPanel.add(Box.createRigidArea(new Dimension(HORIZ_SPACING, 0)));
        classPanel.add(_ok);
        classPanel.add(Box.createRigidArea(new Dimension(HORIZ_SPACING, 0)));
        classPanel.add(_cancel);

        // this panel goes at the bottom of everything
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(VERT_SPACING, 0, 0, 0);
        mainPanel.add(classPanel, gbc);

        getContentPane().add(mainPanel, BorderLayout.CENTER);
        
        // The model must be set before rows are measured, and rows measured before pack, so the
        // packed size covers every row height and the column width.
        _list.setModel(new HistoryListModel(_history));
        setRowHeightsAndColumnWidths(_list);
        
        // set the selected history item from the "current position" value in the history
        int position = _history.getPosition();
        // History positions are one-based and 0 means none. Position 3 selects row 2; a position
        // outside 1..row count selects nothing.
        if ((position > 0) && (position <= _list.getRowCount()))
        {
            _list.setRowSelectionInterval(position - 1, position - 1);
            ensureRowIsVisible(_list, position-1);
        }
        
        setTitle(R.getISQLString(HistoryResources.COMMAND_HISTORY));
        
        pack();

        // The list gets focus so its keyboard bindings work from the start.
        _list.requestFocus();
    }
    
    /** 
     * layout the list to account for variable length entries
     * (otherwise the rendering is all wrong)
     * it was easier to bypass the standard model stuff than to fight with it
     */
    private void setRowHeightsAndColumnWidths(JTable list)
    {
        Component renderer;
        Dimension size;
        // keep track of the width, since the only column, col. 0, is autosized
        int listWidth;
        TableCellRenderer cellRenderer;
        int row;
        
        // Width starts at DEFAULT_LIST_WIDTH, grows to the widest rendered row and then gains 2
        // pixels. A widest row of 530 gives 532; rows all under 400 give 402.
        listWidth = DEFAULT_LIST_WIDTH;
        // Measuring uses its own renderer. Every call builds a fresh panel, so the sizes match
        // what the table's VariableHeightRenderer paints without touching it.
        cellRenderer = new VariableHeightRenderer();
        
        for (row = 0; row < list.getRowCount(); row++)
        {
            // by providing the renderer the flag 'hasFocus=false' we 
            // disable drawing the focus Border around the renderer for measurement purposes
            renderer = cellRenderer.getTableCellRendererComponent(
                list, 
                list.getValueAt(row, 0), 
                false,
                false,
                row,
                0);
                
            size = renderer.getPreferredSize();
            // A three-line statement gets a row three label heights tall, plus the 1-pixel border
            // at top and bottom.
            list.setRowHeight(row, size.height);
            listWidth = Math.max(listWidth, size.width);
        }
        
        // adjust max width upward slightly
        listWidth += 2;
        
        // make the column as wide as possible
        TableColumnModel tcm = list.getColumnModel();
        // After handleClearHistory installs an empty DefaultTableModel there are no columns, so
        // this check skips the width update.
        if (tcm != null && tcm.getColumnCount() > 0)
        {
            tcm.getColumn(0).setPreferredWidth(listWidth);
        }
        
        // supply a preferred scrollable size for the viewport, which is
        // applied in JScrollPane.layoutContainer()
        list.setPreferredScrollableViewportSize(new Dimension(listWidth, DEFAULT_LIST_HEIGHT));
        
        // relayout after changing the row heights
        list.doLayout();
    }
    
    /**
     * renderer for table cells that contain multiline strings
     */
    static class VariableHeightRenderer implements TableCellRenderer
    {
        /**
         * Used for cells without focus, so every cell keeps a 1-pixel margin.
         */
        private static final Border EmptyBorder =
            BorderFactory.createEmptyBorder(1, 1, 1, 1);
        
        public Component getTableCellRendererComponent(
            JTable table, 
            Object value, 
            boolean isSelected, 
            boolean hasFocus,
            int row,
            int column)
        {
            JLabel       label;
            JPanel       panel;
            String[]     lines;
            int          i;
            
            // A new panel and new labels are built on every call; nothing is reused between cells.
            panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

            if (isSelected)
            {
                panel.setForeground(table.getSelectionForeground());
                panel.setBackground(table.getSelectionBackground());
            }
            else
            {
                panel.setForeground(table.getForeground());
                panel.setBackground(table.getBackground());
            }
            
            if (hasFocus)
            {
                panel.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            }
            else
            {
                panel.setBorder(EmptyBorder);
            }

            // Each CR or LF is a separator, so "a\r\nb" gives three labels with an empty middle
            // one, and trailing line breaks are dropped. value must not be null.
            lines = value.toString().split("[\\n\\r]");

            for (i = 0; i < lines.length; i++)
            {
                label = new JLabel(lines[i]);
                
                // Only selected rows get an explicit label color. Unselected labels keep their
                // default foreground rather than the table's.
                if (isSelected)
                {
                    label.setForeground(table.getSelectionForeground());
                }
                
                panel.add(label);
            }            
                
            return panel;
        }
    }

    /**
     * One-column view over the history. Row n shows item n's raw SQL, and the column index is
     * ignored. It holds no copy and fires no change events.
     */
    static class HistoryListModel extends AbstractTableModel
    {
        History _history;
        
        HistoryListModel(History history)
        {
            _history = history;
        }

	    public int getRowCount() 
	    {
		    return _history.size();
	    }

	    public int getColumnCount() 
	    {
		    return 1;
	    }

	    public String getColumnName(int column) 
	    {		
		    // The header uses the same resource text as the file filter in handleSave.
		    return ISQLResource.getISQLString(GeneralResources.getName(),
		    "SQL Statements (*.{0})");
	    }

	    public Object getValueAt(int row, int column) 
	    {		
		    return _history.historyItemAt(row).getRawSQL(); 
	    }
    }
        
    /**
     * Undoes createGUI so the next create starts fresh. Every listener and key binding added there
     * is removed before the components are dropped.
     */
    private void destroyGUI()
    {
    	// remove ESCAPE key binding
    	getRootPane().unregisterKeyboardAction(
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false));
			
        _ok.removeActionListener(this);
        _ok = null;

        _cancel.removeActionListener(this);
        _cancel = null;
        
        _clearHistory.removeActionListener(this);
        _clearHistory = null;
        
        _copy.removeActionListener(this);
        _copy = null;

        _delete.removeActionListener(this);
        _delete = null;
        
        _save.removeActionListener(this);
        _save = null;        

        // delete key is an action in the action map
        _list.getActionMap().remove("deleteHistoryItem");
        _deleteHistoryItemAction = null;
        
        _list.getActionMap().remove("copy");
        _copyHistoryItemAction = null;
        
        _list.getActionMap().remove("saveHistory");
        _saveHistoryAction = null;
    
        _list.getSelectionModel().removeListSelectionListener(this);
        
        _list.removeMouseListener(this);
        _list = null;
        
        DialogUtils.removeComponents(this);
    }

    /**
     *	called when the ok, cancel, etc. buttons are clicked
     */
    public void actionPerformed(ActionEvent e) 
    {
        Object source = e.getSource();
        
    	// Escape arrives with the root pane as source, so it is recognised by its action command
    	// rather than by source.
    	if (source == _ok)
    	{
    	    handleOKClick();
        }
        else if (source == _cancel || e.getActionCommand().equals(ESCAPE_KEY_COMMAND))
        {
            handleCancelClick();            
    	}
    	else if (source == _clearHistory)
    	{
    	    handleClearHistory();            	    
    	}
    	else if (source == _copy)
    	{
            handleCopy();            	    
    	}
    	else if (source == _delete)
    	{
            handleDelete();            	    
    	}
    	else if (source == _save)
    	{
            handleSave();            	    
    	}
    }
    
    private void handleSave()
    {
        int numItems;
        int i;
        String delimiter;
        BufferedWriter writer = null;
        File file;
        boolean ok = false;
        
        SybFileChooser fc = new SybFileChooser(18);
            
        SybFileFilter sqlFileFilter = new SybFileFilter("sql",
            ISQLResource.getISQLString(GeneralResources.getName(),
            "SQL Statements (*.{0})"), null);

        // sql file filter is first and therefore default filter
        fc.setFilters(new SybFileFilter[]{sqlFileFilter}, 0);        

		fc.setDefaultExtension(".sql");
        
        // A dismissed chooser returns without touching any file.
        if (fc.showDialog(this, null, null))
        {
            file = fc.getSelectedFile();
        }
        else
        {
            return;
        }
        
        try
        {
            // open the file
            writer = new BufferedWriter(new FileWriter(file));
            
            delimiter = getCommandDelimiter();
            
            // write each item
            for (i = 0, numItems = _history.size(); i < numItems; i++)
            {
                // Unlike copy, the delimiter follows every item, including the last. With ";", the
                // items "select 1" and "select 2" are written as "select 1;" and "select 2;", each
                // on its own line. An empty history writes an empty file.
                writer.write(_history.historyItemAt(i).getRawSQL());
                writer.write(delimiter);
                writer.newLine();
            }
            
            // ok is set only after every item is written. A failure in flush or close after this
            // point keeps the file.
            ok = true;
                               
        }
        catch (IOException ex)
        {
            // ignore
        }
        finally
        {
            if (writer != null)
            {
                try
                {
                    writer.flush();
                    writer.close();
                }
                catch (IOException ex)
                {
                    // ignore
                }
            }
            
            // delete on error
            if (!ok)
            {
                // Any failure before ok is set, including failing to open the file, ends here. The
                // exception itself is not reported.
                file.delete();            
            }
        }

    }
    
    private void handleCopy()
    {
        int[] selections;
        int i;
        StringBuffer sb;
        String text;
        Clipboard clipboard;
        StringSelection contents;
        String delimiter;        
        
        // getSelectedRows lists rows in ascending order, so the text follows history order
        // regardless of click order.
        selections = _list.getSelectedRows();
        
        if (selections == null || selections.length == 0)
        {
            return;
        }
        
        delimiter = getCommandDelimiter();
        
        sb = new StringBuffer(512);
        
        for (i = 0; i < selections.length; i++)
        {
            // add a delimiter if we aren't at the first item            
            if (i > 0)
            {
                // The delimiter separates items but does not end the last one. Rows "A" and "C"
                // with ";" copy as "A;", a newline, then "C".
                sb.append(delimiter);
                
                // put each item on a separate line
                sb.append("\n");

            }
        
            sb.append(this._history.historyItemAt(selections[i]).getRawSQL());
        }
        
        text = sb.toString();
        
        // put the selected history item text on the clipboard
        clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        contents = new StringSelection(text);
        // The selection also serves as its own clipboard owner.
        clipboard.setContents(contents, contents);
    }
    
    private String getCommandDelimiter()
    {
        String delimiter;
    
        // Copy, save and OK all share this delimiter, so all three join statements the same way.
        if (_connection != null)
        {
            delimiter = Preferences.getStringOption(_connection, 
                "command_delimiter");
        }
        else
        {
            delimiter = ";";
        }
        
        return delimiter;
    }

    private void handleDelete()
    {
        int[] selectedRows;
        int i;

        selectedRows = _list.getSelectedRows();
        
        if (selectedRows != null && selectedRows.length > 0)
        {
            // remove from the end so the remaining indices stay valid
            for (i = selectedRows.length - 1; i >= 0; --i)
            {
                _history.removeItemAt(selectedRows[i]);
            }

            // The model fires no change events, so a new one is installed and the rows are
            // measured again.
            _list.setModel(new HistoryListModel(_history));
            setRowHeightsAndColumnWidths(_list);
            
            // The selection moves to the first deleted index, clamped to the new last row.
            // Deleting rows 3 and 4 of 5 leaves 3 items and selects row 2; an emptied history
            // selects nothing.
            i = selectedRows[0];
            
            if (i > _history.size() - 1)
            {
                i = _history.size() - 1;
            }
            
            if (i >= 0)
            {
                _list.setRowSelectionInterval(i, i);
                ensureRowIsVisible(_list, i);                
            }
        }
    }
    
    private void ensureRowIsVisible(JTable table, int row)
    {
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
    }

    /**
     * checks with the user, then clears the history
     *
     */
    private void handleClearHistory()
    {
        ISQLResource R = ISQLResource.getISQLResource("HistoryResources");
        String msg = R.getISQLString(HistoryResources.CONFIRM_CLEAR);
        int retcode;
        
        try
        {
            // yes/no confirmation
            retcode = SybOptionPane.showConfirmDialog(this, 
                msg,
                getTitle(), 
                0);
            
            // 0 means "yes"
            if (retcode == 0)
            {
                _history.clear();
                _list.setModel(new DefaultTableModel());
                setRowHeightsAndColumnWidths(_list);
            }
        }
        catch (HeadlessException e)
        {
            // don't erase the command history
        }
    }

    private void handleOKClick()
    {
        String delimiter;
        
        // OK closes with true even when the history is empty or nothing is selected. The caller
        // then gets null indices and null text.
        if (_history.size() > 0)
        {
            // get the selected row
            int[] rows = _list.getSelectedRows();
            if (rows != null && rows.length > 0)
            {
                // get the command delimiter
                delimiter = getCommandDelimiter();
                
                // get the SQL
                StringBuffer sb = new StringBuffer(512);
                // Indices keep the ascending order from getSelectedRows, matching the order of the
                // joined text.
                _selectedHistoryIndices = new int[rows.length];
                
                for (int i = 0; i < rows.length; i++)
                {
                    _selectedHistoryIndices[i] = rows[i];
                    
                    // if we are past the first item then 
                    // add a delimiter
                    if (i > 0)
                    {
                        sb.append(delimiter);
                        
                        // put each item on a separate line
                        sb.append("\n");
                    }
                    
                    sb.append(this._history.historyItemAt(_selectedHistoryIndices[i]).getRawSQL());
                }
        
                _selectedHistoryText = sb.toString();
            }
        }

        // set the return code to OK and close the dialog
        _retcode = true;
        setVisible(false);
    }
    
    /**
     * sets return code to false and closes the dialog
     *
     */
    private void handleCancelClick()
    {
        _retcode = false;
        setVisible(false);
    }

    /** 
     * enable or disable buttons based 
     * on the state of the rest of the dialog
     */
    private void enableButtons()
    {
        boolean enable;
        
        enable = false;
        
        // _list is null once destroyGUI has run. Only the first selected row decides whether copy
        // and delete are enabled.
        if (_list != null &&
            _list.getSelectedRows().length > 0)
        {
            enable = _list.getValueAt(_list.getSelectedRow(), 0) != null;
        }
        
        _copy.setEnabled(enable);
        _delete.setEnabled(enable);
    }
    
    /**
     * checks for double click on the list and does the appropriate thing
     *
     * @param   evt     mouse event
     */
    public void mouseClicked(MouseEvent evt)
    {
        // A double click accepts the current selection, the same as OK and Enter.
        if (evt.getClickCount() == 2)
        {
            handleOKClick();
        }
    }

    public void mousePressed(MouseEvent evt) 
    {
    }
    
    public void mouseReleased(MouseEvent evt) 
    {
    }

    public void mouseEntered(MouseEvent evt) 
    {
    }

    public void mouseExited(MouseEvent evt) 
    {
    }

    /**
     * sets the enabled-ness of the "copy" and "delete" buttons according to the selection
     *
     */
    public void valueChanged(ListSelectionEvent e) 
    {
        // might get several values changed during a single select operation
        if (!e.getValueIsAdjusting())
        {
            enableButtons();
        }
    }
}
