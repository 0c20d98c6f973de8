// Stand-in for the SQL Anywhere Query Editor's DefaultQueryModel: holds the SQL text of the query.
package com.sybase.asa.QueryEditor;

public class DefaultQueryModel implements QueryModel {

    private String _sql;

    public DefaultQueryModel() {
        _sql = "";
    }

    /** The query the text holds; text that is not a SELECT statement is refused. */
    public DefaultQueryModel(String sql) {
        if (!sql.trim().matches("(?is)select\\b.*")) {
            throw new IllegalArgumentException("Not a SELECT statement: " + sql);
        }
        _sql = sql;
    }

    public String getSQLQuery() {
        return _sql;
    }

    public void setSQLQuery(String sql) {
        _sql = sql;
    }
}
