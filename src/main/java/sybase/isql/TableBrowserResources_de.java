/*
 * German counterpart of TableBrowserResources, using the same keys in the same order so each key
 * has a text in either table.
 */
package sybase.isql;

public class TableBrowserResources_de extends TableBrowserResourcesBase {

    /**
     * Characters outside ASCII are spliced in with char casts, which keeps the source file pure
     * ASCII. STEP_1, STEP_2 and OK match the English texts.
     */
    static final Object[][] _contents = {
        { SELECT_TABLE,                  "Tabelle ausw" + (char)0xe4 + "hlen" },
        { STEP_1,                        "1." },
        { STEP_2,                        "2." },
        { OK,                            "OK" },
        { CANCEL,                        "Abbrechen" },
        { SHOW_COLUMNS,                  "&Spalten anzeigen..." },
        { TABLES,                        "&Tabellen anzeigen" },
        { SYSTEM_TABLES,                 "S&ystemtabellen anzeigen" },
        { VIEWS,                         "&Ansichten anzeigen" },
        { PATTERN,                       "&Geben Sie die ersten Zeichen der Tabelle ein, die Sie suchen." },
        { SHOW_OWNER_NAMES,              "&Eigent" + (char)0xfc + "mernamen anzeigen" },
        { CLICK_THE_TABLE,               "&Klicken Sie auf die gew" + (char)0xfc + "nschte Tabelle und auf OK oder \"Spalten anzeigen\"" },
        { HELP,                          "Hilfe" },
        { SELECT_COLUMN,                 "Spalte ausw" + (char)0xe4 + "hlen" },
        { COLUMNS_IN_TABLE,              "&Spalten in {0}:" },
    };

    /**
     * Like the English table, this returns the shared static array without copying it.
     */
    @Override
    public Object[][] getContents() {

        return _contents;
    }
}
