// Stand-in for the Sybase result-set table library's ResultSetTableEvent: what happened in a results grid (row, exception or notification id).
package com.sybase.resultSetTable;

import java.util.EventObject;

public class ResultSetTableEvent extends EventObject {
    /** All rows of the result set have been fetched. */
    static final int ALL_ROWS_FETCHED = 7;
    /** A block of rows is being fetched. */
    static final int FETCH_STARTED = 8;
    /** A block of rows has been fetched; more rows may follow. */
    static final int FETCH_DONE = 9;
    /** The user interrupted the fetch. */
    static final int FETCH_INTERRUPTED = 10;
    /** A changed row could not be read back from the database. */
    static final int REFETCH_REQUIRED = 11;

    private final int _notificationId;
    private final int _row;
    private final Exception _exception;

    public ResultSetTableEvent(ResultSetTable source, int notificationId, int row, Exception exception) {
        super(source);
        _notificationId = notificationId;
        _row = row;
        _exception = exception;
    }

    public Exception getException() {
        return _exception;
    }

    public int getRow() {
        return _row;
    }

    public int getNotificationId() {
        return _notificationId;
    }
}
