/*
 * Declares the lookup keys for the command history text as package-visible constants, which
 * HistoryResources inherits and maps to display strings.
 */
package sybase.isql;

class HistoryResourcesBase extends ISQLResource
{
    /**
     * Each key must stay distinct and match its row in the subclass table, or that text cannot be
     * found by key.
     */
    static final String OK = "OK";
    static final String CANCEL = "Cancel";
    static final String COMMAND_HISTORY = "CommandHistory";
    static final String CLEAR_HISTORY_BUTTON = "ClearHistory";
    static final String COPY_BUTTON_TOOLTIP = "CopyButtonTooltip";    
    static final String DELETE_BUTTON_TOOLTIP = "DeleteButtonTooltip";
    static final String SAVE_BUTTON_TOOLTIP = "SaveButtonTooltip";
    static final String SAVE_TITLE = "SaveTitle";
    static final String CONFIRM_CLEAR = "ConfirmClear";
    static final String SQL_STATEMENTS = "SQLStatements";
}
