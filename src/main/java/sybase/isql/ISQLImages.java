package sybase.isql;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Loads Interactive SQL's images by id. An id names an image resource
 * beside this class: the id itself when it has an extension (for
 * example, "about.png"), otherwise the id with ".gif". Every image the
 * program asks for ships.
 */
class ISQLImages
{
	static ImageIcon getImageIcon( String id )
	{
		String name = id.indexOf( '.' ) != -1 ? id : id + ".gif";
		return new ImageIcon( ISQLImages.class.getResource( name ) );
	}

	static Image getImage( String id )
	{
		return getImageIcon( id ).getImage();
	}

	/**
	 * Returns the icon for a button. Buttons use the same images as the rest.
	 */
	static ImageIcon getButtonIcon( String id )
	{
		return getImageIcon( id );
	}

	/**
	 * Returns the icon for a toolbar button. Toolbar buttons use the same
	 * images as the rest.
	 */
	static ImageIcon getToolbarIcon( String id )
	{
		return getImageIcon( id );
	}
}
