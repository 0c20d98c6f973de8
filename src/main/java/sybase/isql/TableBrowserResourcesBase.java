/*
 * Default English labels and prompts for a dialog that picks a table and then its columns, held as
 * package-visible constants, plus a method that returns a fixed resource name.
 */
package sybase.isql;

class TableBrowserResourcesBase extends ISQLResource {

    static final String SELECT_TABLE             = "Select Table";
    static final String STEP_1                   = "1.";
    static final String STEP_2                   = "2.";
    static final String OK                       = "OK";
    static final String CANCEL                   = "Cancel";
    static final String SHOW_COLUMNS             = "Show Columns...";
    static final String TABLES                   = "Tables";
    static final String SYSTEM_TABLES            = "System tables";
    static final String VIEWS                    = "Views";
    /**
     * The escaped apostrophe is just a plain apostrophe in a Java string literal.
     */
    static final String PATTERN                  = "Type the first few characters of the table you\'re looking for";
    static final String SHOW_OWNER_NAMES         = "Show owner names";
    static final String CLICK_THE_TABLE          = "Click the table you want, then click OK or Show Columns";
    static final String HELP                     = "Help";
    static final String SELECT_COLUMN            = "Select Column";
    /**
     * The {0} is a MessageFormat-style argument placeholder, so this text needs formatting with
     * one argument before display.
     */
    static final String COLUMNS_IN_TABLE         = "Columns in {0}";

    /**
     * Returns the name without the "Base" suffix that the class name carries.
     */
    static final String getName() {

        return "TableBrowserResources";
    }
}
