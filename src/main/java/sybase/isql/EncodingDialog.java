package sybase.isql;

import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import com.sybase.util.SybModalDialog;
import com.sybase.util.SybOptionPane;
import com.sybase.util.SybTextArea;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class EncodingDialog extends SybModalDialog implements ActionListener, ListSelectionListener
{
    private static final String ESCAPE_KEY_COMMAND  = "EscapeKey";
    
    // file contents will be the preview 
    private static byte[] _fileContents = null;
    
    // set when the user makes their choice
    private static String _encoding = null;

    private static String _userSelectedEncoding = null;
    
    
    private SybButton   	_ok                 = null;
    private SybButton   	_cancel             = null;
    private SybButton   	_showMoreEncodings  = null;
    private JList 	_encodings          = null;
    private SybTextArea   	_preview            = null;
    
    private Font     		_defaultFont        = null;
    private Font[]          _fontList           = null;

    private boolean         _showingAllEncodings = false;
    private String        _initialEncoding = null;	

    // returns the encoding the user selected, or an empty string
    // if the user cancelled
    static String create(JFrame parent, String title, File file, String initialEncoding, String userSelectedEncoding)
    {
            EncodingDialog ed = new EncodingDialog(parent, title, file, initialEncoding, userSelectedEncoding);
            ed.setVisible(true);
            ed.destroy();	 
            return _encoding;
    }
    private EncodingDialog(
        JFrame  	parent,
        String      title,
        File    	file,
        String      initialEncoding,
        String userSelectedEncoding)
    {
        super(parent);
        
        _initialEncoding = initialEncoding;
        
        _userSelectedEncoding = userSelectedEncoding;
        
        EncodingDialogResourcesBase resBundle = (EncodingDialogResourcesBase)
                                                ISQLResource.getISQLResource(EncodingDialogResources.getName());
        
        // don't read in the whole file for preview purposes,
        // only up to a maximum number of bytes
        int maxPreviewSize = 4000000;
        
        int previewSize = Math.min((int)file.length(), maxPreviewSize);
        
        _fileContents = new byte[previewSize];
        
        try 
        {
            BufferedInputStream bInput = new BufferedInputStream(new FileInputStream(file));
            bInput.read(_fileContents, 0, previewSize);
            bInput.close();
        }
        catch(IOException e)
        {
            _fileContents = new byte[0];
            SybOptionPane.showMessageDialog(this, 
                    EncodingDialogResources.getFormattedString(EncodingDialogResources.getName(), 
                            EncodingDialogResources.ERROR_READING_FILE,file.getName(), e.getLocalizedMessage()), 
                            title, JOptionPane.ERROR_MESSAGE);
        }
        
        _preview = new SybTextArea(8, 60);
        _preview.setEditable(false);
        _preview.setTabMovesFocus(true);
        _preview.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        _defaultFont = _preview.getFont();
        
         // list of encodings
        Vector encodingList = getEncodingList();
        
        _encodings = new JList(encodingList);
        _encodings.setVisibleRowCount(6);

        // button toggling between the short and the full list of encodings
        _showMoreEncodings = new SybButton(resBundle.getISQLString(EncodingDialogResources.SHOW_FEWER_ENCODINGS));
        _showMoreEncodings.addActionListener(this);
        
        // the button should fit both of its texts:
        // get the preferred size with one text, then change the
        // text and get the preferred size again; take the max of these sizes
        // and set that as its preferred size   
        Dimension larger = _showMoreEncodings.getPreferredSize();
        
        _showMoreEncodings.setText(resBundle.getISQLString(EncodingDialogResources.SHOW_MORE_ENCODINGS));
        
        Dimension smaller = _showMoreEncodings.getPreferredSize();
        
        larger.width = Math.max(larger.width, smaller.width);
        larger.height = Math.max(larger.height, smaller.height);
        
        _showMoreEncodings.setPreferredSize(larger);
        _showMoreEncodings.setMinimumSize(larger);
        
        JPanel showMorePanel = new JPanel();
        showMorePanel.setLayout(new BoxLayout(showMorePanel, BoxLayout.X_AXIS));
        showMorePanel.add(Box.createHorizontalGlue());
        showMorePanel.add(_showMoreEncodings);
        showMorePanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 5));
        showMorePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        _ok = new SybButton(resBundle.getISQLString(EncodingDialogResources.OK));
        _cancel = new SybButton(resBundle.getISQLString(EncodingDialogResources.CANCEL));
        
        // ensure OK and Cancel buttons are same width
        DialogUtils.makeComponentsSameWidth(new JComponent[]{_ok, _cancel});
        
        // horizontalbox for ok/cancel
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(_ok);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(_cancel);
        buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        // main portion of dialog
        JPanel contentsPanel = new JPanel();
        contentsPanel.setLayout(new BoxLayout(contentsPanel, BoxLayout.Y_AXIS));
        contentsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        SybLabel encodingLabel = new SybLabel(resBundle.getISQLString(EncodingDialogResources.CHOOSE_ENCODING));
        encodingLabel.setLabelFor(_encodings);
        
        contentsPanel.add(encodingLabel);
        
        contentsPanel.add(Box.createVerticalStrut(3));
        
        JScrollPane scrollPane = new JScrollPane(_encodings);
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        contentsPanel.add(scrollPane);
        
        contentsPanel.add(showMorePanel);
        
        contentsPanel.add(Box.createVerticalStrut(10));

        SybLabel previewLabel = new SybLabel(resBundle.getISQLString(EncodingDialogResources.PREVIEW));
        previewLabel.setLabelFor(_preview);

        contentsPanel.add(previewLabel);
        
        contentsPanel.add(Box.createVerticalStrut(3));
        
        scrollPane = new JScrollPane(_preview);
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        contentsPanel.add(scrollPane);
        
        contentsPanel.add(Box.createVerticalStrut(10));
        
        contentsPanel.add(buttonPanel);
        
        getContentPane().add(contentsPanel);
        
        _ok.addActionListener(this);
        _cancel.addActionListener(this);
        _encodings.addListSelectionListener(this);
        
        if (initialEncoding != null && initialEncoding.length() != 0)
        {
            _encodings.setSelectedValue(initialEncoding, true);
        }
        else
        {
            _encodings.setSelectedIndex(0);
        }
        
        setTitle(title);
        
        getRootPane().setDefaultButton(_ok);
        
        // support the Escape key
        KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        getRootPane().registerKeyboardAction(this,
                                             ESCAPE_KEY_COMMAND, 
                                             escapeKey,
                                             JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        pack();
        
        setResizable(false);
        setLocationRelativeTo(parent);
    }
    
    // called after we're done with modal dialog
    private void destroy()
    {
        _fontList = null;
		//ensure these go away
        _fileContents = null;
        _preview = null;        

        // clean up swing
        if (_encodings != null)
        {
            _encodings.removeListSelectionListener(this);
            _encodings = null;
        }
        
        if (_showMoreEncodings != null)
        {
            _showMoreEncodings.removeActionListener(this);
            _showMoreEncodings = null;
        }

        if (_ok != null)
        {
            getRootPane().setDefaultButton(null);
                        
            _ok.removeActionListener(this);
            _ok = null;
        }
        
        if (_cancel != null)
        {
            _cancel.removeActionListener(this);
            _cancel = null;
        }
        
        DialogUtils.removeComponents(this);
    }
    
    /** Gets a Vector of encodings to display to user.  The Vector
     * takes into account _showingAllEncodings (i.e. does it show the full
     * list of encodings). 
     */
    private Vector<String> getEncodingList()
    {
        Vector encodeList = InputOutputOptions.getEncodingListForDisplay(
                                    _showingAllEncodings, _userSelectedEncoding);
        
        // we need to add the initial encoding that we think is 
        // correct to the list
        if (_initialEncoding != null && _initialEncoding.length() != 0 
                && !encodeList.contains(_initialEncoding))
        {
            encodeList.add(_initialEncoding);
        }
        
        return encodeList;
    }

    private void handleShowMoreEncodings()
    {
        _showingAllEncodings = !_showingAllEncodings;
        
        // update the text of the button
        if (_showingAllEncodings)
        {
            _showMoreEncodings.setText(ISQLResource.getISQLString(
                    EncodingDialogResources.getName(), EncodingDialogResources.SHOW_FEWER_ENCODINGS));
        }
        else 
        {
            _showMoreEncodings.setText(ISQLResource.getISQLString(
                    EncodingDialogResources.getName(), EncodingDialogResources.SHOW_MORE_ENCODINGS));
        }
        
        Object selected = _encodings.getSelectedValue();
        
        _encodings.setListData(getEncodingList());
        
        // restore what user had selected before
        if (selected != null)
        {
            _encodings.setSelectedValue(selected, true);
        }
    }
    
    /** Handles the OK/Cancel/Show More buttons being clicked and the Escape key */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        
        if (source == _ok)
        {
            setVisible(false);
            _encoding = _encodings.getSelectedValue().toString();
        }
        else if (source == _cancel || e.getActionCommand().equals(ESCAPE_KEY_COMMAND))
        {
            setVisible(false);
            _encoding = "";
        }
        else if (source == _showMoreEncodings)
        {
            handleShowMoreEncodings();
            
        }
    }
    
    /** Handles when the selection of the list of encodings is changed */
    public void valueChanged(ListSelectionEvent e)
    {
        if (!e.getValueIsAdjusting())
        {
            Object selection = _encodings.getSelectedValue();
            
            boolean enable = selection != null;
            
            _ok.setEnabled(enable);
            
            // update the preview panel with the new sample text
            if (enable)
            {
                if (_encodings.getSelectedIndex() == 0)
                {
                    updatePreview(null);
                }
                else
                {
                    updatePreview(selection.toString());
                }
            }
        }
    }
    
    private void updatePreview(String encoding)
    {
        String previewText = null;
        
        // Now read file contents with the input encoding
        if (encoding != null)
        {
            try
            {
                int offset = 0;
                int length = _fileContents.length;

                // skip a UTF-8 byte order mark so it doesn't show up in the preview
                if (encoding.equalsIgnoreCase("utf8") || encoding.equalsIgnoreCase("utf-8"))
                {
                    if (_fileContents.length > 3 
                            && _fileContents[0] == (byte) 0xef 
                            && _fileContents[1] == (byte) 0xbb 
                            && _fileContents[2] == (byte) 0xbf)
                    {
                        offset = 3;
                        length = _fileContents.length - 3;
                    }
                }
                
                previewText = new String(_fileContents, offset, length, encoding);
            }
            catch (UnsupportedEncodingException e) {}
        }
        else
        {
            // no encoding specified - just use platform default - thus use the String ctor that
            // doesn't take an encoding parameter
            previewText = new String(_fileContents);
        }
        
        // if preview text contains undefined characters then the data
        // could not be properly decoded with the given encoding
        if (previewText != null)
        {
            for (int i = 0; i < previewText.length(); i++)
            {
                if (!Character.isDefined(previewText.charAt(i)))
                {
                    previewText = null;
                    break;
                }
            }
        }
        
        if (previewText != null)
        {
            _preview.setText(previewText);
            _preview.setCaretPosition(0);
            _preview.setForeground(SystemColor.controlText);
        }
        else
        {
            EncodingDialogResourcesBase resBundle = 
                (EncodingDialogResourcesBase) ISQLResource.getISQLResource(EncodingDialogResources.getName());
                
            previewText = resBundle.getISQLString(EncodingDialogResourcesBase.COULD_NOT_SHOW_PREVIEW);
            
            _preview.setText(previewText);

            // oh well - at least tell the user that they shouldn't OK this encoding
            _preview.setForeground(SystemColor.textInactiveText);
        }
        
        // Adjust the font in the following priority order
        // - use the default font if the text can be displayed with the default font
        // - if the current font can display it then use it
        // - search the list of available fonts for an appropriate one
        // if no font can do it, use the font that can display the most chars
        boolean gotFont = false;
        int possibleFontIndex = -1;
        int possibleFontValue = 0;
        
        if (_defaultFont.canDisplayUpTo(previewText) == -1)
        {
            if (!_preview.getFont().equals(_defaultFont))
            {
                _preview.setFont(_defaultFont);
            }
            gotFont = true;
        }
        else if (_preview.getFont().canDisplayUpTo(previewText) != -1)
        {
            // build the font list if not already built
            if (_fontList == null)
            {
                GraphicsEnvironment graphics = GraphicsEnvironment.getLocalGraphicsEnvironment();
                
                _fontList = graphics.getAllFonts();
            }
            
            for (int i = 0; i < _fontList.length; i++)
            {
                int canDisplayUpTo = _fontList[i].canDisplayUpTo(previewText);
                
                if (canDisplayUpTo == -1)
                {
                    _preview.setFont(_fontList[i].deriveFont(_defaultFont.getStyle(), _defaultFont.getSize()));
                    gotFont = true;
                    break;
                }
                else if (canDisplayUpTo > possibleFontValue)
                {
                    possibleFontIndex = i;
                    possibleFontValue = canDisplayUpTo;
                }
            }
        }
        
        // didn't find a font that can display everything
        if (!gotFont && possibleFontIndex >= 0)
        {
            _preview.setFont(_fontList[possibleFontIndex].deriveFont(_defaultFont.getStyle(), _defaultFont.getSize()));
        }
    }
    private static boolean dbgEnabled()
    {
        return false;
    }
}
