package sybase.isql;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

interface Importer
{
    /**
     * Sets up to import data.<br>
     * Any Exceptions thrown will generally be terminal, message to the user, and return.
     *
     * @return true or false for success or failure, respectively.
     */
    boolean open() throws FileNotFoundException, UnsupportedEncodingException;

    /**
     * @throws IOException if unable to read all needed info from inputFile
     * @throws ImporterMissingMetaDataException on missing, but required metadata
     * @throws ImporterFailedException if some conversion of content does not work
     */
    void readMetaData(ISQLConnection connection)
    throws IOException,
        ImporterFileFormatException,
        ImporterMissingMetaDataException,
        ImporterFailedException;

    /**
     * @throws IOException if unable to read all needed info from inputFile
     * @throws SQLException
     * return <tt>true</tt> on any user-chosen action (either success or cancel).
     */
    boolean createTable(ISQLConnection connection)
    throws IOException, SQLException, ImporterFileFormatException;

    /**
     * @throws IOException if unable to read all needed info from inputFile
     * return <tt>true</tt> on any user-chosen action (either success or cancel).
     */
    boolean populateTable( ISQLConnection connection)
    throws IOException, ImporterFailedException;

    /**
     * @throws IOException if unable to do any necessary cleanup
     * @return true or false for success or failure, respectively.
     */
    boolean close()
    throws IOException;
};
