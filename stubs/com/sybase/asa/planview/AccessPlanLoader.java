// Stand-in for the SQL Anywhere plan file loader: reads back a saved plan (<plan> document) and finds the SQL statement in it.
package com.sybase.asa.planview;

import java.io.IOException;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccessPlanLoader {

    private static final Pattern PLAN = Pattern.compile("<plan(?:\\s[^>]*)?>(.*)</plan\\s*>", Pattern.DOTALL);
    private static final Pattern STATEMENT = Pattern.compile("<statement(?:\\s[^>]*)?>(.*?)</statement\\s*>", Pattern.DOTALL);

    private String _statement = null;

    /**
     * True when r holds a plan document (root element "plan"). Its statement is the content of its
     * "statement" element, or else its whole text (the plan of the database stand-in is H2's EXPLAIN
     * output, the statement with the plan in comments); kept as written, XML escapes included.
     */
    public boolean read(Reader r) throws IOException {
        String sb = readAll(r);
        _statement = null;
        Matcher plan = PLAN.matcher(sb);
        if (!plan.find()) {
            return false;
        }
        Matcher statement = STATEMENT.matcher(plan.group(1));
        String s = statement.find() ? statement.group(1) : plan.group(1).replaceAll("<[^>]*>", "");
        s = s.trim();
        _statement = s.length() == 0 ? null : s;
        return true;
    }

    public String getSQLStatement() {
        return _statement;
    }

    /** All the text r holds (the viewer reads a plan the same way). */
    static String readAll(Reader r) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        int n;
        while ((n = r.read(buf)) > 0) {
            sb.append(buf, 0, n);
        }
        return sb.toString();
    }
}
