/*
 * Shows a dialog listing one table's columns, fetched from an ISQLConnection and sorted with the
 * default Collator, and returns the chosen column name. Each static create method builds the
 * dialog for a dialog or frame parent, shows it, tears it down with destroyGUI and returns _name.
 * handleOK sets _name from the single selection when OK, Enter or a double-click ends the dialog;
 * Cancel or Escape leaves it null. destroyGUI nulls the buttons, list and connection, so nothing
 * may touch them after create returns.
 */
package sybase.isql;

import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import com.sybase.util.SybModalDialog;
import com.sybase.util.UIUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

class ColumnBrowser extends SybModalDialog implements ActionListener {

    private static final String ESCAPE_KEY_COMMAND = "EscapeKey";

    /**
     * The two constructors differ only in parent type; both hand off to constructor for the shared
     * setup.
     */
    protected ColumnBrowser(JDialog parent, ISQLConnection connection,
                            OwnerAndName table) {
        super(parent);
        constructor(parent, connection, table);
    }

    protected ColumnBrowser(JFrame parent, ISQLConnection connection,
                            OwnerAndName table) {
        super(parent);
        constructor(parent, connection, table);
    }

    /**
     * _connection is stored first and _list created before refreshList is called, because
     * refreshList reads the connection and fills the list.
     */
    private void constructor(Component parent, ISQLConnection connection,
                             OwnerAndName ownerAndName) {
        _connection = connection;

        ISQLResource res = ISQLResource.getISQLResource(TableBrowserResources.getName());

        setTitle(res.getISQLString("Select Column"));

        SybLabel nameLabel = new SybLabel(ISQLResource.getFormattedString(TableBrowserResources.getName(),
                "Columns in {0}",
                ownerAndName.
                toString()));

        _list = new JList();
        _list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        nameLabel.setLabelFor(_list);

        // A double-click selects the item nearest the pointer and then acts like OK, ending the
        // dialog with that name.
        _list.addMouseListener(new MouseAdapter() {
                                   public void mouseClicked(MouseEvent E) {
                                       if (E.getClickCount() == 2) {
                                           int index = _list.locationToIndex(E.getPoint());

                                           _list.setSelectedIndex(index);
                                           handleOK();
                                       }
                                   }
                               });

        JScrollPane scroller = new JScrollPane(_list);
        scroller.setAlignmentX(Component.LEFT_ALIGNMENT);

        refreshList(ownerAndName);

        _ok = new SybButton(res.getISQLString("OK"));
        _ok.addActionListener(this);
        // Making OK the default button lets Enter accept the current selection.
        getRootPane().setDefaultButton(_ok);

        _cancel = new SybButton(res.getISQLString("Cancel"));
        _cancel.addActionListener(this);
        // Escape anywhere in the dialog arrives in actionPerformed with ESCAPE_KEY_COMMAND and is
        // treated as Cancel.
        getRootPane().registerKeyboardAction(this, ESCAPE_KEY_COMMAND,
                                             KeyStroke.getKeyStroke(KeyEvent
                .VK_ESCAPE, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        JPanel buttonRow = new JPanel();
        buttonRow.setLayout(new BoxLayout(buttonRow, BoxLayout.X_AXIS));
        buttonRow.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        buttonRow.add(_ok);
        buttonRow.add(Box.createRigidArea(new Dimension(5, 0)));
        buttonRow.add(_cancel);
        DialogUtils.makeComponentsSameWidth(new SybButton[] {_ok, _cancel});

        // Glue before the inner button row pushes OK and Cancel to the right edge.
        JPanel buttonRow2 = new JPanel();
        buttonRow2.setAlignmentX(Component.LEFT_ALIGNMENT);
        buttonRow2.setLayout(new BoxLayout(buttonRow2, BoxLayout.X_AXIS));
        buttonRow2.add(Box.createHorizontalGlue());
        buttonRow2.add(buttonRow);

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(nameLabel);
        panel.add(Box.createRigidArea(new Dimension(0, 5)));
        panel.add(scroller);
        panel.add(buttonRow2);
        getContentPane().add(panel);

        // Keeps the packed preferred height but fixes the width at 300 pixels, whatever the column
        // names' lengths.
        Dimension size = panel.getPreferredSize();
        size.width = 300;
        panel.setPreferredSize(size);

        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Clears listeners, the key binding and every reference set up in constructor; it must run
     * only after the dialog is hidden, and _name is left intact for create to return.
     */
    private void destroyGUI() {
        getRootPane().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.
                VK_ESCAPE, 0, false));
        getRootPane().setDefaultButton(null);
        _ok.removeActionListener(this);
        _ok = null;
        _cancel.removeActionListener(this);
        _cancel = null;
        _list = null;

        _connection = null;
        DialogUtils.removeComponents(this);
    }

    /**
     * Fetches the column names, sorts them in locale-aware collation order and preselects the
     * first one, so pressing OK without clicking returns it. An empty result leaves no selection,
     * and OK then returns null.
     */
    protected void refreshList(OwnerAndName ownerAndName) {
        String[] names = _connection.getColumnNames(ownerAndName.owner,
                                                    ownerAndName.name);

        Arrays.sort(names, new Comparator<String>() {
                                  Collator _collator = Collator.getInstance();

                                  public int compare(String o1, String o2) {
                                      return _collator.compare(o1, o2);
                                  }

                                  public boolean equals(String o1, String o2) {
                                      return _collator.equals(o1, o2);
                                  }
                              });
        _list.setListData(names);

        if (names.length > 0) {
            _list.setSelectedIndex(0);
        }
    }

    /**
     * Routes OK to handleOK, and the Cancel button or the Escape command to handleCancel; any
     * other event is ignored.
     */
    public void actionPerformed(ActionEvent E) {
        Object source = E.getSource();

        if (source == _ok) {
            handleOK();
        } else if (source == _cancel ||
                   E.getActionCommand().equals(ESCAPE_KEY_COMMAND)) {
            handleCancel();
        }
    }

    /**
     * With no selection, _name keeps its previous value, which is null on first use; the dialog
     * hides in either case.
     */
    private void handleOK() {
        Object selected = _list.getSelectedValue();

        if (selected != null) {
            _name = selected.toString();
        }
        setVisible(false);
    }

    private void handleCancel() {
        setVisible(false);
    }

    /**
     * Returns the selected column name, or null if the user cancelled or the list was empty.
     */
    static String create(JDialog parent, ISQLConnection connection,
                         OwnerAndName ownerAndName) {
        ColumnBrowser browser = new ColumnBrowser(parent, connection,
                ownerAndName);

        UIUtils.ensureWindowIsVisible(browser);
        browser.setVisible(true);
        browser.destroyGUI();
        return browser._name;
    }

    static String create(JFrame parent, ISQLConnection connection,
                         OwnerAndName ownerAndName) {
        ColumnBrowser browser = new ColumnBrowser(parent, connection,
                ownerAndName);

        UIUtils.ensureWindowIsVisible(browser);
        browser.setVisible(true);
        browser.destroyGUI();
        return browser._name;
    }

    /**
     * The dialog's result; it is set only by handleOK and read by create after the dialog closes.
     */
    protected String _name = null;

    protected SybButton _ok;
    protected SybButton _cancel;

    protected JList _list;

    protected ISQLConnection _connection;
}
