// Stand-in for the SQL Anywhere Query Editor's DefaultASEQueryModel (the query of an Adaptive Server Enterprise connection): holds the SQL text.
package com.sybase.asa.QueryEditor;

public class DefaultASEQueryModel extends DefaultQueryModel {

    public DefaultASEQueryModel() {
        super();
    }
}
