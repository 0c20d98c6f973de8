/*
 * Builds the Plan page of the customize dialog, where the user chooses how statement plans are
 * shown. The constructor sets _asaPlanSupported for database types 0 and 2, reads the saved
 * preferences into the _opt_ fields, and only then builds the UI, whose initial selection comes
 * from those fields. acceptChanges runs the other way: it copies widget state into the _opt_
 * fields and writes them back through Preferences. The three graphical buttons, the read-only
 * checkbox and the cursor combo are created only when _asaPlanSupported is true, so each method
 * that touches them checks that flag first.
 */
package sybase.isql;

import com.sybase.customization.CustomizeDialog;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Page for the customize dialog.
 */

class PlanPage
extends BasePage
{

    ////////////////////////////////////////////////////////////////////
    // Data members
    ////////////////////////////////////////////////////////////////////
    private boolean          _asaPlanSupported;

    // Save options
    private String _opt_plan;
    /**
     * Holds the inverse of the stored "ISQL_plan_cursor_writability" preference, so true here
     * means the stored writability is false.
     */
    private boolean _opt_readOnlyPlan;
    /**
     * Holds an untranslated key such as "SensitiveCursorForPlan" from listOptions, not the
     * localized text shown in the combo.
     */
    private String _opt_planCursorSensitivity;

    // GUI componets
    private SybRadioButton _shortPlan;
    private SybRadioButton _longPlan;
    private SybRadioButton _graphicalPlan;
    private SybRadioButton _graphicalPlanHighDetail;
	/**
	 * These graphical buttons, the checkbox and the combo stay null unless _asaPlanSupported is
	 * true.
	 */
	private SybRadioButton _graphicalPlanLowDetail;
    private SybCheckBox    _readOnlyPlan;
    private UserDataComboBox _cursorSensitivity;


    ////////////////////////////////////////////////////////////////////
    //   Constructor
    ///////////////////////////////////////////////////////////////////
    PlanPage(CustomizeDialog parent, ISQLConnection connection)
    {
        // Initialize
        super(parent, connection);
        // Types 0 and 2 get the extended options; any other type, such as 1, sees only the short
        // and long plan buttons.
        int databaseType = connection.getDatabaseType();
        _asaPlanSupported = (databaseType == 0 ||
                             databaseType == 2 );

        // Save options
        readSettings();

        // Create the GUI
        createUI();
    }

    ////////////////////////////////////////////////////////////////////
    //   Read the current settings
    ////////////////////////////////////////////////////////////////////
    private void readSettings()
    {
        // This must run before createUI, because createPlanTypePanel calls equalsIgnoreCase on
        // _opt_plan to pick the selected button.
        _opt_plan = Preferences.getStringOption(_connection,"ISQL_plan");

        // ASA supports extra options
        if( _asaPlanSupported )
        {
            // Negated on read, so a stored writability of false makes the checkbox start checked.
            _opt_readOnlyPlan =
                !(Preferences.getBooleanOption(_connection,"ISQL_plan_cursor_writability", false));
            _opt_planCursorSensitivity =
                Preferences.getStringOption(_connection,"ISQL_plan_cursor_sensitivity",false);
        }
    }

    ////////////////////////////////////////////////////////////////////
    //   Create the GUI
    ////////////////////////////////////////////////////////////////////
    private void createUI()
    {
        // Stacks the plan panel over a vertical glue that takes the spare height, keeping the
        // panel at the top.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        // Create the group for the plan type
        add(createPlanTypePanel());

        // Add a glue to make sure we are alway on top
        add(Box.createVerticalGlue());
    }

    ////////////////////////////////////////////////////////////////////
    //   The title for this page
    ///////////////////////////////////////////////////////////////////
    public String getTitle()
    {
        return ISQLResource.getISQLString(GeneralResources.getName(),"Plan");
    }

    ////////////////////////////////////////////////////////////////////
    //   Show the help for this page
    ///////////////////////////////////////////////////////////////////
    public void showHelp()
    {
        ISQLHelpManager.showHelpIndex(_parent,"HELP_ISQL_OPTIONS_PLAN");
    }

    ////////////////////////////////////////////////////////////////////
    //   Keep the help in sync
    ///////////////////////////////////////////////////////////////////
    public void updateHelp()
    {
        ISQLHelpManager.showHelpIndex(_parent,"HELP_ISQL_OPTIONS_PLAN", true);
    }

    ////////////////////////////////////////////////////////////////////
    //   Get the Component that represent this page
    ///////////////////////////////////////////////////////////////////
    public Component getComponent()
    {
        return this;
    }

    ////////////////////////////////////////////////////////////////////
    //   Save the current changes
    ///////////////////////////////////////////////////////////////////
    @Override
    public void acceptChanges()
    {
        // Save the option
        if( _shortPlan.isSelected() )
            _opt_plan = "Short";
        else if( _longPlan.isSelected() )
            _opt_plan = "Long";

        // Save ASA options
        if( _asaPlanSupported )
        {
            // _opt_plan keeps the value read from preferences when none of the buttons is
            // selected.
            if( _graphicalPlan.isSelected() )
                _opt_plan = "Graphical";
            else if ( _graphicalPlanHighDetail.isSelected())
                _opt_plan = "GraphicalHighDetail";
			else if ( _graphicalPlanLowDetail.isSelected())
				_opt_plan = "GraphicalLowDetail";
            _opt_readOnlyPlan = _readOnlyPlan.isSelected();
            // The user data at the selected index is the key from listOptions, so the saved value
            // does not depend on the display language.
            _opt_planCursorSensitivity = _cursorSensitivity.
                getUserData(_cursorSensitivity.getSelectedIndex()).toString();
        }

        ////////////////////////////////////////////
        // Save settings
        ////////////////////////////////////////////
        Preferences.setStringOption(_connection,"ISQL_plan",_opt_plan);

        if( _asaPlanSupported )
        {
            Preferences.setStringOption(_connection,
                "ISQL_plan_cursor_sensitivity",
                _opt_planCursorSensitivity);
            // Negated back on write; for example, a checked checkbox stores writability false.
            Preferences.setBooleanOption(_connection,
                "ISQL_plan_cursor_writability",
                _opt_readOnlyPlan == false);
        }
    }

    ////////////////////////////////////////////////////////////////////
    //   Destroy this page
    ///////////////////////////////////////////////////////////////////
    @Override
    public void destroy()
    {
        // The ASA-only fields are nulled under the same flag that guarded their creation, before
        // the base class releases its own state.
        _shortPlan = null;
        _longPlan = null;
        if( _asaPlanSupported )
        {
            _graphicalPlan = null;
            _graphicalPlanHighDetail = null;
			_graphicalPlanLowDetail = null;
            _readOnlyPlan = null;
            _cursorSensitivity = null;
        }
        super.destroy();
    }

    ////////////////////////////////////////////////////////////////////
    // Create the panel used for the plan dialog
    ///////////////////////////////////////////////////////////////////
    private JPanel createPlanTypePanel()
    {
        // Get the ISQL resource bundle with the general strings
        ISQLResource resource =
            ISQLResource.getISQLResource(GeneralResources.getName());

        // A panel
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
        // A titled border wrapped around a 5-pixel empty border, so the contents sit inside the
        // title frame.
        panel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(
                resource.getISQLString("Plan")),
                BorderFactory.createEmptyBorder(5,5,5,5)));

        // Add a text string
        panel.add(new SybLabel(
            resource.getISQLString("ISQL can describe " +
              "the way the database engine will execute " +
              "each SQL statement.")));

        // Add a text string
        SybLabel label = new SybLabel(
            resource.getISQLString("What kind of plan do you want?"));
        panel.add(label);

        // Put some space
        panel.add(Box.createRigidArea(new Dimension(0, 5)));

        // Add the options
        if( _asaPlanSupported )
        {
            // On screen the graphical buttons appear as plain, root statistics, then full
            // statistics, above short and long.
            _graphicalPlan = new SybRadioButton(
                resource.getISQLString("Graphical plan"));
            panel.add(_graphicalPlan);

			_graphicalPlanLowDetail = new SybRadioButton(
				resource.getISQLString("Graphical plan with root statistics"));
			panel.add(_graphicalPlanLowDetail);

            _graphicalPlanHighDetail = new SybRadioButton(
                resource.getISQLString("Graphical plan with full statistics"));
            panel.add(_graphicalPlanHighDetail);
        }
        _shortPlan = new SybRadioButton(
            resource.getISQLString("Short plan"));
        panel.add(_shortPlan);

        _longPlan  = new SybRadioButton(
            resource.getISQLString("Long plan"));
        panel.add(_longPlan);

        // Add buttons to groups
        ButtonGroup group = new ButtonGroup();
        // Every radio button joins one ButtonGroup, so at most one plan type is selected;
        // acceptChanges depends on that to map the selection to a single _opt_plan value.
        if( _asaPlanSupported )
        {
            group.add(_graphicalPlan);
			group.add(_graphicalPlanLowDetail);
            group.add(_graphicalPlanHighDetail);
        }
        group.add(_shortPlan);
        group.add(_longPlan);

        panel.add(Box.createVerticalStrut(10));

        // Add the cursor sensitivity when using ASA
        if( _asaPlanSupported )
        {
            _readOnlyPlan = new SybCheckBox(
                resource.getISQLString("ReadOnlyPlan") );
            panel.add(_readOnlyPlan);

            // The cursor sensitivity
            label = new SybLabel(resource.getISQLString("CursorForPlan"));
            // listChoices and listOptions are parallel arrays: entry i of the first is the
            // localized label shown, and entry i of the second is the key saved for it.
            String listChoices[] = {
                resource.getISQLString(
                    "AsensitiveCursorForPlan"),
                resource.getISQLString(
                    "InsensitiveCursorForPlan"),
                resource.getISQLString(
                    "SensitiveCursorForPlan"),
                resource.getISQLString(
                    "KeysetDrivenCursorForPlan")
            };
            Object listOptions[] = {
                "AsensitiveCursorForPlan",
                "InsensitiveCursorForPlan",
                "SensitiveCursorForPlan",
                "KeysetDrivenCursorForPlan"
            };
            _cursorSensitivity = new UserDataComboBox(listChoices,listOptions);
            // The maximum width is unbounded but the maximum height is the preferred height, so
            // the BoxLayout stretches the combo only sideways.
            _cursorSensitivity.setMaximumSize(new Dimension(Short.MAX_VALUE,
                    _cursorSensitivity.getPreferredSize().height));
            // The label variable now refers to the cursor label, which the later disabling step
            // also greys out.
            label.setLabelFor(_cursorSensitivity);
            JPanel tmpPanel = new JPanel();
            tmpPanel.setLayout(new BoxLayout(tmpPanel,BoxLayout.X_AXIS));
            tmpPanel.add(label);
            tmpPanel.add(Box.createHorizontalStrut(5));
            tmpPanel.add(_cursorSensitivity);
            tmpPanel.add(Box.createHorizontalGlue());
            // Left alignment keeps this row lined up with the labels and buttons in the vertical
            // box.
            tmpPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
            panel.add(tmpPanel);
        }

        ////////////////////////////////////////////
        // Set the right state for the buttons
        ////////////////////////////////////////////
        if( _asaPlanSupported && _opt_plan.equalsIgnoreCase("Graphical") )
            _graphicalPlan.setSelected(true);
        else if( _asaPlanSupported && _opt_plan.equalsIgnoreCase("GraphicalHighDetail") )
            _graphicalPlanHighDetail.setSelected(true);
		else if ( _asaPlanSupported && _opt_plan.equalsIgnoreCase("GraphicalLowDetail") )
			_graphicalPlanLowDetail.setSelected(true);
        else if( _opt_plan.equalsIgnoreCase("Long") )
            _longPlan.setSelected(true);
        else
            _shortPlan.setSelected(true);
        // Enable/disable for ASA
        if( _asaPlanSupported )
        {
            // The plan radio button was already chosen from _opt_plan; a graphical value is only
            // honoured when _asaPlanSupported, and any unknown value falls back to the short plan.
            _readOnlyPlan.setSelected(_opt_readOnlyPlan);
            // Selects the entry whose user data equals the saved key.
            _cursorSensitivity.setSelectedByUserData(_opt_planCursorSensitivity);
			// Checks run in order of version: below major version 10 root statistics is disabled,
			// and below 8 the other graphical choices are disabled too; for example, version 9
			// leaves plain and full statistics enabled.
			if ( _connection.getASAMajorVersionNumber() < 10 )
				_graphicalPlanLowDetail.setEnabled(false);
            if( _connection.getASAMajorVersionNumber() < 8 )
            {
                _graphicalPlan.setEnabled(false);
                _graphicalPlanHighDetail.setEnabled(false);
            }

            // Disable the cursor options unless the connection supports them
            if( !(_connection instanceof ISQLConnectionImpl) ||
                 !((ISQLConnectionImpl)_connection).supports802Plan() )
            {
                // The cursor options stay enabled only when the connection is an
                // ISQLConnectionImpl that reports supports802Plan.
                _readOnlyPlan.setEnabled(false);
                _cursorSensitivity.setEnabled(false);
                label.setEnabled(false);
            }
        }
        // Return the panel
        return panel;
    }

    ////////////////////////////////////////////////////////////////////
    // Return the iconto use to show in the customize tree
    ///////////////////////////////////////////////////////////////////
    @Override
    public Icon getCustomizationGroupIcon()
    {
        // Fetches the image named "plan16" for this page's node in the customize tree.
        return ISQLImages.getImageIcon("plan16");
    }
}
