/*
 * Holds one column's description (type metadata, ordinal, name, width, scale, nullability), set by
 * the six-argument constructor or left at Java defaults.
 */
package sybase.isql;

class ColumnInfo {

    int ordinal;
    String name;
    int width;
    int scale;
    boolean nullable;
    DataTypeMetaData type;

    ColumnInfo() {
    }

    ColumnInfo(DataTypeMetaData type, int ordinal, String name, int width,
                        int scale, boolean nullable) {
        this.type = type;
        this.ordinal = ordinal;
        this.name = name;
        this.width = width;
        this.scale = scale;
        this.nullable = nullable;
    }
}
