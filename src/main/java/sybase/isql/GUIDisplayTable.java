/*
 * Shows rows of strings in a read-only table inside a dialog with a centred OK button, and blocks
 * the caller until the user dismisses it. The static create method builds the dialog, shows it,
 * and then calls release to drop key bindings and references. The OK button, Escape anywhere in
 * the dialog, and Escape or Enter in the table all reach actionPerformed, which hides the dialog.
 */
package sybase.isql;

import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybModalDialog;
import com.sybase.util.UIUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;

class GUIDisplayTable extends SybModalDialog implements ActionListener
{
    private final static String ESCAPE_KEY_COMMAND = "escapeKey"; //NOI18N

    private SybButton _ok;
    private JTable _table;
    private JPanel _panel;

    /**
     * The anonymous model reads straight from the caller's headings and data arrays on each call,
     * so those arrays are shared while the dialog is open.
     */
    private GUIDisplayTable(JFrame parentFrame, String title,
        final String[] headings, final String[][] data)
    {
        super(parentFrame);
        ISQLResource res = ISQLResource.getISQLResource(
            GeneralResources.getName());

        _table = new JTable();
        // Remove the F2 shortcut since it actually calls 'Edit'.
        _table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F2,
            0));
        _table.setModel(new AbstractTableModel()
        {
            @Override
            public String getColumnName(int column)
            {
                if (headings != null)
                    return headings[column];

                return new String();
            }

            // Each element of data is one row, and getValueAt indexes it by column. Every row
            // therefore needs at least headings.length entries; for example, two headings mean
            // data[r][0] and data[r][1] are read.
            public int getRowCount()
            {
                return data.length;
            }

            // The column count comes from headings.length, so headings must be non-null for the
            // table to work.
            public int getColumnCount()
            {
                return headings.length;
            }

            public Object getValueAt(int row, int column)
            {
                return data[row][column];
            }

            @Override
            public boolean isCellEditable(int row, int column)
            {
                // The table shall be non-editable
                return false;
            }

            @Override
            public void setValueAt(Object value, int row, int column)
            {
                // The table shall be non-editable
            }
        });
        _table.getTableHeader().setReorderingAllowed(false);
        JScrollPane scrollPane = new JScrollPane(_table);
        scrollPane.setAlignmentX(0);

        _ok = new SybButton(res.getISQLString("OK"));
        _ok.addActionListener(this);
        getRootPane().setDefaultButton(_ok);

        // One GridBagConstraints object is reused for every cell, so each block sets the fields it
        // needs. Fields left untouched, such as anchor WEST, carry over to later cells.
        GridBagConstraints gbc = new GridBagConstraints();
        _panel = new JPanel();
        _panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        _panel.setLayout(new GridBagLayout());

        // In row 0 the scroll pane spans all three columns and takes all extra width and height,
        // with a 10-pixel gap below it.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 10, 0);
        _panel.add(scrollPane, gbc);

        // In row 1 the glue at columns 0 and 2 gets weightx 0.5 each while the button gets 0, so
        // spare width splits evenly and OK stays centred.
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.5;
        gbc.weighty = 0;
        gbc.insets = new Insets(0, 0, 0, 0);
        _panel.add(Box.createHorizontalGlue(), gbc);

        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.weighty = 0;
        _panel.add(_ok, gbc);

        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.5;
        gbc.weighty = 0;
        _panel.add(Box.createHorizontalGlue(), gbc);

        getContentPane().add(_panel);

        setTitle(title);
        // Packing first gives the dialog its final size, so it can then be centred over the parent
        // frame.
        pack();
        setLocationRelativeTo(parentFrame);
        getRootPane().registerKeyboardAction(this, ESCAPE_KEY_COMMAND,
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Close the dialog on Escape while the table has focus.
        _table.registerKeyboardAction(this, ESCAPE_KEY_COMMAND,
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Close the dialog on Enter while the table has focus.
        _table.registerKeyboardAction(this, ESCAPE_KEY_COMMAND,
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Runs after the dialog is hidden. It removes the three keystroke bindings, the default button
     * and the OK listener, then nulls the fields; create never touches the instance afterwards.
     */
    private void release()
    {
        // Deregister all events:
        getRootPane().unregisterKeyboardAction(KeyStroke.getKeyStroke(
            KeyEvent.VK_ESCAPE, 0, false));
        getRootPane().setDefaultButton(null);
        _table.unregisterKeyboardAction(KeyStroke.getKeyStroke(
            KeyEvent.VK_ESCAPE, 0, false));
        _table.unregisterKeyboardAction(KeyStroke.getKeyStroke(
            KeyEvent.VK_ENTER, 0, false));

        _table = null;
        _ok.removeActionListener(this);
        _ok = null;
        _panel.setLayout(null);
        _panel = null;
        DialogUtils.removeComponents(this);
    }

    public void actionPerformed(ActionEvent e)
    {
        // The OK button is matched by its source. Escape in the dialog, and Escape or Enter in the
        // table, all arrive with ESCAPE_KEY_COMMAND and close it the same way.
        if (e.getSource() == _ok ||
            e.getActionCommand().equals(ESCAPE_KEY_COMMAND))
        {
            setVisible(false);
        }
    }

    /**
     * Creates readonly table in a modal dialog
     * @param parentFrame JFrame - Parent frame of the dialog
     * @param tableName String - Dialog title
     * @param headings String[] - Table headings
     * @param data String[][] - Table data
     */
    static void create(JFrame parentFrame, String tableName,
        String[] headings, String[][] data)
    {
        // setVisible(true) on this modal dialog returns only after actionPerformed hides it, so
        // release runs once the user has closed the table.
        GUIDisplayTable guiTable = new GUIDisplayTable(parentFrame, tableName,
            headings, data);
        UIUtils.ensureWindowIsVisible(guiTable);
        guiTable.setVisible(true);
        guiTable.release();
        guiTable = null;
    }
}
