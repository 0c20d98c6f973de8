// Stand-in for jConnect's SybConnection: the calls the program makes by reflection on a jConnect connection.
package com.sybase.jdbcx;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface SybConnection {
    void setSybMessageHandler(SybMessageHandler handler);

    /** With dynamic true the statement is prepared on the server. */
    PreparedStatement prepareStatement(String sql, boolean dynamic) throws SQLException;

    /** Cancels the statement running on the connection. */
    void cancel() throws SQLException;
}
