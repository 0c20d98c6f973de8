package sybase.isql;

/**
 * Defines the number of rows that will be fetched and displayed while showing
 * a preview of an import.
 */
interface Preview {
    static final int PREVIEW_ROWS= 6;
}
