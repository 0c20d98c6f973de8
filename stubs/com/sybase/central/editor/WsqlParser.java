// Stand-in for the Sybase Central editor library's WsqlParser: the Watcom-SQL editor type (no syntax colouring here).
package com.sybase.central.editor;

public class WsqlParser {
    private static final WsqlParser INSTANCE = new WsqlParser();

    private WsqlParser() {
    }

    public static WsqlParser getInstance() {
        return INSTANCE;
    }
}
