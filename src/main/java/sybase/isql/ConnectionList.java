package sybase.isql;

import java.util.Vector;

/**
 * List of ISQLConnection objects
 *
 */
class ConnectionList {

    /**
     * List of connections.
     */
    private Vector<ISQLConnection> _list = new Vector<ISQLConnection>();

    // Methods
    
    /**
     * Add the given connection to our list.
     *
     *@param    conn
     */
    void add(ISQLConnection conn) {
        _list.addElement(conn);
    }
    
    /**
     * Remove the given connection from our list.
     *@param    conn        connection to be removed from our list
     */
    void remove(ISQLConnection conn) {
        _list.removeElement(conn);
    }

    /**
     * Removes all known connections from our list.
     */
    void removeAll() {
        _list.removeAllElements();
    }

    /**
     * Find the connection in our list which has the given name.
     *@param    name        case-insensitive name of connection to find
     *@return   instance of connection or null if not found
     */
    ISQLConnection findByName(String name) {
        // Save each connection object for possible return.
        ISQLConnection conn = null;

        // Loop through all connection objects.
        int i;
        int count = _list.size();
        String tmpname;
        for (i = 0; i < count; i++) {
            conn = _list.elementAt(i);
            tmpname = conn.getName();
            if ( (name == null && tmpname == null) || 
                    ((name != null && tmpname != null) && (name.equalsIgnoreCase(tmpname))) ) {
                break;
            }
            // Record that we do not have a connection to return.
            conn = null;
        }

        // Now return the connection either if found or not found.
        return conn;
    }

    /**
     * Return all the connections that we have in our private Vector
     * as an array of ISQLConnection objects.
     *@return   array of ISQLConnection objects, possibly zero length
     */
    ISQLConnection[] getArray() {
        // Allocate an array of the proper type and size.
        ISQLConnection[] array = new ISQLConnection[_list.size()];

        // Copy the contents of our Vector into the given array.
        _list.copyInto(array);

        // Return the resulting array.
        return array;
    }
    // getArray()

    /**
     * Disconnect all stored connections and remove them from the list.
     */
    void disconnectAll() {
        ISQLConnection conn = null;
        int i;
        int count = _list.size();
        
        // Disconnect from each one of our connection objects.
        for (i = 0; i < count; i++) {
            conn = _list.elementAt(i);
            conn.disconnect();
        }

        // Finally, remove all connections from the list.
        _list.removeAllElements();
    }
    // disconnectAll()

} // ConnectionList
