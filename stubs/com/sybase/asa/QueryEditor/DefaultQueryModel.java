// Stand-in for the SQL Anywhere Query Editor's DefaultQueryModel: holds the SQL text of the query.
package com.sybase.asa.QueryEditor;

public class DefaultQueryModel implements QueryModel {

    private String _sql;

    public DefaultQueryModel() {
        this("");
    }

    public DefaultQueryModel(String sql) {
        _sql = sql;
    }

    public String getSQLQuery() {
        return _sql;
    }

    public void setSQLQuery(String sql) {
        _sql = sql;
    }
}
