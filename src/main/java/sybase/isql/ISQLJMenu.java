package sybase.isql;

import javax.swing.JMenu;

/**
 * A menu that keeps the canonical (unlocalized) name it was created with,
 * so that the code can recognize it in any language. An '&' in the
 * localized text marks the mnemonic character.
 */
class ISQLJMenu extends JMenu
{
	String canonicalText;

	ISQLJMenu( String text, String canonicalText )
	{
		super();
		this.canonicalText = canonicalText;

		int index = text.indexOf( '&' );
		if( index != -1 && index + 1 < text.length() ) {
			setText( text.substring( 0, index ) + text.substring( index + 1 ) );
			setMnemonic( text.charAt( index + 1 ) );
			setDisplayedMnemonicIndex( index );
		} else {
			setText( text );
		}
	}
}
