package sybase.isql;

/**
 * Options for describe
 * 
 */
enum DescribeOption {
	TABLE, PROCEDURE, INDEX, ANYTHING
}
