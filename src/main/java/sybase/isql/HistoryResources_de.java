/*
 * Supplies German text for the history dialog as key/value pairs, each key a constant from
 * HistoryResourcesBase.
 */
package sybase.isql;

public class HistoryResources_de extends HistoryResourcesBase
{
    static final Object[][] _contents = {
        {COMMAND_HISTORY, "Befehlsverlauf"},
        {COPY_BUTTON_TOOLTIP, "Kopieren"},
        {DELETE_BUTTON_TOOLTIP, "Markiertes Element l\u00f6schen"},
        {SAVE_BUTTON_TOOLTIP, "Verlauf als .SQL-Datei speichern"},
        {SAVE_TITLE, "Befehlsverlauf speichern"},
        {CLEAR_HISTORY_BUTTON, "&Verlauf l\u00f6schen"},
        {OK, "OK"},
        {CANCEL, "Abbrechen"},
        {CONFIRM_CLEAR, "Wollen Sie den Befehlsverlauf wirklich l\u00f6schen?\nDiese Aktion kann nicht r\u00fcckg\u00e4ngig gemacht werden."},
        {SQL_STATEMENTS, "SQL-Anweisungen"},
    };

    /**
     * Returns the shared static array itself, not a copy, so a caller's change to it reaches every
     * later lookup.
     */
    public Object[][] getContents()
    {
        return _contents;
    }
}
