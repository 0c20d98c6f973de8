// Stand-in for the SQL Anywhere Query Editor's TokenMgrError: the error its SQL scanner raises on text it cannot read.
package com.sybase.asa.QueryEditor;

public class TokenMgrError extends Error {
}
