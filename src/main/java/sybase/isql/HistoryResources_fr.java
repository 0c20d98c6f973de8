/*
 * Supplies French text for the history dialog, pairing each HistoryResourcesBase key constant with
 * its string; accented letters are written as Unicode escapes.
 */
package sybase.isql;

public class HistoryResources_fr extends HistoryResourcesBase
{
    static final Object[][] _contents = {
        {COMMAND_HISTORY, "Historique des commandes"},
        {COPY_BUTTON_TOOLTIP, "Copie"},
        {DELETE_BUTTON_TOOLTIP, "Supprime l'\u00E9l\u00E9ment s\u00E9lectionn\u00E9"},
        {SAVE_BUTTON_TOOLTIP, "Enregistre l'historique en tant que fichier .SQL"},
        {SAVE_TITLE, "Enregistrement de l'historique des commandes"},
        {CLEAR_HISTORY_BUTTON, "Effacer l'&historique"},
        {OK, "OK"},
        {CANCEL, "Annuler"},
        {CONFIRM_CLEAR, "Etes-vous s\u00FBr de vouloir effacer votre historique des commandes ?\nCette action ne pourra pas \u00EAtre annul\u00E9e."},
        {SQL_STATEMENTS, "Instructions SQL"},
    };

    /**
     * Hands back the same static array on every call, so all lookups share one table.
     */
    public Object[][] getContents()
    {
        return _contents;
    }
}
