package sybase.isql;

import javax.swing.JComboBox;

/**
 * A combo box that shows display strings and keeps, for each of them,
 * a user data object (for example, the option value the string stands for).
 */
class UserDataComboBox extends JComboBox<String>
{
	private Object[] _userData;

	UserDataComboBox( String[] displayItems, Object[] userData )
	{
		super( displayItems );
		_userData = userData;
	}

	/**
	 * Returns the user data of the item at the given index.
	 */
	Object getUserData( int index )
	{
		return _userData[index];
	}

	/**
	 * Selects the item whose user data equals the given object; strings
	 * are compared without regard to case. The selection is unchanged
	 * when no item matches.
	 */
	void setSelectedByUserData( Object data )
	{
		for( int i = 0; i < _userData.length; i++ ) {
			Object item = _userData[i];
			if( item instanceof String && data instanceof String
					? ((String) item).equalsIgnoreCase( (String) data )
					: item.equals( data ) ) {
				setSelectedIndex( i );
				return;
			}
		}
	}
}
