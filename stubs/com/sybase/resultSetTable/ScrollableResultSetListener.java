// Stand-in for the Sybase result-set table library's ScrollableResultSetListener: told when reading the result set fails.
package com.sybase.resultSetTable;

public interface ScrollableResultSetListener {
    void exception(ScrollableResultSetEvent e);
}
