// Stand-in for the Sybase result-set table library's WorkerThread: the caller's background fetcher that reads rows for a ResultSetTable.
package com.sybase.resultSetTable;

public interface WorkerThread {
    /** Fetch rowCount more rows (ScrollableResultSet.next, then ResultSetTable.readRowData for each). */
    void fetchRows(int rowCount);

    void abortFetch();

    /** Stop fetching for good. */
    void terminate();
}
