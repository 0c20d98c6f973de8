// Stand-in for the Sybase customization library's CustomizeDialog: the modal Options dialog showing the pages of its Customizables as tabs.
package com.sybase.customization;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CustomizeDialog extends JDialog {
    private final ArrayList<CustomizationPage> _pages = new ArrayList<CustomizationPage>();
    private JTabbedPane _tabs;
    private boolean _okClicked;

    public CustomizeDialog(Frame owner) {
        super(owner, true);
        createUI();
    }

    public CustomizeDialog(Dialog owner) {
        super(owner, true);
        createUI();
    }

    private void createUI() {
        _tabs = new JTabbedPane();
        _tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                CustomizationPage page = currentPage();
                if (page != null)
                    page.updateHelp();
            }
        });
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        JButton help = new JButton("Help");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleOK();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleCancel();
            }
        });
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CustomizationPage page = currentPage();
                if (page != null)
                    page.showHelp();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        buttons.add(help);

        JPanel content = new JPanel(new BorderLayout(0, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        content.add(_tabs, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(ok);

        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelDialog");
        getRootPane().getActionMap().put("cancelDialog", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                handleCancel();
            }
        });
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                handleCancel();
            }
        });
    }

    private CustomizationPage currentPage() {
        int i = _tabs.getSelectedIndex();
        return i < 0 || i >= _pages.size() ? null : _pages.get(i);
    }

    /** Adds a tab for each page of c and loads the page's settings. */
    public void addCustomizationPages(Customizable c) {
        if (c == null)
            return;
        CustomizationPage[] pages = c.getCustomizationPages();
        if (pages == null)
            return;
        for (CustomizationPage page : pages) {
            _pages.add(page);
            _tabs.addTab(page.getTitle(), page.getComponent());
            page.initialize();
        }
        pack();
        setLocationRelativeTo(getOwner());
    }

    private void handleOK() {
        for (int i = 0; i < _pages.size(); i++) {
            if (!_pages.get(i).validateChanges()) {
                _tabs.setSelectedIndex(i);
                return;
            }
        }
        for (CustomizationPage page : _pages)
            page.acceptChanges();
        _okClicked = true;
        setVisible(false);
    }

    private void handleCancel() {
        for (CustomizationPage page : _pages)
            page.rejectChanges();
        _okClicked = false;
        setVisible(false);
    }

    public boolean wasOKClicked() {
        return _okClicked;
    }

    /** Releases the pages and the window. */
    public void destroy() {
        for (CustomizationPage page : _pages)
            page.destroy();
        _pages.clear();
        _tabs.removeAll();
        dispose();
    }
}
