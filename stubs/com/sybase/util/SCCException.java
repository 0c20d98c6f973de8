// Stand-in for the Sybase utility library's SCCException: a source control failure with an error code (-14 = not supported).
package com.sybase.util;

public class SCCException extends Exception {

    private final int _errorCode;

    public SCCException(String message, int errorCode) {
        super(message);
        _errorCode = errorCode;
    }

    public int getErrorCode() {
        return _errorCode;
    }
}
