package sybase.isql;

import java.util.EventObject;

/**
 * Event whose source is the ISQLPanel passed in, retrievable through getSource.
 */
class ISQLEvent extends EventObject
{
	ISQLEvent( ISQLPanel panel )
	{
		super(panel);
	}
}
