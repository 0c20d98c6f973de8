package sybase.isql;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads Interactive SQL's images by id. An id names an image resource
 * beside this class: the id itself when it has an extension (for
 * example, "about.png"), otherwise the id with ".gif". A missing image
 * gives a blank 16x16 image, never null.
 */
class ISQLImages
{
	static ImageIcon getImageIcon( String id )
	{
		String name = id.indexOf( '.' ) != -1 ? id : id + ".gif";
		URL url = ISQLImages.class.getResource( name );
		if( url == null ) {
			return new ImageIcon( new BufferedImage( 16, 16, BufferedImage.TYPE_INT_ARGB ) );
		}
		return new ImageIcon( url );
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
