package sybase.isql;

/**
 * Driver types for connecting to a database
 */
enum DriverType {
	/** JDBC-ODBC Bridge */
	JDBC_ODBC,
	/** jConnect for JDBC driver for Sybase */
	JCONNECT
}
