// Stand-in for jConnect's SybMessageHandler: takes the server's messages; returns null for a message it took, else the exception for the driver to throw.
package com.sybase.jdbcx;

import java.sql.SQLException;

public interface SybMessageHandler {
    SQLException messageHandler(SQLException sqe);
}
