package sybase.isql;

/**
 * Kinds of identifiers in SQL.
 */
enum IdentifierType
{
    TABLE_OR_VIEW
    ;

};
