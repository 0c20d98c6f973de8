// Stand-in for the SQL Anywhere Query Editor's QueryModel: the query being edited, as SQL text.
package com.sybase.asa.QueryEditor;

public interface QueryModel {

    String getSQLQuery();

    void setSQLQuery(String sql);
}
