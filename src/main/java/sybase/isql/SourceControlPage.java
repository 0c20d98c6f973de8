/*
 * Provides the source control page of the customize dialog. The constructor reads the saved
 * preference into the _opt_ fields and builds the controls. initialize copies those fields into
 * the controls and attaches listeners. acceptChanges reads the controls back and saves them
 * through Preferences; when the enable state or the chosen system changed, it also resets the
 * stored user and project settings and replaces the window manager's SCC object. The enable check
 * box and the radio buttons drive enableControls, which greys out dependent controls. The radio
 * buttons exist only on Windows when a default system distinct from the custom one is known, so
 * each use of them is guarded by a null check on _win32SCC.
 */
package sybase.isql;

import com.sybase.customization.CustomizeDialog;
import com.sybase.util.Platform;
import com.sybase.util.SCC;
import com.sybase.util.SCCException;
import com.sybase.util.SCCFactory;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybMultiLineLabel;
import com.sybase.util.SybRadioButton;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;

@SuppressWarnings("serial")
class SourceControlPage
   extends BasePage implements ActionListener, ItemListener
{
   /**
    * Option values as last read from or saved to Preferences; the controls hold unsaved edits
    * until acceptChanges copies them back here.
    */
   private boolean _opt_enableSourceControl;
	private String  _opt_sourceControlSystem;
	private boolean _opt_autoCheckout;
	
	private SybCheckBox        _enableSourceControl = null;	// Enable source control (option)
	private SybButton          _configure           = null;	// "Configure" button
	private SybLabel           _label               = null;	// "SCC system" label
	private SybRadioButton     _win32SCC            = null;	// specific source control system (option, Windows only)
	private SybRadioButton     _customSCC           = null;	// "custom" source control (option)
	private SybCheckBox        _autoCheckout        = null;	// auto check out (option)
	private SybMultiLineLabel  _aboutCustom         = null;

	private SCC                _scc                 = null;
	private boolean            _eventListenersAdded = false;
	private String             _customSourceControlName;
	/**
	 * Set to null in createUI when it equals the custom name, which suppresses the radio buttons
	 * and the Windows layout.
	 */
	private String 			  _defaultSourceControlName;

   
   SourceControlPage(CustomizeDialog dialog, ISQLConnection connection)
	{
		super(dialog, connection);
      
      readSettings();
      createUI();
	}
	
	private void readSettings()
	{
		// source control system desired
	   String scs = Preferences.getSourceControlSystem();
	   // A null or empty stored system name means source control is off; no separate enabled flag
	   // is stored.
	   _opt_enableSourceControl = (scs != null && scs.length() != 0);
      if (_opt_enableSourceControl)
		{
	      _opt_sourceControlSystem = scs;
	      // Auto checkout is read per connection, and only when source control is on.
	      _opt_autoCheckout = Preferences.getBooleanOption(_connection, "autoCheckout", false);
		}
		else
		{
	      // With source control off, auto checkout defaults to true, so initialize shows it
	      // checked if the user turns source control on; _opt_sourceControlSystem stays null.
	      _opt_autoCheckout = true;
		}
	}
	
	private void saveSettings()
	{
		// A null system name is written when source control is disabled, which readSettings reads
		// back as off.
		Preferences.setSourceControlSystem(_opt_sourceControlSystem);
		Preferences.setBooleanOption(_connection, "autoCheckout", _opt_autoCheckout);
	}
	
	private void createUI()
	{
		_customSourceControlName  = SCCFactory.getCustomSourceControlName();
		_defaultSourceControlName = SCCFactory.getDefaultSourceControlName();
		
		// don't offer the default system separately when it is the custom one
		if (_defaultSourceControlName != null && _defaultSourceControlName.equals(_customSourceControlName))
			_defaultSourceControlName = null;
		
		ISQLResource r = ISQLResource.getISQLResource(GeneralResourcesBase.getName());

		this.setLayout(new GridBagLayout());
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		SybMultiLineLabel description = new SybMultiLineLabel(r.getISQLString("AboutSourceControl"));
		_enableSourceControl       = new SybCheckBox(r.getISQLString("EnableSourceControl"));

		// Without a distinct default system, or off Windows, _win32SCC stays null and the
		// single-choice layout in the else branch below is used.
		if (Platform.isWindows() && _defaultSourceControlName != null)
		{
   		_win32SCC          = new SybRadioButton(ISQLResource.getFormattedString(GeneralResources.getName(), "CurrentSourceControlSystem", _defaultSourceControlName));
   		_customSCC         = new SybRadioButton(ISQLResource.getISQLString(GeneralResources.getName(), "CustomSourceControlSystem"));
   		// The group makes the two buttons mutually exclusive; initialize guarantees one of them is
   		// selected.
   		ButtonGroup group  = new ButtonGroup();
   		group.add(_win32SCC);
   		group.add(_customSCC);
		}
		
		_configure         = new SybButton(r.getISQLString("ConfigureSourceControl"));
		_autoCheckout      = new SybCheckBox(r.getISQLString("AutoCheckout"));

		// One constraints object is reused for every row; REMAINDER gives each component its own
		// row and the row counter supplies gridy.
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 0, 5, 0);
		c.gridwidth = GridBagConstraints.REMAINDER;

		int row = 0;

		c.gridx = 0;
		c.gridy = row;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		add(description, c);
		c.fill = GridBagConstraints.NONE;
		++row;
		c.gridx = 0;
		c.gridy = row;
		c.weightx = 1.0;
		add(_enableSourceControl, c);
		++row;
		// Everything below the enable check box is indented 20 pixels; the Windows branch adds
		// another 20 for the custom description and Configure, then takes it back.
		c.insets.left += 20;

		if (_win32SCC != null)
		{
			_label = new SybLabel(r.getISQLString("SourceControlSystem"));
			c.gridx = 0;
			c.gridy = row;
			c.weightx = 0;
			add(_label, c);
			++row;
			c.gridx = 0;
			c.gridy = row;
			c.weightx = 0;
			add(_win32SCC, c);
			++row;
			c.gridx = 0;
			c.gridy = row;
			c.weightx = 0;
			add(_customSCC, c);
			++row;
			c.insets.left += 20;
			_aboutCustom = new SybMultiLineLabel(r.getISQLString("AboutCustomSCCOnWindows"));
			c.gridx = 0;
			c.gridy = row;
			c.weightx = 1.0;
			c.fill = GridBagConstraints.BOTH;
			add(_aboutCustom, c);
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			++row;
			c.gridx = 0;
			c.gridy = row;
			add(_configure, c);
			c.insets.left -= 20;
			++row;
		}
		else
		{
			_aboutCustom = new SybMultiLineLabel(r.getISQLString("AboutCustomSCC"));
			c.gridx = 0;
			c.gridy = row;
			c.weightx = 1.0;
			c.fill = GridBagConstraints.BOTH;
			add(_aboutCustom, c);
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			++row;
			c.gridx = 0;
			c.gridy = row;
			add(_configure, c);
			++row;
		}
		
      c.gridx = 0;
      c.gridy = row;
      add(_autoCheckout, c);
      ++row;
      
      // glue
      c.gridx = 0;
      c.gridy = row;
      // The glue row absorbs all spare vertical space so the controls stay packed at the top.
      c.weighty = 1.0;
      add(Box.createVerticalGlue(), c);
	}

	/*
	 * Load the current option values into the controls.
	 */
	public void initialize()
	{
		// Listeners are detached while the selections are set so these changes don't reach this
		// page's handlers; removing first also keeps repeated calls from registering this page
		// twice.
		removeListeners();
		
		_enableSourceControl.setSelected(_opt_enableSourceControl);
		_autoCheckout.setSelected(_opt_autoCheckout);
		if (_win32SCC != null)
		{
			// Any stored name other than the custom one, including null, selects the
			// default-system button.
			if (_opt_sourceControlSystem != null && _opt_sourceControlSystem.equals(_customSourceControlName))
				_customSCC.setSelected(true);
			else
				_win32SCC.setSelected(true);
		}
		enableControls();
		
		addListeners();
	}
	
	private void addListeners()
	{
		_configure.addActionListener(this);
		_enableSourceControl.addActionListener(this);
		if (_win32SCC != null)
		{
			_win32SCC.addItemListener(this);
			_customSCC.addItemListener(this);
		}
	}
	
	private void removeListeners()
	{
		_configure.removeActionListener(this);
		_enableSourceControl.removeActionListener(this);
		if (_win32SCC != null)
		{
			_win32SCC.removeItemListener(this);
			_customSCC.removeItemListener(this);
		}
	}

	/*
	 * Customizer pane implementation
	 */
	/*
	 * @return the title that should be displayed for this pane
	 */
	public String getTitle()
	{
		return ISQLResource.getISQLString(GeneralResources.getName(), "SourceControlPageTitle");
	}
	
	/*
	 * Show help for this pane.
	 */
	public void showHelp()
	{
		ISQLHelpManager.showHelpIndex(_parent, "HELP_ISQL_OPTIONS_SOURCE_CONTROL");
	}
	
	public void updateHelp()
	{
		ISQLHelpManager.showHelpIndex(_parent, "HELP_ISQL_OPTIONS_SOURCE_CONTROL", true);
	}

	public Component getComponent()
	{
		return this;
	}
	
	/**
	 * changed is set only when the enable state or the chosen system differs from the saved
	 * option; a new auto checkout value alone is saved but triggers no reset.
	 */
	public void acceptChanges()
	{
		boolean changed = false;
		
		boolean enableSourceControl = _enableSourceControl.isSelected();
		if (enableSourceControl != _opt_enableSourceControl)
		{
			changed = true;
			_opt_enableSourceControl = enableSourceControl;
		}
		
		if (_opt_enableSourceControl)
		{
			// With no radio buttons, or with the custom button selected, the custom system name is
			// the choice.
			String scs = _customSourceControlName;
			if (_win32SCC != null && _win32SCC.isSelected())
				scs = _defaultSourceControlName;
			if (!scs.equals(_opt_sourceControlSystem))
			{
				changed = true;
				_opt_sourceControlSystem = scs;
			}
		}
		else
		{
			// Turning source control off is already flagged as a change by the enable comparison
			// above.
			_opt_sourceControlSystem = null;
		}
		
	   _opt_autoCheckout = _autoCheckout.isSelected();
	   saveSettings();

	   // On a change the stored user, project and project paths go back to their defaults, the
	   // window manager's current SCC object is discarded, and getSCC is called again only if
	   // source control is now on.
	   if (changed)
	   {
   		Preferences.setSourceControlUser(Preferences.DEFAULT_SOURCE_CONTROL_USER);
   	 	Preferences.setSourceControlProject(Preferences.DEFAULT_SOURCE_CONTROL_PROJECT);
   	 	Preferences.setSourceControlProjectPath(Preferences.DEFAULT_SOURCE_CONTROL_PROJPATH);
   	 	Preferences.setSourceControlAuxProjectPath(Preferences.DEFAULT_SOURCE_CONTROL_AUXPROJPATH);

	      WindowManager.getWindowManager().discardSCC();
	      
	      if (enableSourceControl)
	      	WindowManager.getWindowManager().getSCC();
	   }
	}
	
	public void destroy()
	{		
		// Must run before the fields are nulled, since removeListeners dereferences each control.
		removeListeners();
		
	 	_configure           = null;
   	_enableSourceControl = null;
	   _autoCheckout        = null;
		_win32SCC            = null;
		_customSCC           = null;
		_label               = null;
		_aboutCustom         = null;
		super.destroy();
	}
	
	/*
	 * This pane supports iconized view.
	 */
	public javax.swing.Icon getCustomizationGroupIcon()
	{
		Icon icon = ISQLImages.getImageIcon("sourcecontrol2");
		return icon;
	}
	/*
	 * End Customizer pane implementation.
	 */
	
	/*
	 * Listener for the "Configure" button and the enable check box.
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		// Dispatch is by source identity; only these two controls register this page as an action
		// listener.
		if (src == _configure)
		{
			handleConfigure();
		}
		else if (src == _enableSourceControl)
		{
			enableControls();
		}
	}
	
	/*
	 * Listener for the SCC (list) radio buttons (Windows only).
	 * 
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e)
	{
		// Either radio button changing re-runs enableControls, so Configure follows the selected
		// system.
		enableControls();
	}

	/*
	 * "Configure" button was pressed. Start up the source control system's own configuration
	 * dialog.
	 */
	private void handleConfigure()
	{
		// A fresh SCC object for the custom system serves the configuration dialog and is
		// destroyed in finally, so none is kept. Configure is disabled while the dialog is open
		// and re-enabled in finally even after an SCCException, which is only logged.
		SCC     scc = null;
		// settings to be offered in the configuration dialog
		int[] types = { 0, 1, 2, 3, 6, 7, 9 };
		try
		{
			scc = SCCFactory.getSCC(null, _customSourceControlName, "dbisql");
			_configure.setEnabled(false);
			scc.getCommandOptions(10, _parent, types);
		}
		catch (SCCException sccEx)
		{
			Dbg.printlnEx(sccEx, "Could not call getCommandOptions");
			return;
		}
		finally
		{
			if (scc != null)
				scc.destroy();
			_configure.setEnabled(true);
		}
	}
	
	/*
	 * Enabled or disable controls based on the current enabled/disabled state of the source control system.
	 */
	private void enableControls()
	{
	   boolean enabled = _enableSourceControl.isSelected();
		if (_win32SCC != null)
		{
   		_label.setEnabled(enabled);
   		_win32SCC.setEnabled(enabled);
   		_customSCC.setEnabled(enabled);
		}
      _aboutCustom.setEnabled(enabled);
		_autoCheckout.setEnabled(enabled);
		
		// Configure applies only to the custom system: it is disabled when source control is off
		// or when the Windows default-system button is selected.
		if (enabled && _win32SCC != null && _win32SCC.isSelected())
			enabled = false;
		_configure.setEnabled(enabled);
	}
}
