package sybase.isql;

import java.util.EventListener;

/**
 * Listens to an ISQLPanel for changes its window must show.
 */
interface ISQLListener extends EventListener
{
	void updateWindowTitle( ISQLEvent evt );
}
