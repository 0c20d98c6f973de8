/*
 * German texts for the file-encoding dialog, kept as a table of key and text pairs and returned by
 * getContents.
 */
package sybase.isql;

public class EncodingDialogResources_de extends EncodingDialogResourcesBase
{
    /**
     * The read-error entry gets the file name in {0} and the error's localized message in {1} when
     * the dialog formats it, with the newline putting the message on its own line; non-ASCII
     * letters are written as Unicode escapes.
     */
    static final Object[][] _contents = 
                              { { EncodingDialogResources.CHOOSE_ENCODING,      "&Codierung ausw\u00e4hlen, die zum Lesen dieser Datei verwendet werden soll:"},
                                { EncodingDialogResources.PREVIEW,              "&Vorschau:"},
                                { EncodingDialogResources.OK,                   "OK"},
                                { EncodingDialogResources.CANCEL,               "Abbrechen"},
                                { EncodingDialogResources.SHOW_MORE_ENCODINGS,  "&Mehr Codierungen anzeigen"} ,
                                { EncodingDialogResources.SHOW_FEWER_ENCODINGS, "&Weniger Codierungen anzeigen" },
                                { EncodingDialogResources.ERROR_READING_FILE,   "{0} konnte nicht gelesen werden.\n{1}" },
                                
                                { "17", "Vorschau konnte nicht generiert werden" }
                               };
                                              
    public Object[][] getContents()
    {
        // This returns the static table itself, not a copy.
        return _contents;
    }

}
