/*
 * French texts for the file-encoding dialog, kept as a table of key and text pairs and returned by
 * getContents.
 */
package sybase.isql;

public class EncodingDialogResources_fr extends EncodingDialogResourcesBase
{
    /**
     * The dialog fills {0} with the file name and {1} with the error's localized message in the
     * read-error entry, and the newline splits them into two lines; accented letters are written
     * as Unicode escapes.
     */
    static final Object[][] _contents = 
                              { { EncodingDialogResources.CHOOSE_ENCODING,      "&S\u00e9lectionner le codage \u00e0 utiliser pour la lecture de ce fichier :"},
                                { EncodingDialogResources.PREVIEW,              "A&per\u00e7u :"},
                                { EncodingDialogResources.OK,                   "OK"},
                                { EncodingDialogResources.CANCEL,               "Annuler"},
                                { EncodingDialogResources.SHOW_MORE_ENCODINGS,  "&Afficher plus de codages"} ,
                                { EncodingDialogResources.SHOW_FEWER_ENCODINGS, "&Afficher moins de codages" },
                                { EncodingDialogResources.ERROR_READING_FILE,   "Impossible de lire {0}.\n{1}" },
                                
                                { "17", "Impossible de g\u00e9n\u00e9rer l'aper\u00e7u." }
                               };
                                              
    public Object[][] getContents()
    {
        // Callers get the shared static table itself, so any change they make to it affects every
        // later lookup.
        return _contents;
    }

}
