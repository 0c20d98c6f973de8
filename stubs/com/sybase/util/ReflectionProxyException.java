// Stand-in for the Sybase utility library's ReflectionProxyException: wraps the reflection exception (e.g. InvocationTargetException) as its cause.
package com.sybase.util;

public class ReflectionProxyException extends Exception {
    public ReflectionProxyException(Throwable cause) {
        super(cause);
    }
}
