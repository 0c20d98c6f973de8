/*
 * Shows a modal dialog that collects export settings: a target file name, an output format, and,
 * for the text format only, a character encoding and an escape character. The constructor lays the
 * controls out on a grid, seeds format, encoding and escape character from the connection's
 * preferences, and registers the dialog as listener on its own controls. Typing in the file field,
 * changing the list selection and toggling the escape checkbox all lead to enableControls, which
 * keeps OK, encoding and escape controls in step with the current input. Callers call create(),
 * then read the getters, whose values handleOK stores before hiding the dialog; destroy() detaches
 * the listeners afterwards.
 */
package sybase.isql;

import com.sybase.util.DialogUtils;
import com.sybase.util.Platform;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybFileChooser;
import com.sybase.util.SybFileFilter;
import com.sybase.util.SybLabel;
import com.sybase.util.SybModalDialog;
import com.sybase.util.SybOptionPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ExportDialog extends SybModalDialog
                            implements ActionListener,
			    				       DocumentListener,
			    					   ListSelectionListener {

		/**
		 * Set to true in handleOK once a format is selected, and to false by the constructor and
		 * by Cancel; create() returns it.
		 */
		private boolean  _retcode;
		private String   _ret_fileName;
        /**
         * Holds a format code taken from FormatListModel._codes, not the list index.
         */
        private int      _ret_format;
        /**
         * Stays null when the encoding box is disabled or its first entry is selected.
         */
        private String   _ret_encoding;
        /**
         * Is '\0' when escapes are unchecked; otherwise it is the first character of the escape
         * field.
         */
        private char     _ret_escapeCharacter;

        // Access functions
        boolean create() { this.setVisible( true ); return _retcode; }
        String  getFileName() { return _ret_fileName; }
        String getEncoding(){ return _ret_encoding; }
        int     getFileFormat() { return _ret_format; }
        char    getEscapeCharacter() { return _ret_escapeCharacter; }

        // Private data members
        private JTextField  _fileName;
        private SybButton    _browse;
        private SybButton    _ok;
        private SybButton    _cancel;
        private SybButton    _help;
        private JList       _format;
        private JLabel      _encodingsLabel;
        private JComboBox   _encodings; 
        private SybCheckBox _enableEscapes = null;
        private SybLabel    _escapeCharacterLabel = null;
        private JTextField  _escapeCharacter = null;
        /**
         * Used only to look up preferences, and cleared in destroy.
         */
        private ISQLConnection _connection = null;

    ExportDialog(ParentFrame frame) {
		super(frame);
                ISQLResource resource
                        = ISQLResource.getISQLResource(GeneralResources.getName());

                // Must be set before the Preferences lookups below, which all take this
                // connection.
                _connection = frame.getConnection();


                JPanel panel = new JPanel(new GridBagLayout());
                panel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

                // Shared insets with a 10-pixel bottom and 5-pixel right gap; rows 0 to 2 use
                // them, and row 4 restores them after row 3 overrides them.
                Insets insets = new Insets( 0, 0, 10, 5 );
                GridBagConstraints gbc = new GridBagConstraints();
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.gridwidth = 1;
                gbc.insets = insets;

                SybLabel fileNameLabel = new SybLabel(resource.getISQLString("EDFileNameLabel"));
                _fileName = new JTextField(32);
                // Every edit of the file name re-runs enableControls, which enables OK only while
                // the trimmed text is non-empty.
                _fileName.getDocument().addDocumentListener(this);
                fileNameLabel.setLabelFor(_fileName);
                _browse = new SybButton(resource.getISQLString("EDBrowseButton"));
                _browse.addActionListener(this);

                gbc.anchor = GridBagConstraints.LINE_START;
                gbc.gridy = 0;
                gbc.gridx = 0;
                panel.add(fileNameLabel, gbc);
                gbc.gridx = 1;
                panel.add(_fileName, gbc);
                gbc.gridx = 2;
                panel.add(_browse, gbc);

                SybLabel formatLabel = new SybLabel(resource.getISQLString("EDFormatLabel"));
                FormatListModel listModel = new FormatListModel();
                _format = new JList(listModel);
                JScrollPane scrolledPane = new JScrollPane(_format);
                // On macOS the vertical scrollbar is always shown.
                if (Platform.isMacOS())
				    scrolledPane.setVerticalScrollBarPolicy(
						    JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                formatLabel.setLabelFor(_format);

                // Maps the saved "output_format" code to a list position, so a saved 13 selects
                // index 9. A code missing from the model gives -1, which leaves nothing selected,
                // and handleOK then refuses to proceed until a format is chosen.
                int prefCode = Preferences.getFileFormatCode(_connection,"output_format");
                int prefIndex = listModel.getIndexForCode(prefCode);
                if( prefIndex >= 0 )
                {
                    _format.setSelectedIndex( prefIndex );
                    _format.ensureIndexIsVisible( prefIndex );
                }
                // Registered only after the preselection so that setSelectedIndex does not call
                // enableControls while _encodingsLabel and the escape controls are still null.
                _format.addListSelectionListener( this );

                gbc.anchor = GridBagConstraints.FIRST_LINE_START;
                gbc.gridy = 1;
                gbc.gridx = 0;
                panel.add(formatLabel, gbc);
                gbc.gridx = 1;
                panel.add(scrolledPane, gbc);

                //Get encodings
                _encodingsLabel = new SybLabel(resource.getISQLString("EDEncodingLabel"));
                _encodings = new JComboBox(InputOutputOptions.getEncodingListForDisplay());
                // Index 0 is the default. For a non-editable JComboBox, setSelectedItem with a
                // value that is not in the list leaves this selection unchanged.
                _encodings.setSelectedIndex(0);
                _encodingsLabel.setLabelFor(_encodings);
                String encoding = Preferences.getStringOption(_connection, "defaultISQLEncoding");
                if(encoding == null)
                {
                    _encodings.setSelectedIndex(0);
                }
                else
                {
                    _encodings.setSelectedItem(encoding);
                }

                gbc.gridy = 2;
                gbc.anchor = GridBagConstraints.LINE_START;
                gbc.gridx = 0;
                panel.add(_encodingsLabel, gbc);
                gbc.gridx = 1;
                panel.add(_encodings, gbc);

                _enableEscapes = new SybCheckBox(resource.getISQLString("EDEscapeTextData"));
                // Escapes start enabled; enableControls still disables the checkbox itself for any
                // format other than code 1.
                _enableEscapes.setSelected(true);
                _enableEscapes.addActionListener(this);

                _escapeCharacterLabel = new SybLabel(resource.getISQLString("EDEscapeCharacter"));

                _escapeCharacter = new LimitedTextField(1);

                // Caps the maximum width at three times the preferred width so the X_AXIS
                // BoxLayout below does not stretch the field across the row.
                Dimension dim = _escapeCharacter.getPreferredSize();
                dim.width *= 3;
                _escapeCharacter.setMaximumSize(dim);

                _escapeCharacter.setText(Preferences.getStringOption(_connection,"ISQL_escape_character"));
                _escapeCharacterLabel.setLabelFor(_escapeCharacter);

                JPanel subPanel = new JPanel();	// default layout is FlowLayout
                subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.X_AXIS));
                // The 30-pixel left border indents the escape character row beneath its checkbox.
                subPanel.setBorder(BorderFactory.createEmptyBorder(0,30,0,0));
                subPanel.add(_escapeCharacterLabel);
                subPanel.add(Box.createHorizontalStrut( 5 ));
                subPanel.add(_escapeCharacter);

                gbc.gridy = 3;
                gbc.gridx = 0;
                // From this row on each component spans all columns; the value carries over to
                // rows 4 and 5.
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                gbc.insets = new Insets( 0, 0, 0, 5 );
                panel.add( _enableEscapes, gbc );
                gbc.gridy = 4;
                gbc.gridx = 0;
                gbc.insets = insets;
                panel.add(subPanel, gbc );

                gbc.gridx = 0;
                gbc.gridy = 5;
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                panel.add(new JSeparator(), gbc);

                _ok = new SybButton(resource.getISQLString("EDOKButton"));
                _ok.addActionListener(this);
                _cancel = new SybButton(resource.getISQLString("EDCancelButton"));
                _cancel.addActionListener(this);
                _help = new SybButton(resource.getISQLString("EDHelpButton"));
                _help.addActionListener(this);

                // Gives OK, Cancel and Help equal widths before they are laid out.
                DialogUtils.makeComponentsSameWidth( new JComponent[] { _ok, _cancel, _help } );
                JPanel buttonPanel = new JPanel();					// default layout is FlowLayout
                buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
                buttonPanel.add(Box.createHorizontalGlue());		// add glue so buttons are to the right
		        buttonPanel.add(_ok);
		        buttonPanel.add(Box.createHorizontalStrut( 5 ));	// add space between buttons
	                buttonPanel.add(_cancel);
		        buttonPanel.add(Box.createHorizontalStrut( 5 ));
	                buttonPanel.add(_help);
		        buttonPanel.setAlignmentX(0); // left aligned

                gbc.gridx = 0;
                gbc.gridy = 6;
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                gbc.insets = new Insets( 0, 0, 0, 0 );
                panel.add(buttonPanel, gbc);

                // Escape presses Cancel, F1 presses Help
                InputMap map = _cancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
				map.put(KeyStroke.getKeyStroke("ESCAPE"), "pressed");
				map.put(KeyStroke.getKeyStroke("released ESCAPE"), "released");

				InputMap map2 = _help.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
				map2.put(KeyStroke.getKeyStroke("F1"), "pressed");
				map2.put(KeyStroke.getKeyStroke("released F1"), "released");

				// Runs once after every control exists to set the initial state; with an empty
				// file name OK starts disabled.
				enableControls();


                getContentPane().add( panel );
                // Enter clicks OK, but only while enableControls keeps it enabled.
                getRootPane().setDefaultButton( _ok );
		setTitle(resource.getISQLString("EDExportTitle"));
                pack();
                setResizable( false );
                setLocationRelativeTo( frame );
                _retcode = false;
    }

	/**
	 * Detaches the dialog from every listener it registered, clears the default button, nulls the
	 * control references and removes the child components. The _ret_ fields are left intact, so
	 * the getters still return the last accepted values after this call.
	 */
	void destroy() {

		_connection = null;

		if( _enableEscapes != null )
		{
			_enableEscapes.removeActionListener( this );
			_enableEscapes = null;
		}

		_escapeCharacterLabel = null;
		_escapeCharacter = null;

		if( _format != null ) {
			_format.removeListSelectionListener( this );
			_format = null;
		}

	    if( _fileName != null )
        {
	        _fileName.getDocument().removeDocumentListener(this);
	        _fileName = null;
        }

	    if( _browse != null ) {
		    _browse.removeActionListener(this);
		    _browse = null;
        }
	    if( _ok != null )
        {
            getRootPane().setDefaultButton( null );
            _ok.removeActionListener(this);
            _ok = null;
	    }
	    if( _cancel != null )
        {
            _cancel.removeActionListener(this);
            _cancel = null;
	    }
	    if( _help != null )
        {
            _help.removeActionListener(this);
            _help = null;
	    }

		DialogUtils.removeComponents( this );
	}

    /**
     * Matches the event source by identity. The escape checkbox only needs the dependent controls
     * refreshed.
     */
    public void actionPerformed( ActionEvent evt )
    {
	Object source = evt.getSource();
        if( source == _browse )
            handleBrowse();
        else if( source == _ok )
            handleOK();
        else if( source == _cancel )
            handleCancel();
        else if( source == _help )
            handleHelp();
        else if( source == _enableEscapes )
        {
            enableControls();
        }
    }

    /**
     * Seeds the chooser from the current text: an existing directory becomes the starting folder,
     * any other non-empty text becomes the preselected file. Only when the text is empty and the
     * "setInitialFolderForFileBrowsers" option is on does it fall back to "lastExportFolder", and
     * only if that folder exists.
     */
    private void handleBrowse()
    {
        File preselected  = null;
        File current_dir  = null;
        String text = _fileName.getText().trim();
        if( text.length() > 0 )
        {
            File f = new File(text);
            if( f.isDirectory() )
            {
                current_dir = f;
            }
            else
            {
                preselected = f;
            }
        }

        if( current_dir == null && preselected == null && Preferences.getBooleanOption(_connection,"setInitialFolderForFileBrowsers") )
        {
            String lastDirectory = Preferences.getStringOption(_connection,"lastExportFolder");
            if( lastDirectory != null && lastDirectory.length() != 0 )
            {
                File last = new File(lastDirectory);
                if( last.exists() )
                current_dir = last;
            }
        }

        SybFileChooser fileDialog = new SybFileChooser( 18 );
        boolean result = fileDialog.showDialog(this,current_dir,preselected);

        // A false result, such as a cancelled chooser, leaves the field unchanged. Setting the
        // text fires the document listener, which re-enables OK.
        if( result )
        {
            File fname = fileDialog.getSelectedFile();

            _fileName.setText( fname.getAbsolutePath() );
        }
    }

    /**
     * Validates the input and normalizes the file name, then stores the results and hides the
     * dialog. Returning early keeps the dialog open for another try.
     */
    private void handleOK()
    {
        if( _format.getSelectedIndex() < 0 )
        {
            SybOptionPane.showMessageDialog( this,
                                    ISQLResource.getISQLString(GeneralResources.getName(),
                                                               "EDErrSelectFormat"),
                                    this.getTitle(),
                                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        _retcode = true;

        // if is comma separated -> get all this mess with encodings
        _ret_encoding = null;
        // The box is enabled only for format code 1, so other formats always return a null
        // encoding.
        if (_encodings.isEnabled())
        {
            if (_encodings.getSelectedIndex() > 0)
                _ret_encoding = _encodings.getSelectedItem().toString();
        }
        
        int i = _format.getSelectedIndex();
        FormatListModel fm = (FormatListModel)_format.getModel();
        _ret_format = fm.getCode(i);

        // A trailing dot is dropped, so "report." with the text format becomes "report" and later
        // "report.csv".
        _ret_fileName = _fileName.getText().trim();
        if( _ret_fileName.endsWith(".") )
            _ret_fileName = _ret_fileName.substring(0,_ret_fileName.length()-1);

        String extensions[] = fm.getExtensions(i);
        boolean addEXT = true;
        // Checks case-insensitively whether the name already ends in any of the format's
        // extensions. When the name is shorter than the extension, the offset is negative and
        // regionMatches returns false, so the extension is added.
        for( int j = 0; j < extensions.length; j++ )
        {
            String ext = '.' + extensions[j];
            int offset = _ret_fileName.length()-ext.length();
            // The assignment inside the condition sets addEXT to false on the first match and
            // leaves the loop.
            if( (addEXT = !_ret_fileName.regionMatches(true,offset,ext,0,ext.length())) == false )
                break;
        }
        if( addEXT )
        {
            // Appends the format's first extension, so "data" with the text format becomes
            // "data.csv", while "data.TXT" is kept as it is.
            _ret_fileName = _ret_fileName + '.' + extensions[0];
        }


        File f = new File(_ret_fileName);
        if( f.exists() )
        {
            String message = ISQLResource.getFormattedString(GeneralResources.getName(),
                                                             "EDOverwriteFile",
                                                             f.getName());
            // Any answer other than Yes, including closing the prompt, keeps the dialog open with
            // focus on the file field. _retcode is already true at this point, but the dialog
            // stays visible until OK succeeds or Cancel resets it.
            if(SybOptionPane.showConfirmDialog(this,
                                               message,
                                               this.getTitle(),
                                               JOptionPane.YES_NO_OPTION,
                                               JOptionPane.WARNING_MESSAGE
                                               )
               != JOptionPane.YES_OPTION)
            {
               _fileName.requestFocus();
               return;
            }
        }
        // With escapes enabled, only the first character of the trimmed field is used; a blank
        // field leaves the previous value in place.
        if( _enableEscapes.isSelected() )
        {
			String esc_char = _escapeCharacter.getText().trim();
			if( esc_char.length() != 0 )
				_ret_escapeCharacter = esc_char.charAt(0);
        }
        else
          _ret_escapeCharacter = '\0';

        // Hiding the dialog lets create() return with _retcode true.
        this.setVisible( false );
    }

    private void handleCancel()
    {
        _retcode = false;
        this.setVisible( false );
    }

    private void handleHelp()
    {
        ISQLHelpManager.showHelpIndex( this, "HELP_ISQL_EXPORT" );
    }


    /**
     * All three document callbacks do the same thing: any change to the file name text
     * re-evaluates the controls.
     */
    public void changedUpdate( DocumentEvent evt )
    {
        enableControls();
    }
    public void insertUpdate( DocumentEvent evt )
    {
        enableControls();
    }
    public void removeUpdate( DocumentEvent evt )
    {
        enableControls();
    }

    public void valueChanged( ListSelectionEvent e )
    {
        // Skips the intermediate events fired while a selection is still being dragged.
        if( !e.getValueIsAdjusting() )
        {
            enableControls();
        }
    }

    /**
     * OK depends only on the file name. The encoding controls and the escape checkbox depend only
     * on whether the selected format code is 1, and the escape field needs that format and a
     * checked box. Selecting code 4, for example, disables the encoding box, the escape checkbox
     * and the escape field.
     */
    private void enableControls()
    {
        String text = _fileName.getText();
        boolean enable = (text != null && text.trim().length() > 0 );
        _ok.setEnabled( enable );

		boolean text_selected = false;
		int i = _format.getSelectedIndex();
		if( i >= 0 )
		{
			FormatListModel fm = (FormatListModel)_format.getModel();
			int format = fm.getCode(i);
			// 1 is the ASCII format code
			text_selected = ( format == 1 );
		}

		_encodingsLabel.setEnabled(text_selected);
		_encodings.setEnabled(text_selected);

        _enableEscapes.setEnabled( text_selected );

		boolean enable_escape = text_selected && _enableEscapes.isSelected();
		_escapeCharacter.setEnabled( enable_escape );
		_escapeCharacterLabel.setEnabled( enable_escape );
    }

    /**
     * List model built from parallel arrays: position i in _codes is the format code of
     * _filters[i], which supplies the display text and extensions. The list shows display text,
     * while callers convert between list positions and codes with getCode and getIndexForCode.
     */
    static class FormatListModel extends AbstractListModel
    {
        SybFileFilter _filters[];
        int _codes[];

        FormatListModel()
        {
            ISQLResource resource
                    = ISQLResource.getISQLResource(GeneralResources.getName());
            // The codes are not in numeric order, so a list index never stands in for a code. Each
            // code also appears as the Integer given to the filter at the same position.
            _codes = new int[] { 1, 7, 8, 5, 2, 9, 3, 10, 4, 13 };
            _filters = new SybFileFilter[] {
                 new SybFileFilter(new String[] {"csv","txt"}, resource.getISQLString("ASCII (*.{0})"), new Integer(1))
                ,new SybFileFilter("dbf",resource.getISQLString("dBase II (*.{0})"),new Integer(7))
                ,new SybFileFilter("dbf",resource.getISQLString("dBase III (*.{0})"),new Integer(8))
                ,new SybFileFilter("xls",resource.getISQLString("Excel 2.1 Worksheet (*.{0})"),new Integer(5))
                ,new SybFileFilter("txt",resource.getISQLString("Fixed (*.{0})"),new Integer(2))
                ,new SybFileFilter("dbf",resource.getISQLString("FoxPro (*.{0})"),new Integer(9))
                ,new SybFileFilter(new String[] {"htm","html"},resource.getISQLString("HTML (*.{0})"),new Integer(3))
                ,new SybFileFilter("wks",resource.getISQLString("Lotus 1-2-3 (*.{0})"),new Integer(10))
                ,new SybFileFilter("sql",resource.getISQLString("SQL Statements (*.{0})"),new Integer(4))
                ,new SybFileFilter("xml",resource.getISQLString("XML (*.{0})"),new Integer(13))
            };
        }
        /**
         * getSize reads _codes, so both arrays must keep the same length and order.
         */
        public int getSize() { return _codes.length; }
        public Object getElementAt( int index )
        {
            return _filters[ index ].getDisplayText();
        }

        int getCode( int index )
        {
            return _codes[ index ];
        }

        /**
         * The first extension is the default that handleOK appends.
         */
        String[] getExtensions( int index )
        {
            return _filters[index].getExtensions();
        }

        /**
         * Performs a linear search that returns the first position holding prefCode, or -1 when
         * none does; the codes are distinct, so at most one position matches.
         */
        int getIndexForCode( int prefCode )
        {
            int prefIndex = -1;
            for( int i = 0; i < _codes.length; i++ )
            {
                if( _codes[i] == prefCode )
                {
                    prefIndex = i;
                    break;
                }
            }
            return prefIndex;
        }
    }
}
