package sybase.isql;

class TableInfo
{
    /**
     * Holds one ColumnInfo per column; stays null until something assigns it.
     */
    ColumnInfo[] column;
}
