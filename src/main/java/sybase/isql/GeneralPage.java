/*
 * Builds an options page for commit behaviour, error handling and echo for command files, and the
 * folder that file browsers start in; on Windows it also shows a fast-loader toggle and a .sql
 * file association. The constructor loads the current values into the _opt_ fields, then builds
 * controls seeded from them, so the two steps must run in that order. acceptChanges copies the
 * control states back into the fields and writes them to Preferences, the loader and the registry.
 * actionPerformed links the fast-loader checkbox to its configure button and keeps port and
 * timeout edits in fields until acceptChanges applies them.
 */
package sybase.isql;

import com.sybase.customization.CustomizeDialog;
import com.sybase.util.Loader;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;
import com.sybase.util.UIUtils;
import com.sybase.util.win32.Registry;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * The page is its own action listener for both fast-loader controls, so actionPerformed must tell
 * them apart by event source.
 */
class GeneralPage extends BasePage implements ActionListener
{
	/******************************************************************************************************
	 *
	 * Private Properties.
	 *
	 ******************************************************************************************************/
	
	private boolean			_opt_commitAfterEachCommand;
	private boolean			_opt_commitOnExit;
	private boolean			_opt_echoCommands;
	private boolean			_opt_enableFastLoader;
	/**
	 * Holds the untranslated key, such as Notify_continue, not the displayed label, and keeps its
	 * old value if no combo item is selected on accept.
	 */
	private String			_opt_errorAction;
	/**
	 * Port and timeout change only through the configuration dialog and reach ISQLLoader only in
	 * the Windows branch of acceptChanges.
	 */
	private int 			_opt_fastLoaderPort;
	private int 			_opt_fastLoaderInactivityTimeout;
	/**
	 * Comes from the registry rather than Preferences; acceptChanges compares the checkbox with it
	 * to decide whether to create or remove associations.
	 */
	private	boolean			_opt_associateISQLWithSQLFiles;
	/**
	 * True means browsers start in the last-used folder and false means the current folder,
	 * matching the radio buttons in createFoldersPanel.
	 */
	private	boolean			_opt_setInitialFolderForFileBrowsers;
	
	private SybCheckBox		_commitAfterEachCommand;
	private SybCheckBox		_commitOnExit;
	private SybCheckBox		_echoCommands;
	/**
	 * Fast-loader and file-association controls stay null off Windows because their panels are
	 * built only there; destroy and acceptChanges check _enableFastLoader for null.
	 */
	private	SybCheckBox		_enableFastLoader		= null;
	private SybButton		_configureFastLoader	= null;
	private	SybCheckBox		_associateISQLWithSQLFiles				= null;
	private	SybRadioButton	_useCurrentFolderForFileBrowsers		= null;
	private	SybRadioButton	_useLastFolderForFileBrowsers			= null;
	
	/**
	 * Pairs each localized label with a fixed key, so the stored option does not depend on the
	 * interface language.
	 */
	private UserDataComboBox	_errorAction;
	
	
	/******************************************************************************************************
	 *
	 * Constructor(s).
	 *
	 ******************************************************************************************************/


	GeneralPage(CustomizeDialog dialog, ISQLConnection connection)
	{
		super(dialog, connection);
		
		// Must precede createUI, because each create method seeds its controls from the _opt_
		// fields set here.
		readSettings();
		createUI();
		
	}

	
	/******************************************************************************************************
	 *
	 * Private Read Methods.
	 *
	 ******************************************************************************************************/


	private void readSettings()
	{
		_opt_commitAfterEachCommand	= Preferences.getBooleanOption(_connection, "auto_commit", false);
		_opt_commitOnExit			= Preferences.getBooleanOption(_connection, "commit_on_exit", false);
		_opt_echoCommands			= Preferences.getBooleanOption(_connection, "echo", false);
		_opt_errorAction			= Preferences.getStringOption(_connection, "on_error", false);
		// Fast-loader state reflects whether the loader is installed on this machine; no
		// connection preference is read for it.
		_opt_enableFastLoader		= Loader.isInstalled(ISQLLoader.ID);
		_opt_fastLoaderPort			= ISQLLoader.getPort();
		_opt_fastLoaderInactivityTimeout = ISQLLoader.getInactivityTimeout();
		// Starts false, so the checkbox is unchecked whenever the registry lookup is skipped or
		// finds nothing.
		_opt_associateISQLWithSQLFiles	= false;
		
		if(onWindows() && Registry.isInstalled())
		{
			// Detection takes two lookups: the .sql key's value names a file type, and that type's
			// open command must contain the application path.
			String keyValue = Registry.getValue(2, ".sql", null);
	
			if(keyValue != null)
			{
				// The first lookup's result becomes part of the second key path.
				keyValue = Registry.getValue(2, keyValue + "\\SHELL\\OPEN\\COMMAND", null);
	
				// A substring match is enough, so quotes and arguments around the path do not
				// matter; a command of the quoted path followed by -f still matches.
				if( keyValue != null && keyValue.indexOf(ISQLLoader.getApplicationPath()) != -1 )
					_opt_associateISQLWithSQLFiles = true;
			}
		}
		
		_opt_setInitialFolderForFileBrowsers	= Preferences.getBooleanOption(_connection, "setInitialFolderForFileBrowsers", false);
	}


	private void createUI()
	{
		setLayout(new GridBagLayout());
		
		// One constraints object is reused for every row, and gridy is incremented before each
		// add, so panels stack in a single column; HORIZONTAL fill with weightx 1.0 stretches each
		// to the page width.
		GridBagConstraints 	constraints	= new GridBagConstraints();
		
		constraints.fill	= GridBagConstraints.HORIZONTAL;
		// The 5-pixel bottom inset separates consecutive panels.
		constraints.insets	= new Insets(0, 0, 5, 0);

		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		
		JPanel panel = createCommitPanel();

		constraints.gridx	= 0;
		constraints.gridy	= 0;
		constraints.weightx	= 1.0;
		constraints.anchor	= GridBagConstraints.WEST;
		
		add(panel, constraints);


		panel = createCommandFilePanel();

		constraints.gridx	= 0;
		constraints.gridy	+= 1;
		constraints.weightx	= 1.0;
		constraints.anchor	= GridBagConstraints.WEST;
		
		add(panel, constraints);


		panel = createFoldersPanel();

		constraints.gridx	= 0;
		constraints.gridy	+= 1;
		constraints.weightx	= 1.0;
		constraints.anchor	= GridBagConstraints.WEST;

		add(panel, constraints);


		// These two rows exist only on Windows, which is why their fields can stay null.
		if(onWindows())
		{
			panel = createFastLoaderPanel();
	
			constraints.gridx	= 0;
			constraints.gridy	+= 1;
			constraints.weightx	= 1.0;
			constraints.anchor	= GridBagConstraints.WEST;
	
			add(panel, constraints);
			
	
			panel = createFileAssociationPanel();
	
			constraints.gridx	= 0;
			constraints.gridy	+= 1;
			constraints.weightx	= 1.0;
			constraints.anchor	= GridBagConstraints.WEST;
	
			add(panel, constraints);
		}
		


		// This last row is the only one with weighty 1.0, so the glue takes all extra height and
		// keeps the panels packed at the top.
		Component rigidArea = Box.createVerticalGlue();

		constraints.gridx	= 0;
		constraints.gridy	+= 1;
		constraints.weightx	= 1.0;
		constraints.weighty	= 1.0;
		constraints.anchor	= GridBagConstraints.WEST;

		add(rigidArea, constraints);
	}


	/******************************************************************************************************
	 *
	 * Public Methods.
	 *
	 ******************************************************************************************************/

	@Override
	public void destroy()
	{
		// Listeners are removed only from the fast-loader controls, the only ones this page
		// registered; the null checks cover runs off Windows.
		_commitAfterEachCommand = null;
		_commitOnExit = null;
		_echoCommands = null;
		
		_errorAction.removeAllItems();
		_errorAction = null;
		
		if(_enableFastLoader != null)
		{
			_enableFastLoader.removeActionListener(this);
			_enableFastLoader	= null;
		}
		
		if(_configureFastLoader != null)
		{
			_configureFastLoader.removeActionListener(this);
			_configureFastLoader	= null;
		}
		
		// The base class is torn down only after this page releases its own references.
		super.destroy();
	}


	/******************************************************************************************************
	 *
	 * Private Components Methods.
	 *
	 ******************************************************************************************************/

	private JPanel createFoldersPanel()
	{
		JPanel panel = new JPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		panel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(ISQLResource.getISQLString(GeneralResources.getName(), "FolderForBrowsers")),
				BorderFactory.createEmptyBorder(0, 5, 5, 5)
			)
		);
			
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		
		SybLabel label = new SybLabel(ISQLResource.getISQLString(GeneralResources.getName(), "FoldersForBrowsersAbout"));
		panel.add( label );

		panel.add(Box.createVerticalStrut(5));
		
		_useLastFolderForFileBrowsers = new SybRadioButton(ISQLResource.getISQLString(GeneralResources.getName(), "UseLastFolderForBrowsers"));
		panel.add(_useLastFolderForFileBrowsers);

		_useCurrentFolderForFileBrowsers = new SybRadioButton(ISQLResource.getISQLString(GeneralResources.getName(), "UseCurrentFolderForBrowsers"));
		panel.add(_useCurrentFolderForFileBrowsers);
		
		// The group makes the two buttons mutually exclusive, and exactly one is selected below,
		// so acceptChanges can read the option from _useLastFolderForFileBrowsers alone.
		ButtonGroup bgroup = new ButtonGroup();
		bgroup.add(_useCurrentFolderForFileBrowsers);
		bgroup.add(_useLastFolderForFileBrowsers);
		
		if(_opt_setInitialFolderForFileBrowsers)
			_useLastFolderForFileBrowsers.setSelected(true);
		else
			_useCurrentFolderForFileBrowsers.setSelected(true);
		
		return panel;
	}
	
	
	private JPanel createFastLoaderPanel()
	{
		JPanel panel = new JPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		panel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(ISQLResource.getISQLString(GeneralResources.getName(), "FastLoader")),
				BorderFactory.createEmptyBorder(0, 5, 5, 5)
			)
		);
			
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
	


		_enableFastLoader = new SybCheckBox(ISQLResource.getISQLString(GeneralResources.getName(), "EnableFastLoader"));
		_enableFastLoader.addActionListener(this);
		panel.add(_enableFastLoader);


		// The strut keeps a minimum gap and the glue pushes the configure button to the right edge
		// of the row.
		panel.add( Box.createHorizontalStrut(10));

		panel.add( Box.createHorizontalGlue());


		_configureFastLoader = new SybButton(ISQLResource.getISQLString(GeneralResources.getName(), "ConfigureFastLoader"));
		_configureFastLoader.addActionListener(this);
		panel.add( _configureFastLoader );
		
		
		// Checks the installation again rather than reading _opt_enableFastLoader; the configure
		// button starts enabled only when the checkbox starts checked, the same rule
		// actionPerformed enforces later.
		if( Loader.isInstalled(ISQLLoader.ID) )
		{
			_enableFastLoader.setSelected(true);
			_configureFastLoader.setEnabled(true);
		}
		else
		{
			_configureFastLoader.setEnabled(false);
		}

		
		return panel;
	}
	
	
	private JPanel createFileAssociationPanel()
	{
		JPanel panel = new JPanel();


		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		panel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(ISQLResource.getISQLString(GeneralResources.getName(), "FileAssociation")),
				BorderFactory.createEmptyBorder(0, 5, 5, 5)
			)
		);
			
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);


		_associateISQLWithSQLFiles = new SybCheckBox(ISQLResource.getISQLString(GeneralResources.getName(), "AssociateISQLWithSQLFiles"));
		
		// Checked only when readSettings found an existing association.
		if(_opt_associateISQLWithSQLFiles)
			_associateISQLWithSQLFiles.setSelected(true);
		
		panel.add( _associateISQLWithSQLFiles );
		
		return panel;
	}


	/******************************************************************************************************
	 *
	 * Component Interface - Action Events.
	 *
	 ******************************************************************************************************/

	
	public void actionPerformed(ActionEvent e)
	{
		// Compares by reference against the two registered controls; events from any other source
		// fall through and are ignored.
		Object source = e.getSource();
		
		if(source == _enableFastLoader)
		{
			// Keeps the configure button enabled exactly while fast loading is checked;
			// _opt_enableFastLoader itself changes only in acceptChanges.
			if(_enableFastLoader.isSelected())
				_configureFastLoader.setEnabled(true);
			else
				_configureFastLoader.setEnabled(false);
		}
		else if(source == _configureFastLoader) 
		{
			FastLoaderConfigurationDialog	dialog	= null;
			
			// The dialog starts from the port and timeout held in the fields, so reopening it
			// shows the last values confirmed in it.
			dialog = new FastLoaderConfigurationDialog(_parent, _opt_fastLoaderPort, _opt_fastLoaderInactivityTimeout, 6257, 0);			

			UIUtils.ensureWindowIsVisible(dialog);
			dialog.setVisible(true);
			
			// Values are taken only on confirmation; otherwise the previous port and timeout stay,
			// and neither reaches the loader until acceptChanges.
			if( dialog.isOK() )
			{
				_opt_fastLoaderPort = dialog.getPort();
				_opt_fastLoaderInactivityTimeout = dialog.getInactivityTimeout();
			}
			
			// The dialog is destroyed whether or not it was confirmed.
			dialog.destroy();
			dialog = null;
		}
	}
	

	/******************************************************************************************************
	 *
	 * Private Components Methods.
	 *
	 ******************************************************************************************************/

	private JPanel createCommitPanel()
	{
		JPanel panel = new JPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		panel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(ISQLResource.getISQLString(GeneralResources.getName(), "Commit")),
				BorderFactory.createEmptyBorder(0, 5, 0, 5)
			)
		);
			
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
	
		_commitAfterEachCommand = new SybCheckBox(ISQLResource.getISQLString(GeneralResources.getName(), "After each command"));
		panel.add(_commitAfterEachCommand);
		// Each checkbox is seeded from the value readSettings loaded.
		_commitAfterEachCommand.setSelected(_opt_commitAfterEachCommand);

		_commitOnExit= new SybCheckBox(ISQLResource.getISQLString(GeneralResources.getName(), "On exit"));
		_commitOnExit.setSelected(_opt_commitOnExit);
		panel.add(_commitOnExit);
		
		return panel;
	}
	
	
	private JPanel createCommandFilePanel()
	{
		ISQLResource	isqlResource				= ISQLResource.getISQLResource(GeneralResources.getName());
		JPanel			panel						= new JPanel();

		
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		panel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(isqlResource.getISQLString("Command Files")),
				BorderFactory.createEmptyBorder(0, 5, 0, 5)
			)
		);
			
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);


		// options and userData are parallel arrays, so index i of one labels index i of the other
		// and both must keep the same order and length; for example the third label maps to
		// Notify_continue.
		String[] options = new String[]	{	isqlResource.getISQLString("Continue"),
											isqlResource.getISQLString("Exit"),
											isqlResource.getISQLString("Notify and continue"),
 											isqlResource.getISQLString("Notify and exit"),
 											isqlResource.getISQLString("Notify and stop"),
 											isqlResource.getISQLString("Prompt"),
 											isqlResource.getISQLString("Stop")
										};
		
		Object[] userData	= new Object[] { "Continue", "Exit", "Notify_continue", "Notify_exit", "Notify_stop", "Prompt", "Stop" };
		
		
		SybLabel	label			= new SybLabel(isqlResource.getISQLString("When an error occurs:"));
		
		_errorAction	= new UserDataComboBox(options, userData);
		// Selects the item whose key equals the stored on_error value.
		_errorAction.setSelectedByUserData(_opt_errorAction);
		_errorAction.setAlignmentX(Component.LEFT_ALIGNMENT);
		label.setLabelFor(_errorAction);
		panel.add(label);
		panel.add(_errorAction);

		panel.add(Box.createRigidArea(new Dimension(0, 5)));

		_echoCommands	= new SybCheckBox(isqlResource.getISQLString("Echo command files to log"));
		panel.add(_echoCommands);
		_echoCommands.setSelected(_opt_echoCommands);

		panel.add(_echoCommands);
	
		return panel;
	}
	


	/******************************************************************************************************
	 *
	 * BasePage Interface - Save user modifications.
	 *
	 ******************************************************************************************************/

	@Override
	public void acceptChanges()
	{
		int selectedIndex;
		
		_opt_commitAfterEachCommand	= _commitAfterEachCommand.isSelected();
		_opt_commitOnExit			= _commitOnExit.isSelected();
		// getSelectedIndex returns -1 when nothing is selected, and then the previous error action
		// is kept rather than overwritten.
		selectedIndex				= _errorAction.getSelectedIndex();
		
		if (selectedIndex != -1)
			_opt_errorAction = (String)_errorAction.getUserData(selectedIndex);
		
		_opt_echoCommands = _echoCommands.isSelected();
		
		// Off Windows the checkbox is null and the value read at startup stays, but it is used
		// only in the Windows branch below.
		if(_enableFastLoader != null)
			_opt_enableFastLoader = _enableFastLoader.isSelected();
		
		// Only the last-folder button is read, because the button group gives the current-folder
		// button the opposite state.
		_opt_setInitialFolderForFileBrowsers = _useLastFolderForFileBrowsers.isSelected();

		// All five preferences are written on every accept, even when unchanged.
		Preferences.setBooleanOption(_connection, "auto_commit", _opt_commitAfterEachCommand);
		Preferences.setBooleanOption(_connection, "commit_on_exit", _opt_commitOnExit);
		Preferences.setStringOption(_connection, "on_error", _opt_errorAction);
		Preferences.setBooleanOption(_connection, "echo", _opt_echoCommands);
		Preferences.setBooleanOption(_connection, "setInitialFolderForFileBrowsers", _opt_setInitialFolderForFileBrowsers);
		
		if(onWindows())
		{
			ISQLLoader.setPort(_opt_fastLoaderPort);
			ISQLLoader.setInactivityTimeout(_opt_fastLoaderInactivityTimeout);
		
			// The launcher is restarted on every accept while fast loading is enabled, not only
			// when the setting changed.
			if (_opt_enableFastLoader)
			{
				ISQLLoader.install();
				ISQLLoader.startLauncherProcess();		// (re)start the Fast Load launcher process.
			}
			else
			{
				ISQLLoader.uninstall();
			}
			
			// Don't set or unset any registry associations if the registry is not available.
			if(Registry.isInstalled())
			{
				boolean	doAssociation = _associateISQLWithSQLFiles.isSelected();
				
				// Registry work happens only when the checkbox differs from the state detected at
				// startup or at the last accept, so an unchanged box leaves existing keys alone.
				if( doAssociation != _opt_associateISQLWithSQLFiles )
				{
					if(doAssociation == true)
						associateDBISQLWithSQLFiles();
					else
						disassociateDBISQLWithSQLFiles();
					
		 			// Recording the new state makes a second accept with no change do nothing.
		 			_opt_associateISQLWithSQLFiles = doAssociation;
				}
		    }
		}
	}

	/**
	 * These ProgIds are shared by association and removal, so removal deletes exactly the keys
	 * created under these three names.
	 */
	private	static	String	SCRIPT_FILE_ASSOCIATION_PROGID	= "sybase.dbisql_script.10";
	private	static	String	SAPLAN_FILE_ASSOCIATION_PROGID	= "sybase.dbisql_saplan.10";
	private	static	String	ASEPLAN_FILE_ASSOCIATION_PROGID= "sybase.dbisql_aseplan.10";

    /**
     * Builds one open command, the quoted application path followed by -f and the quoted %1 that
     * the Windows shell replaces with the opened file's path, and registers it for three
     * extensions, each with its own description and ProgId.
     */
    private static void associateDBISQLWithSQLFiles()
	{
		// "<application path>" -f "%1"
		StringBuilder cmd = new StringBuilder(256);
		
		cmd.append('"');
		cmd.append(ISQLLoader.getApplicationPath());
		cmd.append("\" -f \"%1\"");
		
		FileAssociation.create(	new String[]{".sql"},
								ISQLResource.getISQLString(GeneralResources.getName(), "SQL_SCRIPT_FILE_TYPE"),
								SCRIPT_FILE_ASSOCIATION_PROGID,
								ISQLLoader.getApplicationPath() + ",-1001",	// the icon resource to use for .sql files
								cmd.toString());
								
		FileAssociation.create(	new String[]{".saplan"},
								ISQLResource.getISQLString(GeneralResources.getName(), "SAPLAN_FILE_TYPE"),
								SAPLAN_FILE_ASSOCIATION_PROGID,
								ISQLLoader.getApplicationPath() + ",-1002",	// the icon resource to use for .saplan files
								cmd.toString());

		// .aseplan uses the same icon index as .saplan.
		FileAssociation.create(	new String[]{".aseplan"},
								ISQLResource.getISQLString(GeneralResources.getName(), "ASEPLAN_FILE_TYPE"),
								ASEPLAN_FILE_ASSOCIATION_PROGID,
								ISQLLoader.getApplicationPath() + ",-1002",	// the icon resource to use for .aseplan files
								cmd.toString());
	}
	
	private void disassociateDBISQLWithSQLFiles()
	{
		// We need to recursively erase all the keys under our ProgIds
		recursiveDeleteKey(2, SCRIPT_FILE_ASSOCIATION_PROGID);
		recursiveDeleteKey(2, SAPLAN_FILE_ASSOCIATION_PROGID);
		recursiveDeleteKey(2, ASEPLAN_FILE_ASSOCIATION_PROGID);
	}
	
	/**
	 * Deletes values first, then recurses into each subkey, then deletes the key, so each key is
	 * empty when it is removed; for a key with subkey a containing b, the order is the key's
	 * values, a's values, b's values, b, a, then the key.
	 */
	private void recursiveDeleteKey(int hKey, String strKey)
	{
		// delete the values
		Vector v = Registry.enumerateValues(hKey, strKey);

		for(int i = 0; i < v.size(); i++)
			Registry.deleteValue(hKey, strKey, v.elementAt(i).toString());

		// delete the keys
		v = Registry.enumerateKeys(hKey, strKey);
	    
		for(int i = 0; i < v.size(); i++)
	    	recursiveDeleteKey(hKey, strKey + "\\" + v.elementAt(i).toString());

		// delete the key itself
	    Registry.deleteKey(hKey, strKey);
	}

 
 	/******************************************************************************************************
	 *
	 * CustomizationPanel Interface - Basic Attribute Accessors
	 *
	 ******************************************************************************************************/

	@Override
	public Icon getCustomizationGroupIcon()
	{
		return(ISQLImages.getImageIcon("isql16"));
	}


	public String getTitle()
	{
		// The page title comes from the Commands resource string.
		return ISQLResource.getISQLString(GeneralResources.getName(), "Commands");
	}
	
	
	public void showHelp()
	{
		ISQLHelpManager.showHelpIndex(_parent, "HELP_ISQL_OPTIONS_COMMANDS");
	}
	
	public void updateHelp()
	{
		// Uses the same help topic as showHelp with an extra true flag.
		ISQLHelpManager.showHelpIndex(_parent, "HELP_ISQL_OPTIONS_COMMANDS", true);
	}
	
	public Component getComponent()
	{
		// The page itself is the component the dialog displays.
		return this;
	}

	
 	/******************************************************************************************************
	 *
	 * Utility Methods.
	 *
	 ******************************************************************************************************/

	static boolean onWindows()
	{
		// Matches any os.name containing Windows, with a case-sensitive search.
		return (System.getProperty("os.name").indexOf("Windows") != -1 );
	}
}
