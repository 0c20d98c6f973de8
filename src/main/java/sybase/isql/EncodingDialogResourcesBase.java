/*
 * Declares the lookup keys for the encoding dialog's texts and the name of the class that holds
 * those texts.
 */
package sybase.isql;

class EncodingDialogResourcesBase extends ISQLResource
{
    static final String CHOOSE_ENCODING = "ChooseEncoding";
    static final String PREVIEW         = "Preview";
    static final String OK              = "OK";
    static final String CANCEL          = "CANCEL";
    
    static final String SHOW_MORE_ENCODINGS   = "ShowMoreEncodings"; 
    static final String SHOW_FEWER_ENCODINGS   = "ShowFewerEncodings";  
    static final String ERROR_READING_FILE = "ErrorReadingFile";
    
    /**
     * Unlike the other keys, this one is a bare number; the subclass table matches it with a "17"
     * row.
     */
    static final String COULD_NOT_SHOW_PREVIEW = "17";
    
    /**
     * Returns the simple name of the subclass that holds the texts.
     */
    static final String getName()
    {
        return "EncodingDialogResources";
    }
}
