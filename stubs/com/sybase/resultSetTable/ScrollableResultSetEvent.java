// Stand-in for the Sybase result-set table library's ScrollableResultSetEvent: carries the exception met while reading rows.
package com.sybase.resultSetTable;

import java.util.EventObject;

public class ScrollableResultSetEvent extends EventObject {
    private final Exception _exception;

    public ScrollableResultSetEvent(ScrollableResultSet source, Exception exception) {
        super(source);
        _exception = exception;
    }

    public Exception getException() {
        return _exception;
    }
}
