// Stand-in for the Sybase result-set table library's ResultSetTableListener: callbacks of the results grid (errors, edits, fetch status).
package com.sybase.resultSetTable;

import javax.swing.event.ListSelectionEvent;

public interface ResultSetTableListener {
    /** A fetch error or warning; true when the listener reported it. */
    boolean exception(ResultSetTableEvent e);

    /** The user finished editing row e.getRow(); the listener calls ResultSetTable.update. */
    boolean update(ResultSetTableEvent e);

    /** The user finished the new row; the listener calls ResultSetTable.insert. */
    boolean insert(ResultSetTableEvent e);

    /** The user asked to delete the selected rows; the listener calls ResultSetTable.deleteRows. */
    boolean delete(ResultSetTableEvent e);

    /** The user abandoned the pending edits; the listener calls ResultSetTable.cancelChanges. */
    boolean cancel(ResultSetTableEvent e);

    void selectionChanged(ListSelectionEvent e);

    /** Fetch status: see the ResultSetTableEvent notification ids. */
    void notify(ResultSetTableEvent e);
}
