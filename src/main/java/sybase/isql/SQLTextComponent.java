/*
 * A SQL editor built on a text-completing editor that sets up both help folders when the class
 * loads and gives the completer the JDBC connection of its enclosing ParentFrame. After each edit
 * it enables or disables any undo and redo actions set from outside. Caret moves are sent to the
 * frame's status bar as line and column. The popup menu gains a help item when text near the mark
 * has statement help. newInstance registers the caret listener that release() removes again.
 */
package sybase.isql;

import javax.swing.JComponent;
import javax.swing.event.UndoableEditEvent;

class SQLTextComponent extends com.ianywhere.textCompleter.SCEditorWithTextCompleter implements javax.swing.event.UndoableEditListener,
                                                                       javax.swing.event.DocumentListener,
                                                                       javax.swing.event.CaretListener {
    static {
	// The static block runs once, before any instance exists, so the editor and the completer both
	// use the same help location.
	com.sybase.central.editor.SCEditor.setHelpFolder( ISQLHelpManager.getHelpFolder(), 
                                                          ISQLHelpManager.getHelpPrefix(), 
                                                          ISQLHelpManager.getHelpSuffix() );
	com.ianywhere.textCompleter.TextCompleter.setHelpFolder( ISQLHelpManager.getHelpFolder(), 
								 ISQLHelpManager.getHelpPrefix(), 
								 ISQLHelpManager.getHelpSuffix() );

    }

    /**
     * The pane keeps its editor so the static release can reach the editor when it is handed the
     * pane instead.
     */
    static class MyJScrollPane extends javax.swing.JScrollPane {
	SQLTextComponent _c;
	MyJScrollPane( SQLTextComponent c ) {
	    super(c);
	    _c = c;
	}
    }

    /**
     * getInsets returns this same 2-pixel object on every call.
     */
    private java.awt.Insets _insets = new java.awt.Insets( 2, 2, 2, 2 );
    /**
     * A read-only editor is wrapped in a scroll pane, and a SybTextArea with the same rows and
     * columns is used only to measure the preferred size.
     */
    static javax.swing.JComponent newInstanceOnScrollPane(int rows, int cols, String contents) {
        SQLTextComponent ta = newInstance(rows, cols);
        ta.setText( contents );
	ta.setEditable( false );
        javax.swing.JScrollPane sp = new MyJScrollPane( ta );
        com.sybase.util.SybTextArea sta = new com.sybase.util.SybTextArea(rows, cols);

	// Make scroll pane big enough to display SybTextArea w/o scroll bars
	java.awt.Insets edInsets = ta.getInsets();
	java.awt.Dimension edDim = sta.getPreferredSize();
	java.awt.Dimension spDim = sp.getSize();
	// For example, a pane of height 0 (not yet laid out) and a measured height of 160 with insets
	// of 2 and 2 give 164; width works the same way.
	spDim.height = java.lang.Math.max( spDim.height, edDim.height ) + edInsets.top  + edInsets.bottom;
	spDim.width  = java.lang.Math.max( spDim.width,  edDim.width  ) + edInsets.left + edInsets.right;
	sp.setPreferredSize(spDim);

        return sp;
    }
    /**
     * The component listens to its own caret, which is how caret moves reach the status bar.
     */
    static SQLTextComponent newInstance(int rows, int cols) {
        SQLTextComponent ta = new SQLTextComponent();
	ta.setEditorType(com.sybase.central.editor.WsqlParser.getInstance());
	ta.addCaretListener( ta );
	return ta;
    }
    /**
     * Takes either the bare editor or the pane built by newInstanceOnScrollPane; any other
     * component is ignored.
     */
    static void release(JComponent component) {
	if( component instanceof SQLTextComponent )
	    ((SQLTextComponent)component).release();
        else if( component instanceof MyJScrollPane )
            ((MyJScrollPane)component)._c.release();
    }
    void release() {
        removeCaretListener( this );

	_undoAction = null;
        _redoAction = null;
	    destroy();

    }

    static class MyTextCompleterClient extends com.ianywhere.textCompleter.TextCompleterAdapter
    {
	private javax.swing.text.JTextComponent _editor;

	MyTextCompleterClient( javax.swing.text.JTextComponent editor )
	{
	    super();

	    _editor = editor;
	}

	/**
	 * Returns null when the editor has no ParentFrame ancestor, for example before it is placed in
	 * a window.
	 */
	public java.sql.Connection getConnection()
	{
	    // Navigation up through the component hierarchy to reach the Parent Frame
	    ParentFrame parentFrame 
		= (ParentFrame) javax.swing.SwingUtilities.getAncestorOfClass( ParentFrame.class,
									       _editor );
	    
	    return parentFrame != null ? parentFrame.getConnection().getJDBCConnection() : null;
	}
    }

    private SQLTextComponent() {
	super();

	setTextCompleterClient( new MyTextCompleterClient(this) );
    }
    
    public java.awt.Insets getInsets() {
	return _insets; 
    }

    /**
     * Both actions are optional; while one is null its enable update is skipped.
     */
    private javax.swing.Action _undoAction = null,
                              _redoAction = null;
    public void setUndoAction(javax.swing.Action act) {
	_undoAction = act;
    }
    public void setRedoAction(javax.swing.Action act) {
	_redoAction = act;
    }

    private void updateUndoState() {
	if( _undoAction != null )
            _undoAction.setEnabled( getUndoManager().canUndo() );
    }
    private void updateRedoState() {
	if( _redoAction != null )
            _redoAction.setEnabled( getUndoManager().canRedo() );
    }

    public boolean canUndo() {
	return getUndoManager().canUndo();
    }
    public boolean canRedo() {
	return getUndoManager().canRedo();
    }
    /**
     * undo runs only when canUndo reports true, so calling it with nothing to undo does nothing.
     */
    public void undo() {
	if( getUndoManager().canUndo() )
            getUndoManager().undo();
    }
    public void redo() {
	if( getUndoManager().canRedo() )
            getUndoManager().redo();
    }

    
    /**
     * Both the undo and redo states are refreshed on each edit.
     */
    public void 	undoableEditHappened( UndoableEditEvent e ) {
	super.undoableEditHappened(e);
        updateUndoState();
        updateRedoState();

    }

    /** Called if styles change. */
    public void changedUpdate( javax.swing.event.DocumentEvent e ) {
        super.changedUpdate(e);
    }
    public void insertUpdate( javax.swing.event.DocumentEvent e ) {
        super.insertUpdate(e);
    }
    public void removeUpdate( javax.swing.event.DocumentEvent e ) {
        super.removeUpdate(e);
    }
    
    /** Called if the caret moves */
    public void caretUpdate(javax.swing.event.CaretEvent e) {
	updateLineAndColumnLabel(e.getDot());
    }

    /** Forces an update of the status bar in the parent frame with line and column information 
     *  for the current caret position.
     */
    void updateStatusBarInformation() {
	updateLineAndColumnLabel(getCaret().getDot());
    }

    private void updateLineAndColumnLabel(int dot) {
	// Navigation up through the component hierarchy to reach the Parent Frame
	ParentFrame parentFrame 
	    = (ParentFrame) javax.swing.SwingUtilities.getAncestorOfClass( ParentFrame.class,
									   this );

	if (parentFrame != null) {
	    // The Point's y and x are passed to the frame in that order; with no ParentFrame ancestor
	    // nothing is updated.
	    java.awt.Point p = getCaretLineAndColumn( dot );
	    parentFrame.updateCursorLocation(p.y, p.x);
	}
    }

    /**
     * Opens the help index for the key that getPopupMenu last set; destroy detaches the listener
     * before the item is removed.
     */
    class HelpMenuItem extends com.sybase.util.SybMenuItem implements java.awt.event.ActionListener {
	private String _helpKey;
	HelpMenuItem( String text ) { 
	    super( text ); 

	    addActionListener( this ); 
	}
	void setHelpKey( String key ) { _helpKey = key; }
	void destroy() { _helpKey = null; removeActionListener( this ); }
	public void actionPerformed( java.awt.event.ActionEvent e ) {
	    java.awt.Window dialogParent = javax.swing.SwingUtilities.getWindowAncestor(this);
	    ISQLHelpManager.showHelpIndex(dialogParent, _helpKey); 
	}
    };

    /**
     * The help item sits at index 0 with its separator at 1 and is reused across calls: relabelled
     * if present, inserted if absent, removed with its separator when no help applies.
     */
    public javax.swing.JPopupMenu getPopupMenu() {
	javax.swing.JPopupMenu result = super.getPopupMenu();

	try {
            // Move back from the mark to the start of the word it is in
	    int start = getCaret().getMark();
            int index = start;
            // For example, in "  SELECT x" with the mark at offset 5, the scan steps back past
            // 'L', 'E' and 'S' and stops at 2, because offset 1 is a space.
            while( index > 0 && !java.lang.Character.isWhitespace( getText(index - 1, 1).charAt(0) ) )
                --index;

	    // Look at no more than 256 characters from there
	    int end = java.lang.Math.min(index + 256, getDocument().getLength());

            // From how it is used, element 0 is the help key and element 1 the menu label.
            String[] help = ISQLHelpManager.hasHelpForSQLStatement( getText(index, end - index) );

	    java.awt.Component c = null;
	    if( result.getComponentCount() > 0 )
		c = result.getComponent(0);
	    if( help != null ) {
		HelpMenuItem mi;
		if( c != null && c instanceof HelpMenuItem ) {
		    mi = (HelpMenuItem)c;
		    mi.setText(help[1]);
		} else {
		    mi = new HelpMenuItem(help[1]);
		    // Inserting the separator at 0 and then the item at 0 leaves the item first and the
		    // separator second.
		    result.insert( new javax.swing.JSeparator(), 0 ); // one separator
		    result.insert(mi, 0);
		}
		mi.setHelpKey(help[0]);
	    } else if( c != null && c instanceof HelpMenuItem ) {
		    ((HelpMenuItem)c).destroy();
		    // Index 1 is removed first; removing 0 first would shift the separator to 0, and
		    // remove(1) would then take another entry.
		    result.remove( 1 );
		    result.remove( 0 );
	    }
		
	} catch ( javax.swing.text.BadLocationException e ) {
	}

	return result;
    }
}
