// Stand-in for the Sybase utility library's SCCTextOutput: where a source control provider writes its messages (type 3 = error).
package com.sybase.util;

public interface SCCTextOutput {

    int write(int type, String msg);
}
