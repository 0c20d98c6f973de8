/*
 * Supplies the English display strings for the browser dialogs as key and text rows. The keys are
 * constants inherited from TableBrowserResourcesBase, and getContents hands the whole table to the
 * caller.
 */
package sybase.isql;

public class TableBrowserResources extends TableBrowserResourcesBase {

    /**
     * Each row pairs a key with its text. Several texts carry an & before one letter, and
     * COLUMNS_IN_TABLE holds a {0} slot for an inserted value.
     */
    static final Object[][] _contents = {
        { SELECT_TABLE,                  "Select Table" },
        { STEP_1,                        "1." },
        { STEP_2,                        "2." },
        { OK,                            "OK" },
        { CANCEL,                        "Cancel" },
        { SHOW_COLUMNS,                  "Show &Columns..." },
        { TABLES,                        "Show &tables" },
        { SYSTEM_TABLES,                 "Show &system tables" },
        { VIEWS,                         "Show &views" },
        { PATTERN,                       "T&ype the first few characters of the table you're looking for" },
        { SHOW_OWNER_NAMES,              "Show &owner names" },
        { CLICK_THE_TABLE,               "C&lick the table you want, then click OK or Show Columns" },
        { HELP,                          "Help" },
        { SELECT_COLUMN,                 "Select Column" },
        { COLUMNS_IN_TABLE,              "&Columns in {0}:" },
    };

    /**
     * Returns the shared static array itself, so any change made through it is seen by every
     * caller.
     */
    @Override
    public Object[][] getContents() {

        return _contents;
    }
}
