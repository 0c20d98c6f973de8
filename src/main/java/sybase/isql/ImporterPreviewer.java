package sybase.isql;

interface ImporterPreviewer
{
    /**
     * @return the number of columns found.
     */
    int getPreviewColumnCount();

    /**
     * populate a fraction of the import data into the preview tablemodel
     * for the import preview panel.
     *
     */
    void readPreviewData( ISQLConnection connection);
};
