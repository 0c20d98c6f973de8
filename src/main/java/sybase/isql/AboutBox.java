/*
 * Shows a fixed-size About dialog with a logo, a version line and a read-only license text, closed
 * by its OK button, Enter or Escape. open builds the dialog through the private constructor, shows
 * it, then calls destroyGUI. For a modal dialog, setVisible(true) returns only once
 * actionPerformed has hidden the window, so cleanup and dispose happen only after the user closes
 * it.
 */
package sybase.isql;

import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import com.sybase.util.SybModalDialog;
import com.sybase.util.SybTextArea;
import com.sybase.util.UIUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

class AboutBox extends SybModalDialog implements ActionListener {

    /**
     * Action command given to the Escape key binding; actionPerformed does not check it, because
     * every action it receives closes the dialog.
     */
    private static final String ESCAPE_KEY_COMMAND = "EscapeKey";
    /**
     * Kept as a field so destroyGUI can detach this listener and drop the button after the dialog
     * closes.
     */
    private SybButton _ok = null;

    static void open(JFrame parent) {
        AboutBox dlg = new AboutBox(parent);

        UIUtils.ensureWindowIsVisible(dlg);
        dlg.setVisible(true);
        // Runs after setVisible returns; it unregisters the Escape binding, clears the default
        // button and disposes the window, so the dialog cannot be shown again.
        dlg.destroyGUI();
    }

    private AboutBox(JFrame parent) {
        super(parent);
        createGUI(parent);
    }

    /**
     * Builds a two-row GridBag layout: logo at (0,0), text at (1,0), and the OK row across both
     * columns in row 1. A single constraints object is reused for every cell, and setConstraints
     * stores a copy, so each placement must reset every field it depends on.
     */
    private void createGUI(JFrame parent) {
        ISQLResource res = ISQLResource.getISQLResource(GeneralResources.getName());

        JPanel panel = new JPanel();

        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        GridBagLayout gbag = new GridBagLayout();

        panel.setLayout(gbag);

        GridBagConstraints gbc = new GridBagConstraints();

        // defaults
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;

        _ok = new SybButton(res.getISQLString("OK"));
        _ok.addActionListener(this);

        // Glue on both sides of the button centers it horizontally in its row.
        JPanel okRow = new JPanel();

        okRow.setLayout(new BoxLayout(okRow, BoxLayout.X_AXIS));
        okRow.add(Box.createHorizontalGlue());
        okRow.add(_ok);
        okRow.add(Box.createHorizontalGlue());

        gbc.gridx = 0;
        gbc.gridy = 1;
        // Spanning two columns puts the OK row under both the logo and the text.
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(10, 0, 0, 0);
        gbag.setConstraints(okRow, gbc);
        panel.add(okRow);

        // Escape, pressed while focus is anywhere inside the dialog, sends ESCAPE_KEY_COMMAND to
        // actionPerformed, which hides the dialog just as OK does.
        getRootPane().registerKeyboardAction(this, ESCAPE_KEY_COMMAND,
                                             KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                0, false),
                                             JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);


        SybLabel logo = new SybLabel(ISQLImages.getImageIcon("about.png"));

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        // With no fill and a NORTH anchor, the image keeps its natural size and sits at the top of
        // its cell when the text column is taller.
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = new Insets(0, 0, 0, 10);
        gbag.setConstraints(logo, gbc);
        panel.add(logo);

        JPanel textPanel = new JPanel();

        textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));

        // Builds a dotted version string from three integer parts; the final empty append adds
        // nothing.
        StringBuffer verStr = new StringBuffer();
        verStr.append(Integer.toString(10));
        verStr.append(".");
        verStr.append(Integer.toString(0));
        verStr.append(".");
        verStr.append(Integer.toString(0));
        verStr.append("");

        // The message is looked up by key under the general resource name, with {0} filled by the
        // dotted version string and {1} by the build number.
        SybLabel ver = new SybLabel(ISQLResource.getFormattedString(GeneralResources
                .getName(), "Sybase Adaptive Server Anywhere ISQL Version {0}, build {1}", verStr.toString(), Integer
                .toString(2465)));

        ver.setAlignmentX(Component.LEFT_ALIGNMENT);
        textPanel.add(ver);
        textPanel.add(Box.createVerticalStrut(10));

        String licenseText =
                "This software contains confidential and trade secret information\n"
                +
                "of Sybase, Inc. Use, duplication or disclosure of the software\n" +
                "and documentation by the U.S. Government is subject to\n" +
                "restrictions set forth in a license agreement between the\n" +
                "Government and Sybase, Inc. or other written agreement\n" +
                "specifying the Government's rights to use the software and any\n" +
                "applicable FAR provisions, for example, FAR 52.227-19.\n" +
                "\n" +
                "Copyright \u00A9 2001 Sybase, Inc. All rights reserved.\n" +
                "All unpublished rights reserved.\n" +
                "\n" +
                "Sybase, Inc. 6475 Christie Avenue, Emeryville, CA 94608, USA";

        // The whole license text serves as its own resource key, so a resource entry can replace
        // it with a translation.
        SybTextArea tLicense = new SybTextArea(res.getISQLString(licenseText));

        // Making the area non-editable and disabled keeps it out of focus and editing. Copying the
        // label's background and font, and using the label's foreground as the disabled text
        // color, makes it read like plain label text instead of greyed-out text.
        tLicense.setEditable(false);
        tLicense.setBackground(ver.getBackground());
        tLicense.setFont(ver.getFont());
        tLicense.setAlignmentX(Component.LEFT_ALIGNMENT);
        tLicense.setEnabled(false);
        tLicense.setDisabledTextColor(ver.getForeground());

        textPanel.add(tLicense);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbag.setConstraints(textPanel, gbc);
        panel.add(textPanel);

        // Making OK the default button lets Enter close the dialog.
        getRootPane().setDefaultButton(_ok);
        _ok.requestFocus();
        getContentPane().add(panel);

        setTitle(res.getISQLString("AboutBoxCaption"));
        // pack must run before setLocationRelativeTo so the final size is known when the dialog is
        // centered on the parent.
        pack();
        setResizable(false);
        setLocationRelativeTo(parent);
    }

    /**
     * Undoes what createGUI registered. Afterwards _ok is null, so this must run only after the
     * dialog has been hidden and will not be used again.
     */
    private void destroyGUI() {

        getRootPane().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.
                VK_ESCAPE, 0, false));
        getRootPane().setDefaultButton(null);
        _ok.removeActionListener(this);
        _ok = null;
        DialogUtils.removeComponents(this);
        this.dispose();
    }

    /**
     * Every action this listener receives (the OK click, Enter through the default button, or
     * Escape) only hides the dialog; open does the cleanup.
     */
    public void actionPerformed(ActionEvent e) {
        setVisible(false);
    }
}
