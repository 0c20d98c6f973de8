/*
 * French counterpart of TableBrowserResources, using the same keys in the same order so each key
 * has a text in either table.
 */
package sybase.isql;

public class TableBrowserResources_fr extends TableBrowserResourcesBase {

    /**
     * As in the German table, non-ASCII letters are inserted through char casts. The PATTERN text
     * spans two source lines only through string concatenation, and COLUMNS_IN_TABLE keeps its {0}
     * slot with a space before the colon.
     */
    static final Object[][] _contents = {
        { SELECT_TABLE,                  "S" + (char)0xe9 + "lectionner la table" },
        { STEP_1,                        "1." },
        { STEP_2,                        "2." },
        { OK,                            "OK" },
        { CANCEL,                        "Annuler" },
        { SHOW_COLUMNS,                  "A&fficher les colonnes..." },
        { TABLES,                        "Afficher les &tables" },
        { SYSTEM_TABLES,                 "Afficher les tables &syst" + (char)0xe8 + "me" },
        { VIEWS,                         "Afficher les &vues" },
        { PATTERN,                       "Entrez les &premiers caract" + (char)0xe8 + 
                                            "res de la table recherch" + (char)0xe9 + "e" },
        { SHOW_OWNER_NAMES,              "Afficher les noms des pr&opri" + (char)0xe9 + "taires" },
        { CLICK_THE_TABLE,               "C&liquez sur la table voulue, puis sur OK ou sur Afficher les colonnes" },
        { HELP,                          "Aide" },
        { SELECT_COLUMN,                 "S" + (char)0xe9 + "lectionner la colonne" },
        { COLUMNS_IN_TABLE,              "&Colonnes dans {0} :" },
    };

    /**
     * Returns the shared static array without copying it, as the other tables do.
     */
    @Override
    public Object[][] getContents() {

        return _contents;
    }
}
