package sybase.isql;

import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import com.sybase.util.SybModalDialog;
import com.sybase.util.UIUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
A dialog providing a means to prompt the user for data.  The dialog is
initialized with one or more prompts (questions describing the values the
user should supply), and fields for the user to type the data into.  The
user must enter one set of values at a time, and can choose to enter more
sets, or not.  Each set of values is submitted to the dialog's client.

@see IODataClient
*/
class RowDataPrompt extends SybModalDialog implements ActionListener,
FocusListener, WindowListener
{
	// Main dialog components.

	private JButton _done;
	private JButton _add;
	private JButton _clear;
	private JButton _ok;
	private JTextField[] _textFields;
	private JScrollPane _scrollPane;

	private IODataClient _client;

	/**
	Displays the dialog and submits the user-supplied data to the client.

	@param parent the dialog's owning frame
	@param message the message text shown above the fields, one line per
	label
	@param messageFields the data prompts or questions for the dialog
	@param classFields the data types of the fields; these correspond to
	the prompts in <code>messageFields</code>
	@param defaultFields an array of default values for user input fields
	@param mode the data entry mode (1 for entering several rows using Add
	and Done buttons, anything else for a single row using an OK button)
	@param client the client receiving the entered data
	*/

	static void create(JFrame parent, String message, String[] messageFields,
		Class[] classFields, Object[] defaultFields, int mode,
		IODataClient client)
	{
		RowDataPrompt prompt = new RowDataPrompt(parent, message, messageFields,
			classFields, defaultFields, mode);
		prompt._client = client;
		UIUtils.ensureWindowIsVisible(prompt);
		prompt.setVisible(true); // blocks if modal dialog
		prompt.destroyGUI();
	}

	// Creates the underlying dialog.

	private RowDataPrompt(JFrame parent, String msgText, String[] fieldLabels,
		Class[] fieldClasses, Object[] fieldDefaults, int mode)
	{
		super(parent);

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// Parse the message text into individual lines and convert each into
		// a label.  Display the labels above the scrollable section.
		Vector messages = parseMessages(msgText);
		int count = messages.size();
		if (count != 0)
		{
			SybLabel label;
			for (int i = 0; i < count; i++)
			{
				label = new SybLabel((String)messages.elementAt(i));
				label.setAlignmentX(Component.LEFT_ALIGNMENT);
				mainPanel.add(label);
			}
			mainPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		}

		JPanel dataPanel = createDataPanel(fieldLabels, fieldClasses,
			fieldDefaults);
		_scrollPane = new JScrollPane(dataPanel);
		_scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		mainPanel.add(_scrollPane);

		// Add a bit of extra flexible space to force the buttons down to the
		// bottom.
		mainPanel.add(Box.createVerticalGlue());
		mainPanel.add(Box.createRigidArea(new Dimension(0, 5)));

		// Add the buttons.
		JPanel buttonPanel = new JPanel();

		_clear = new SybButton(ISQLResource.getISQLString(
			GeneralResources.getName(), "Clear Fields"));
		_clear.addActionListener(this);
		buttonPanel.add(_clear);
		if (mode == 1)
		{
			_add = new SybButton(ISQLResource.getISQLString(
				GeneralResources.getName(), "Add"));
			_add.addActionListener(this);
			buttonPanel.add(_add);

			_done = new SybButton(ISQLResource.getISQLString(
				GeneralResources.getName(), "Done"));
			_done.addActionListener(this);
			buttonPanel.add(_done);

			DialogUtils.makeComponentsSameWidth(new JButton[]
				{ _clear, _add, _done });
			getRootPane().setDefaultButton(_add);
		}
		else
		{
			_ok = new SybButton(ISQLResource.getISQLString(
				GeneralResources.getName(), "OK"));
			_ok.addActionListener(this);
			buttonPanel.add(_ok);

			DialogUtils.makeComponentsSameWidth(new JButton[] { _clear, _ok });
			getRootPane().setDefaultButton(_ok);
		}

		buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Limit the maximum height of the button panel to its preferred
		// height, so the extra space goes to the glue above and the buttons
		// are not stretched when the dialog is enlarged.
		Dimension pref = buttonPanel.getPreferredSize();
		pref.width = Integer.MAX_VALUE;
		buttonPanel.setMaximumSize(pref);
		mainPanel.add(buttonPanel);
		getContentPane().add(mainPanel, BorderLayout.CENTER);

		setTitle(ISQLResource.getISQLString(GeneralResources.getName(),
			"Interactive Input"));

		// Override the frame's default close operation so that we can
		// intercept it and prompt the user when the dialog needs to be
		// closed.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(this);
		pack();

		setLocationRelativeTo(parent);
	}

	private void destroyGUI()
	{
		// We don't want to receive these events anymore, especially if the
		// user does something odd, like click on a button after requesting
		// the dialog be closed.
		removeWindowListener(this);

		getRootPane().unregisterKeyboardAction(
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));

		for (int i = 0; i < _textFields.length; i++)
		{
			_textFields[i].removeFocusListener(this);
			_textFields[i] = null;
		}
		_textFields = null;
		if (_done != null)
		{
			_done.removeActionListener(this);
			_done = null;
		}
		if (_add != null)
		{
			_add.removeActionListener(this);
			_add = null;
		}
		if (_clear != null)
		{
			_clear.removeActionListener(this);
			_clear = null;
		}
		if (_ok != null)
		{
			_ok.removeActionListener(this);
			_ok = null;
		}
		_scrollPane = null;
		_client = null;

		// Remove listeners and other data set on the components but not
		// accessible from the code above.
		DialogUtils.removeComponents(this);
		dispose();
	}

	// Constructs the data-entry panel: one row per field label, each with
	// a text field that is filled with its default value, if one is given.
	private JPanel createDataPanel(String[] fieldLabels, Class[] fieldClasses,
		Object[] fieldDefaults)
	{
		JPanel panel = new JPanel();
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 5, 5, 5);
		SybLabel label;

		int count = fieldLabels.length;
		_textFields = new JTextField[count];
		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

		for (int i = 0; i < count; i++)
		{
			// Create the label.
			label = new SybLabel(fieldLabels[i]);
			gbc.gridx = 0;
			gbc.gridy = i;
			gbc.weightx = 0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			gbl.setConstraints(label, gbc);
			panel.add(label);

			// Create the text field.
			_textFields[i] = new JTextField();
			_textFields[i].addFocusListener(this);
			gbc.gridx = 1;
			gbc.gridy = i;
			gbc.weightx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.WEST;
			gbl.setConstraints(_textFields[i], gbc);
			panel.add(_textFields[i]);

			if (fieldDefaults != null && fieldDefaults[i] != null)
				_textFields[i].setText(fieldDefaults[i].toString());

			_textFields[i].getKeymap().removeKeyStrokeBinding(enter);
		}

		// Force the panel to display top-down to accommodate any viewport
		// resizes going on.
		Component filler = Box.createVerticalGlue();
		gbc.gridx = 0;
		gbc.gridy = count;
		gbc.weightx = 0;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbl.setConstraints(filler, gbc);
		panel.add(filler);

		return panel;
	}

	Vector<String> parseMessages(String message)
	{
		int start = 0;
		int end = 0;
		Vector messages = new Vector<String>();

		while (true)
		{
			end = message.indexOf('\n', start);
			if (end == -1)
				break;
			messages.addElement(message.substring(start, end));
			start = end + 1;
		}
		if (start < message.length())
			messages.addElement(message.substring(start));

		return messages;
	}

	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		if (src == _add)
			handleAdd();
		else if (src == _clear)
			handleClear();
		else if (src == _done)
			handleDone();
		else if (src == _ok)
			handleOK();
	}

	public void focusGained(FocusEvent e)
	{
		Object src = e.getSource();
		int max = _textFields.length;
		for (int i = 0; i < max; i++)
		{
			if (_textFields[i] == src)
			{
				ensureFieldIsVisible(i);
				break;
			}
		}
	}

	public void focusLost(FocusEvent e) {}

	// Submits the current data set in the text fields to the dialog client
	// and returns true if the fields were cleared and the next set of values
	// can be entered.
	private boolean handleAdd()
	{
		boolean clearedForm = false;
		int max = _textFields.length;
		Object values[] = new Object[max];
		for (int i = 0; i < max; i++)
			values[i] = _textFields[i].getText();

		int errIndex = _client.submitData(this, values);

		if (errIndex == -1)
		{
			handleClear();
			_textFields[0].requestFocus();
			ensureFieldIsVisible(0);
			clearedForm = true;
		}
		else
		{
			_textFields[errIndex].requestFocus();
			ensureFieldIsVisible(errIndex);
		}

		return clearedForm;
	}

	// Clears all the data fields.
	private void handleClear()
	{
		int max = _textFields.length;
		for (int i = 0; i < max; i++)
			_textFields[i].setText("");
	}

	private void handleOK()
	{
		if (handleAdd())
			setVisible(false);
	}

	// Determines if the user has partially or completely specified a row
	// of data and if so, prompt about what to do with the data.
	private void handleDone()
	{
		boolean props = true;
		boolean isPartial = false;
		int count = _textFields.length;

		// Check to see if any of the text fields contains data.  If so,
		// they've only partially specified data and we need to make certain
		// they want to lose whatever data values they have entered.
		int choice;
		for (int i = 0; i < count; i++)
		{
			if (_textFields[i].getText().trim().length() != 0)
			{
				isPartial = true;
				break;
			}
		}

		if (isPartial)
		{
			// To double-check, prompt the user and ask if unadded data
			// should be saved.  No means no to submitting the data to the
			// client, and the dialog will be dismissed as requested.  Yes
			// means yes, submit the data.
			String[] options = {
				ISQLResource.getISQLString(GeneralResources.getName(), "Yes"),
				ISQLResource.getISQLString(GeneralResources.getName(), "No") };
			choice = isql.getIO().promptForOption(1,
				getTitle(), ISQLResource.getISQLString(
				GeneralResources.getName(), "The dialog contains unadded " +
				"data. Do you want to add it before closing the dialog?"),
				options, 0);
			if (choice == 0)
				props = handleAdd();
		}

		if (props)
			setVisible(false);
	}

	private void ensureFieldIsVisible(int index)
	{
		Rectangle r = _textFields[index].getBounds();
		JViewport view = _scrollPane.getViewport();
		Rectangle v = view.getViewRect();

		// Checks to see if the field is vertically visible.
		boolean visible = (r.y >= v.y) && (r.y < (v.y + v.height));
		if (!visible)
		{
			// Set the starting upper left corner of the viewport to the top
			// or bottom edge of the text field, depending on which is closest.
			Point p = null;
			if (r.y < v.y)
				p = new Point(0, r.y);
			else
				p = new Point(0, r.y + r.height - v.height);

			view.setViewPosition(p);
		}
	}

	public void windowActivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}

	// User has asked to close the dialog (presumably).  Handle this as if
	// the done button had been pressed.
	public void windowClosing(WindowEvent e)
	{
		handleDone();
	}
}
