/*
 * Supplies the English texts for the encoding-selection dialog as a table of key and text pairs,
 * keyed by the string constants inherited from the base class. The error text carries two
 * placeholders, {0} and {1}, for values inserted when it is shown.
 */
package sybase.isql;

public class EncodingDialogResources extends EncodingDialogResourcesBase
{
    /**
     * The last row uses the literal key "17", which equals COULD_NOT_SHOW_PREVIEW in the base
     * class, so the two must be kept in step.
     */
    static final Object[][] _contents = 
                              { { EncodingDialogResources.CHOOSE_ENCODING,      "&Choose the encoding to use for reading this file:"},
                                { EncodingDialogResources.PREVIEW,              "&Preview:"},
                                { EncodingDialogResources.OK,                   "OK"},
                                { EncodingDialogResources.CANCEL,               "Cancel"},
                                { EncodingDialogResources.SHOW_MORE_ENCODINGS,  "&Show More Encodings"} ,
                                { EncodingDialogResources.SHOW_FEWER_ENCODINGS, "&Show Fewer Encodings" },
                                { EncodingDialogResources.ERROR_READING_FILE,   "{0} could not be read.\n{1}" },
                                
                                { "17", "Could not generate preview" }
                               };
                                              
    /**
     * Returns the shared static table itself rather than a copy.
     */
    public Object[][] getContents()
    {
        return _contents;
    }

}
