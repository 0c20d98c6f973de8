package sybase.isql;

import java.sql.ResultSet;
import java.util.Vector;

/**
 * An interface that is to be implemented by classes that have a 
 * function/method to process results. 
 */
interface ResultsProcessor {
	void startProcessingResults();
	boolean processResultSet(ISQLConnection con, String msg, ResultSet rs);
	boolean processUpdateCount(ISQLConnection con, String msg, int updCount);
	boolean processAsyncMessages(ISQLConnection con, Vector asyncMessages);
	void endProcessingResults();
}
