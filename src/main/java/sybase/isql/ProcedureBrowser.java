package sybase.isql;

import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybModalDialog;
import com.sybase.util.UIUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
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
import javax.swing.JComboBox;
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
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

///
/// Dialog for looking up a procedure name
///
class ProcedureBrowser extends SybModalDialog implements ActionListener,
		DocumentListener, MouseListener {
	// Fields
	private static final int FIELD_WIDTH = 10;
	/**
	 * Pixel gaps for the grid layout; MAJOR_VERT_SPACING (2 * 8 = 16) separates the two numbered
	 * steps more widely than rows within a step.
	 */
	private static final int VERT_SPACING = 8;
	private static final int MAJOR_VERT_SPACING = 2 * VERT_SPACING;
	private static final int HORIZ_SPACING = 5;
	private static final int HORIZ_INDENT = 16;
	private static final String ESCAPE_KEY_COMMAND = "EscapeKey";

	// Constants
	private static final String F1_KEY = "F1_KEY";
	/**
	 * Debounce delay. Each edit of the pattern restarts the one-shot timer, so the list is queried
	 * 800 ms after the last keystroke rather than once per key.
	 */
	private static final int TIMER_DELAY = 800; // in ms

	// Components
	private JTextField _pattern = null;
	private JList _list = null;
	private SybCheckBox _showOwnerNamesBox = null;
	private SybCheckBox _showSystemObjectsBox = null;
	private SybButton _ok = null;
	private SybButton _cancel = null;
	private SybButton _help = null;

	// Timer
	private Timer _timer = null;

	// DB Drop down
	protected JComboBox _dbComboBox = null;

	// Current values
	private static boolean _initialShowOwnerNames = false;
	/**
	 * Both flags are static, so the checkbox choices carry over to the next ProcedureBrowser
	 * opened in the same JVM.
	 */
	private static boolean _initialShowSystemObjects = false;
	private ISQLConnection _connection = null;
	private String _procName = null;
	/**
	 * Set while refreshList2 runs so that refreshList never runs nested.
	 */
	private boolean _refreshInProgress = false;

	// Statics
	///////////////////////////////////////////////////////////////////////
	static String create(JFrame parent, ISQLConnection connection) {
		// The result is read after destroyUI. It stays null unless OK or a double-click found a
		// selected entry.
		ProcedureBrowser dlg = new ProcedureBrowser(parent, connection);
		dlg.setVisible(true);
		dlg.destroyUI();
		return dlg._procName;
	}

	/**
	 * Same flow as the JFrame overload.
	 */
	static String create(JDialog parent, ISQLConnection connection) {
		ProcedureBrowser dlg = new ProcedureBrowser(parent, connection);
		dlg.setVisible(true);
		dlg.destroyUI();
		return dlg._procName;
	}

	// Construction and destruction
	///////////////////////////////////////////////////////////////////////
	private ProcedureBrowser(JFrame parent, ISQLConnection connection) {
		super(parent);
		_connection = connection;
		createUI(parent);
	}

	private ProcedureBrowser(JDialog parent, ISQLConnection connection) {
		super(parent);
		_connection = connection;
		createUI(parent);
	}

	/**
	 * Column 0 holds the step numbers, and column 1 (plus column 2 for the system-objects box)
	 * holds the controls. The list is filled before pack, so the initial size accounts for its
	 * contents.
	 */
	private void createUI(Window parent) {
		// While the timer is running, we won't do a full text search. So when
		// the
		// user types text here, it takes a little while before the list is
		// refreshed.
		// The timer is running in one-shot mode. To restart it, use
		// Timer.restart.
		_timer = new Timer(TIMER_DELAY, this);
		_timer.setRepeats(false);
		// Retrieve the resource bundle
		ISQLResource isqlResource = ISQLResource
				.getISQLResource(ProcedureBrowserResources.getName());
		GridBagLayout gridBag = new GridBagLayout();
		JPanel panel = new JPanel();
		panel.setLayout(gridBag);
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// A few variables to help us as we lay out the components
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		int currentRow = 0;
		// Step 1
		SybLabel label = new SybLabel(isqlResource.getISQLString(ProcedureBrowserResourcesBase.STEP_1));
		gbc.gridx = 0;
		gbc.gridy = currentRow;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 0, 0, HORIZ_SPACING);
		gridBag.setConstraints(label, gbc);
		panel.add(label);
		// Step 1 - Procedure Name
		final SybLabel pattern = new SybLabel(isqlResource.getISQLString(ProcedureBrowserResourcesBase.PATTERN));
		gbc.gridx = 1;
		gbc.gridy = currentRow;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gridBag.setConstraints(pattern, gbc);
		panel.add(pattern);
		++currentRow;
		// text box for typing in proc name
		_pattern = new JTextField();
		_pattern.getDocument().addDocumentListener(this);
		pattern.setLabelFor(_pattern);
		gbc.gridx = 1;
		gbc.gridy = currentRow;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(VERT_SPACING, 0, 0, 0);
		gridBag.setConstraints(_pattern, gbc);
		panel.add(_pattern);
		++currentRow;
		// Step 2
		label = new SybLabel(isqlResource.getISQLString(ProcedureBrowserResourcesBase.STEP_2));
		gbc.gridx = 0;
		gbc.gridy = currentRow;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(MAJOR_VERT_SPACING, 0, 0, HORIZ_SPACING);
		gridBag.setConstraints(label, gbc);
		panel.add(label);
		// Step 2 - Select the proc
		final SybLabel list = new SybLabel(isqlResource.getISQLString(ProcedureBrowserResourcesBase.CLICK_THE_PROC));
		gbc.gridx = 1;
		gbc.gridy = currentRow;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gridBag.setConstraints(list, gbc);
		panel.add(list);
		++currentRow;
		// For this database type, allow the user to select the DB.
		if (_connection.getDatabaseType() == 1) {
			gbc.gridx = 1;
			gbc.gridy = currentRow;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(VERT_SPACING, 0, 0, 0);
			_dbComboBox = new JComboBox();
			panel.add(_dbComboBox, gbc);
			String curDb = _connection.getCatalog();
			Iterator i = _connection.getDatabaseNames().iterator();
			while (i.hasNext()) {
				_dbComboBox.addItem(i.next());
			}
			_dbComboBox.setSelectedItem(curDb);
			// The listener is added after setSelectedItem, so selecting the current catalog does
			// not fire a refresh while _list is still null.
			_dbComboBox.addActionListener(this);
			++currentRow;
		}
		// Procedure list
		_list = new JList();
		_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_list.addMouseListener(this);
		list.setLabelFor(_list);
		JScrollPane scrollPane = new JScrollPane(_list);
		gbc.gridx = 1;
		gbc.gridy = currentRow;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(VERT_SPACING, 0, 0, 0);
		gridBag.setConstraints(scrollPane, gbc);
		panel.add(scrollPane);
		++currentRow;

		// Show owner names
		_showOwnerNamesBox = new SybCheckBox(
				isqlResource.getISQLString(ProcedureBrowserResourcesBase.SHOW_OWNER_NAMES));
		_showOwnerNamesBox.setSelected(_initialShowOwnerNames);
		_showOwnerNamesBox.addActionListener(this);
		gbc.gridx = 1;
		gbc.gridy = currentRow;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(VERT_SPACING, 0, 0, 0);
		panel.add(_showOwnerNamesBox, gbc);

		// System procedures can be hidden only for types 0 and 2. For other types
		// _showSystemObjectsBox stays null, and refreshList2 keeps every row.
		if (_connection.getDatabaseType() == 0
				|| _connection.getDatabaseType() == 2) {
			// Show system objects
			_showSystemObjectsBox = new SybCheckBox(
					isqlResource.getISQLString(ProcedureBrowserResourcesBase.SHOW_SYSTEM_OBJECTS));
			_showSystemObjectsBox.setSelected(_initialShowSystemObjects);
			_showSystemObjectsBox.addActionListener(this);
			// Column 2 puts this box beside the owner-names box in the same row. The row counter
			// advances only after both.
			gbc.gridx = 2;
			gbc.gridy = currentRow;
			gbc.gridwidth = 1;
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.insets = new Insets(VERT_SPACING, 0, 0, 0);
			panel.add(_showSystemObjectsBox, gbc);
		}

		// Next row
		++currentRow;

		// Separator
		JSeparator separator = new JSeparator();
		gbc.gridx = 0;
		gbc.gridy = currentRow;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(VERT_SPACING, 0, 0, 0);
		gridBag.setConstraints(separator, gbc);
		panel.add(separator);
		// Buttons in a row
		++currentRow;
		_ok = new SybButton(isqlResource.getISQLString(ProcedureBrowserResourcesBase.OK));
		_ok.addActionListener(this);
		getRootPane().setDefaultButton(_ok);
		_cancel = new SybButton(isqlResource.getISQLString(ProcedureBrowserResourcesBase.CANCEL));
		_cancel.addActionListener(this);
		_help = new SybButton(isqlResource.getISQLString(ProcedureBrowserResourcesBase.HELP));
		_help.addActionListener(this);
		// Make a panel for the buttons
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(_ok);
		buttonPanel.add(Box.createRigidArea(new Dimension(HORIZ_SPACING, 0)));
		buttonPanel.add(_cancel);
		buttonPanel.add(Box.createRigidArea(new Dimension(HORIZ_SPACING, 0)));
		buttonPanel.add(_help);
		// Make sure the buttons all have the same width
		DialogUtils.makeComponentsSameWidth(new JButton[] { _ok, _cancel, _help });
		// Add buttonPanel to panel
		gbc.gridx = 1;
		gbc.gridy = currentRow;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(VERT_SPACING, 0, 0, 0);
		gridBag.setConstraints(buttonPanel, gbc);
		panel.add(buttonPanel);
		// Next row
		++currentRow;
		// Add panel to the dialog's content pane
		getContentPane().add(panel);
		// Enter in the text field goes to the default button.
		// To make ESC a convenient way to dismiss the dialog from anywhere
		// within the dialog, we must put the accelerator on the root pane
		// instead of the button.
		_pattern.getKeymap().removeKeyStrokeBinding(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		// F1 fires on key release anywhere in the window. destroyUI must unregister it with the
		// same release flag, or the binding is not found.
		getRootPane().registerKeyboardAction(this, F1_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Escape fires on key press and is unregistered in destroyUI with the identical keystroke.
		getRootPane().registerKeyboardAction(this, ESCAPE_KEY_COMMAND,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		String scrollUp = "ScrollUp";
		String scrollDown = "ScrollDown";
		InputMap inputMap = _pattern.getInputMap(JComponent.WHEN_FOCUSED);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, false), scrollUp);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, false), scrollDown);
		ActionMap actionMap = _pattern.getActionMap();
		// Up/Down in the pattern field move the list selection. Up clamps at index 0, so with no
		// selection (-1) it selects the first entry.
		actionMap.put(scrollUp, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				int selected = _list.getSelectedIndex();
				--selected;
				if (selected < 0)
					selected = 0;
				_list.setSelectedIndex(selected);
				_list.ensureIndexIsVisible(selected);
			}
		});
		// Clamped to the last entry. On an empty list this yields -1, which clears the selection.
		actionMap.put(scrollDown, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				int selected = _list.getSelectedIndex();
				++selected;
				int indexCount = _list.getModel().getSize();
				if (selected == indexCount)
					selected = indexCount - 1;
				_list.setSelectedIndex(selected);
				_list.ensureIndexIsVisible(selected);
			}
		});
		// Set the title
		setTitle(isqlResource.getISQLString(ProcedureBrowserResourcesBase.LOOKUP_PROCEDURE_CAPTION));
		// Fill the list, then pack the dialog to its preferred size
		refreshList();
		Dimension prefSize = panel.getPreferredSize();
		// At least 300 pixels wide, whatever the label lengths.
		prefSize.width = Math.max(prefSize.width, 300);
		panel.setPreferredSize(prefSize);
		pack();
		// Set it to be non-resizable
		setResizable(false);
		// Set it to display in the correct location relative to the parent
		setLocationRelativeTo(parent);
		// Just in case it's off-screen
		UIUtils.ensureWindowIsVisible(this);
	}

	private void destroyUI() {
		// The timer is stopped first, because a late tick would call refreshList after _pattern
		// and _list are set to null below.
		if (_timer.isRunning()) {
			_timer.stop();
		}
		_timer.removeActionListener(this);
		_timer = null;
		getRootPane().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
				0, false));
		getRootPane().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0,
				true));
		getRootPane().setDefaultButton(null);
		_showOwnerNamesBox.removeActionListener(this);
		_showOwnerNamesBox = null;
		if (_showSystemObjectsBox != null) {
			_showSystemObjectsBox.removeActionListener(this);
			_showSystemObjectsBox = null;
		}
		_pattern.getDocument().removeDocumentListener(this);
		_pattern = null;
		_ok.removeActionListener(this);
		_ok = null;
		_cancel.removeActionListener(this);
		_cancel = null;
		_help.removeActionListener(this);
		_help = null;
		if (_dbComboBox != null) {
			_dbComboBox.removeActionListener(this);
			_dbComboBox = null;
		}
		_list.removeMouseListener(this);
		_list = null;
		_connection = null;
		DialogUtils.removeComponents(this);
	}

	// Methods
	///////////////////////////////////////////////////////////////////////
	protected void refreshList() {
		// A refresh requested while one is running is deferred through the timer instead of
		// running nested. The finally block clears the flag even when listing throws.
		if (_refreshInProgress) {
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

	protected void refreshList2() {

		// Get the previously focused component so that we may re-establish the
		// focus
		Component oldFocus = getFocusOwner();
		// Get the current currently selected value
		OwnerAndName selectedValue = (OwnerAndName) (_list.getSelectedValue());
		// Get the text for the lookup
		String text = _pattern.getText();
		// Append a wildcard if the pattern has none
		if (text.indexOf('%') == -1) {
			// Example: "sp_" becomes "sp_%", and an empty field becomes "%", listing every
			// procedure. A pattern already holding % is sent unchanged.
			text = text + "%";
		}
		// Create some ArrayLists for username and procedure

		ArrayList procOwners = new ArrayList();
		// procOwners and procs are parallel lists: index i of each describes the same procedure.
		ArrayList procs = new ArrayList();
		String selectedDb = null;
		if (_dbComboBox != null) {
			selectedDb = _dbComboBox.getSelectedItem().toString();
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		_connection.listProcedures(selectedDb, null, text, procOwners, procs);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// Strip out the system procedures if we don't allow those
		if (_showSystemObjectsBox != null
				&& !_showSystemObjectsBox.isSelected()) {
			int i;
			// Walks backwards so that removing index i from both lists does not shift entries not
			// yet visited. Owner names match case-insensitively.
			for (i = procOwners.size() - 1; i >= 0; --i) {
				Object owner = procOwners.get(i);
				if (owner != null) {
					String ownerName = owner.toString();
					if (ownerName.equalsIgnoreCase("DBO")
							|| ownerName.equalsIgnoreCase("RS_SYSTABGROUP")
							|| ownerName.equalsIgnoreCase("SYS")) {
						procOwners.remove(i);
						procs.remove(i);
					}
				}
			}
		}
		// Set the compare flag correctly
		OwnerAndName.sortByOwnerThenName = _showOwnerNamesBox.isSelected();
		// Create array of owner, procedurename
		OwnerAndName[] objects = new OwnerAndName[procOwners.size()];
		// The static sort flag was set just above, before both Arrays.sort and binarySearch. Both
		// must see the same ordering, or the search misses the old selection.
		for (int i = 0; i < procOwners.size(); ++i) {
			objects[i] = new OwnerAndName(procOwners.get(i).toString(), procs.get(i)
					.toString());
		}
		// Sort the array to make it easy to search with the binary search
		Arrays.sort(objects);
		// Set it to the JList
		_list.setListData(objects);
		// Figure out which index we want to select
		if (objects.length > 0) {
			// The previous selection stays selected if it is still listed. Otherwise, or when
			// nothing was selected, the first entry is selected. An empty result leaves nothing
			// selected.
			int selectIndex = 0;
			if (selectedValue != null) {
				selectIndex = Arrays.binarySearch(objects, selectedValue);
				if (selectIndex < 0) {
					selectIndex = 0;
				}
			}
			_list.setSelectedIndex(selectIndex);
			_list.ensureIndexIsVisible(selectIndex);
		}
		// Restore that old focus
		if (oldFocus != null) {
			// Focus returns to whichever component held it before the refresh, e.g. the pattern
			// field while the user is typing.
			oldFocus.requestFocus();
		}
	}

	// Event handlers
	///////////////////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent e) {
		// Which one was it
		Object source = e.getSource();
		// The checkbox and combo branches stop the timer before refreshing, so a pending
		// text-triggered refresh does not repeat the query. Escape and F1 arrive from the root
		// pane, not from a button.
		if (source == _ok) {
			handleOK();
		} else if (source == _cancel) {
			handleCancel();
		} else if (source == _showOwnerNamesBox) {
			// Stored in the static field so the next dialog opens with this choice.
			_initialShowOwnerNames = _showOwnerNamesBox.isSelected();
			_timer.stop();
			refreshList();
		} else if (source == _showSystemObjectsBox) {
			if (_showSystemObjectsBox != null) {
				_initialShowSystemObjects = _showSystemObjectsBox.isSelected();
			}
			_timer.stop();
			refreshList();
		} else if (source == _dbComboBox) {
			_timer.stop();
			refreshList();
		} else if (source == _timer) {
			// Activate the refresh now that the timer has expired
			refreshList();
		} else if (source == _help || e.getActionCommand().equals(F1_KEY)) {
			handleHelp();
		} else {
			String cmd = e.getActionCommand();
			if (cmd != null && cmd.equals(ESCAPE_KEY_COMMAND)) {
				// We got the escape accelerator on the root pane
				handleCancel();
			}
		}
	}

	private void handleOK() {
		// The dialog is hidden before the selection is read. The returned name is the entry's
		// toString form, and _procName stays null when nothing is selected.
		setVisible(false);
		Object selectedObject = _list.getSelectedValue();
		if (selectedObject != null) {
			_procName = selectedObject.toString();
		}
	}

	private void handleCancel() {
		setVisible(false);
	}

	private void handleHelp() {
		ISQLHelpManager.showHelpIndex(this, "HELP_ISQL_PROCEDURE_BROWSER");
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			// locationToIndex gives the nearest cell, or -1 on an empty list. In that case the
			// selection is cleared and handleOK leaves _procName null.
			int index = _list.locationToIndex(e.getPoint());
			_list.setSelectedIndex(index);
			handleOK();
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void changedUpdate(DocumentEvent e) {
		// Every kind of edit restarts the delay, so only the last edit in a burst triggers a
		// refresh.
		_timer.restart();
	}

	public void insertUpdate(DocumentEvent e) {
		_timer.restart();
	}

	public void removeUpdate(DocumentEvent e) {
		_timer.restart();
	}
}
