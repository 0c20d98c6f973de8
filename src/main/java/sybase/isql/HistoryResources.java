/*
 * Supplies the English display text for the command history window. It pairs each key constant
 * inherited from the base class with its string and hands them out as a two-column table through
 * getContents.
 */
package sybase.isql;

public class HistoryResources extends HistoryResourcesBase
{
    static final Object[][] _contents = {
        {COMMAND_HISTORY, "Command History"},
        {COPY_BUTTON_TOOLTIP, "Copy"},
        {DELETE_BUTTON_TOOLTIP, "Delete selected item"},
        {SAVE_BUTTON_TOOLTIP, "Save history as .SQL file"},
        {SAVE_TITLE, "Save Command History"},
        {CLEAR_HISTORY_BUTTON, "Clear &History"},
        {OK, "OK"},
        {CANCEL, "Cancel"},
        {CONFIRM_CLEAR, "Are you sure you want to clear your command history?\nThis action cannot be undone."},
        {SQL_STATEMENTS, "SQL Statements"},
    };

    public Object[][] getContents()
    {
        // Returns the shared static table itself rather than a copy, so every caller gets the same
        // array.
        return _contents;
    }
}
