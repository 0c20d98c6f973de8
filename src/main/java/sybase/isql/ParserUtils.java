package sybase.isql;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

class ParserUtils
{
    ///////////////////////////////////////////////////////////////////////
    // Static (class) variables
    ///////////////////////////////////////////////////////////////////////
    private static Hashtable<String, String> _canonicalEncodingNameTable = null;

    ///////////////////////////////////////////////////////////////////////
    // Show all the options
    ///////////////////////////////////////////////////////////////////////

    static void showOptionList(ISQLConnection connection)
    {
        int databaseType = connection.getDatabaseType();

        // UltraLite does not support listing the options
        if( databaseType == 3 )
        {
            String errorMsg = ISQLResource.getISQLString(
                ErrorMessages.getName(),
                    "SET_NOT_SUPPORTED_BY_ULTRALITE");
            isql.getIO(connection).writeln(errorMsg, 2);
            return;
        }

        try
        {
            Vector optionNames = new Vector();
            Vector optionValues = new Vector();
            connection.listOptions(optionNames, optionValues);

            // Get the ISQL resource bundle with the general strings
            ISQLResource resource =
                ISQLResource.getISQLResource(GeneralResources.getName());

            // Display the options
            String[][] optionTable;
            String caption;
            if( databaseType == 0 ||
                 databaseType == 2 )
            {
                caption = resource.getFormattedString(
                    "Options for {0}",
                    connection.getUserID());
            } else {
                caption = resource.getISQLString("Options");
            }
            String[] headers = {resource.getISQLString("Option"),
                                resource.getISQLString("Value")};

            int optionCount = optionNames.size();
            optionTable = new String[optionCount][2];
            for(int ix = 0; ix < optionCount;  ix++)
            {
                optionTable[ix][0] = (String)optionNames.get(ix);
                optionTable[ix][1] = (String)optionValues.get(ix);
            }

            isql.getIO(connection).displayTable(caption, headers, optionTable);
        }
        catch(SQLException e)
        {
            isql.getIO(connection).writeln(e.getMessage(), 2);
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // Creates the character encoding name required by java itself. We currently have two
    // tables;
    // 1. a static table that maps various encoding descriptions with
    // it english names.
    // 2: a dynamic tables that maps the iana names with it english name.
    ///////////////////////////////////////////////////////////////////////
    static String getCanonicalEncodingName(String charEncoding)
    {
        String shrtName, canonicalName;
        shrtName = EncodingDictionary.getReducedName(charEncoding);
        canonicalName = EncodingDictionary.lookupJavaEncoding(shrtName);

        if( canonicalName == null )
            canonicalName = charEncoding;

        if( !isValidEncoding(canonicalName) )
        {
            // OK, the user used an invalid character encoding, maybe
            // it's a Java encoding or an IANA encoding.
            if( _canonicalEncodingNameTable == null )
            {
                _canonicalEncodingNameTable =
                        new Hashtable<String, String>();

                Iterator cSets =
                    Charset.availableCharsets().keySet().iterator();

                while( cSets.hasNext() )
                {
                    String ianaName, chsetName;
                    chsetName = (String)cSets.next();
                    // We further pass it thro the dictionary for a
                    // finely grained canonical english name
                    ianaName = EncodingDictionary.getReducedName(chsetName);
                    _canonicalEncodingNameTable.put(ianaName, chsetName);
                }
            }

            canonicalName = _canonicalEncodingNameTable.get(shrtName);

            if( canonicalName != null && !isValidEncoding(canonicalName) )
            {
                // The encoding is not supported
                canonicalName = null;
            }
        }
        return(canonicalName);
    }
    private static boolean isValidEncoding(String canonicalName)
    {
        try {
            // Let's use a dummy 8bit byte here for checking the charset.
            new String(new byte [] {0x41},canonicalName);
            return(true);
        }
        catch (UnsupportedEncodingException ignore) {
            // Ignore
        }
        return(false);
    }

    ///////////////////////////////////////////////////////////////////////
    // Get an array of IDs for the help topic (used when showing the
    // help screen).
    ///////////////////////////////////////////////////////////////////////

    static String[] getHelpIDs(int errorCode, String command)
    {
        ArrayList list;
        list = new ArrayList();
        // Add the error code
        String tmpString = Integer.toString(errorCode);
        String helpString = ISQLResource.getFormattedString(
                                ErrorMessages.getName(),
                                "HelpForErrorCode",
                                Integer.toString(errorCode));
        list.add(tmpString);
        list.add(helpString);
        // Add the name of the SQL statement
        String hasHelp[] = ISQLHelpManager.hasHelpForSQLStatement(command);
        if( hasHelp != null )
        {
            // This is a SQL statement that have help!
            list.add(hasHelp[0]);
            list.add(hasHelp[1]);
        }
        return( (String[])list.toArray(new String[0]) );
    }

    ///////////////////////////////////////////////////////////////////////
    // Get an array of IDs for the help topic (used when showing the
    // help screen).
    ///////////////////////////////////////////////////////////////////////

    static String[] getHelpIDs(String command)
    {
        String hasHelp[] = ISQLHelpManager.hasHelpForSQLStatement(command);
        return(hasHelp);
    }

    ///////////////////////////////////////////////////////////////////////
    // Remove the enclosing single quotes, double quotes or brackets
    // from the name.
    ///////////////////////////////////////////////////////////////////////

    static String stripQuotes(String name)
    {
        String strippedName = name;
        int len = name.length();

        if( len >= 2 )
        {
            char firstChar = name.charAt(0);
            switch(firstChar)
            {
              case '\'':
              case '"':
                StringBuffer buf = new StringBuffer(len);
                for(int ix = 1; ix < len-1; ix++)
                {
                    char currentChar = name.charAt(ix);
                    buf.append(currentChar);
                    //
                    // Check if the current character is the same as the quote
                    // character. In that case, skip the next character (since it's
                    // the same as the quote character (otherwise the string would
                    // have been ended).
                    //
                    if( currentChar == firstChar )
                        ix++;
                }
                strippedName = buf.toString();
                break;
              case '[':
                {
                int pos = name.indexOf(']', 1);
                if( pos != -1 )
                    strippedName = name.substring(1,pos);
                }
                break;
            }
        }

        return(strippedName);
    }

    ///////////////////////////////////////////////////////////////////////
    // Format the SQL statement to a compact statement.
    ///////////////////////////////////////////////////////////////////////

    static String formatSQL( String command )
    {
        try
        {
            int startPadding = Integer.MAX_VALUE;
            ArrayList list = new ArrayList();
            BufferedReader reader = new BufferedReader(new StringReader(command));

            // Load all the rows and remove the top padding
            while( true )
            {
                String currentRow = reader.readLine();
                if( currentRow == null )
                    break;
                // Only process none-empty rows
                if( currentRow.length() != 0 )
                {
                    // First take care of all TAB characters
                    int pos = 0;
                    while( true )
                    {
                        // Find the next TAB character
                        pos = currentRow.indexOf('\u0009',pos);
                        if( pos == -1 )
                            break;
                        // Replace the TAB char with 8 spaces ...
                        currentRow = currentRow.substring(0,pos) +
                                     "        " +
                                     currentRow.substring(pos+1);
                    }
                    // Add the formated row to list
                    list.add(currentRow);

                    // Is this row the shortest row
                    if( currentRow.length() < startPadding )
                        startPadding = currentRow.length();

                    // Find the number of padded spaces ...
                    for(int ix = 0; ix < startPadding; ix++)
                    {
                        char currentChar = currentRow.charAt(ix);
                        if( !Character.isWhitespace(currentChar) )
                        {
                            // We have found a none-padding character
                            if( ix < startPadding )
                                startPadding = ix;
                            break;
                        }
                    }
                    // Are we in console mode?
                    if( !isql.options.useGUI )
                    {
                        // Do not keep more than 5 rows
                        if( list.size() == 5 )
                        {
                            list.add("...");
                            break;
                        }
                    }
                }
            }

            reader.close();
            if( startPadding == Integer.MAX_VALUE )
                startPadding = 0;

            // Reduce all rows
            StringBuffer buf = new StringBuffer();
            for(int ix = 0; ix < list.size(); ix++)
            {
                if( ix > 0 )
                    buf.append("\n");
                String currentRow = (String)list.get(ix);
                buf.append( currentRow.length() < startPadding ? currentRow
                                : currentRow.substring( startPadding ) );
            }
            list.clear();
            command = buf.toString();
        } catch(IOException ioX) {
            // Ignore the exception.
        }
        // Return the command
        return command;
    }

    ///////////////////////////////////////////////////////////////////////
    // Get a parser instance depending of the current connection
    ///////////////////////////////////////////////////////////////////////

    static ISQLParser getParser(ISQLParser oldParser,
                                ISQLConnection connection,
                                Reader reader)
    {
        ISQLParser newParser;
        int databaseType;
        if( connection != null )
        {
            databaseType = connection.getDatabaseType();
            // Special case for same parser as ASA
            if( databaseType == 2 )
                databaseType = 0;
        } else {
            // Use the default database type in the absence of a connection
            databaseType = isql.options.defaultDatabaseType;
        }
        //
        // A default database type of ASA always uses the ASA parser
        //
        if( isql.options.defaultDatabaseType == 0 )
            databaseType = 0;

        // Get the parser to use
        if( oldParser != null && (databaseType == oldParser.getDatabaseType()) )
        {
            newParser = oldParser;
            oldParser.ReInit(reader);
        } else {
            // Create a new parser depending on the connection
            switch( databaseType )
            {
                case 0:
                default:
                    newParser = new ASAParser(reader);
                    break;
                case 1:
                    newParser = new ASEParser(reader);
                    break;
            }
            // Enable the debugging output
            newParser.enableDebuggingOutput();
        }
        // Return the parser
        return newParser;
    }

    /**
     * Escapes a complete file name by replacing \ with \\.
     */
    static String escapeFileName(String name)
    {
        int len = name.length();
        StringBuffer buf = new StringBuffer(len+16);
        for(int ix = 0; ix < len; ix++)
        {
            char currentChar = name.charAt(ix);
            if( currentChar == '\\' )
                buf.append(currentChar);
            buf.append(currentChar);
        }
        return buf.toString();
    }

    /**
     * This method locates a file using the following directoy order:
     * <OL>
     *   <LI>Just the filename alone</LI>
     *   <LI>User directory (system property user.dir)</LI>
     *   <LI>ASA Path (system property sqlpath)</LI>
     *   <LI>System Path (system property path)</LI>
     * </OL>
     * If the fileName does not contain a period, then this
     * method will search for the filename AND the filename with the .sql
     * extension.
     */
    static File searchForFile(String fileName)
    {
        File file;
        String path;
        boolean appendSQLExtension = false;

        // Need to guess extension?
        if( fileName.indexOf(".") == -1 )
            appendSQLExtension = true;

        // Get the filename
        while( true )
        {
            // Find the file in the current directory
            file =  findFileInPath(fileName, null);
            if( file != null )
            {
                return file;
            }

            // Find the file in the user directory
            path = System.getProperty("user.dir");
            if( path != null && path.length() != 0 )
            {
                file =  findFileInPath(fileName, path);
                if( file != null )
                {
                    return file;
                }
            }

            // Find the file in the ASA search path
            path = System.getProperty("sqlpath");
            if( path != null && path.length() != 0 )
            {
                file =  findFileInPath(fileName, path);
                if( file != null )
                {
                    return file;
                }
            }

            // Search the system PATH
            path = System.getProperty("path");
            if( path != null && path.length() != 0 )
            {
                file =  findFileInPath(fileName, path);
                if( file != null )
                    return file;
            }

            // Do we need to guess the extension?
            if( appendSQLExtension )
            {
                // Try with the .sql extension
                appendSQLExtension = false;
                fileName = fileName + ".sql";
                continue;
            } else {
                // No appendSQLExtension, the file wasn't found
                break;
            }
        }
        return file;
    }

    private static File findFileInPath(String fileName, String path)
    {
        File file = null;
        if( path == null )
        {
            file = new File(fileName);
            if( !file.exists() )
                file = null;
        } else
        {
            String separator = System.getProperty("path.separator");
            String fileSeparator = System.getProperty("file.separator");
            StringBuffer str = new StringBuffer();
            StringTokenizer tokenizer = new StringTokenizer(path, separator);
            while( tokenizer.hasMoreTokens() )
            {
                str.setLength(0);
                path = tokenizer.nextToken();
                str.append(path);
                str.append(fileSeparator);
                str.append(fileName);
                file = new File(str.toString());
                if( file.exists() )
                    return file;
                file =  null;
            }
        }
        return file;
    }

    //
    // Constant used while debugging the parse class
    //
    private static boolean dbgEnabled()
    {
        return(false);
    }

}
