// Stand-in for the Sybase utility library's Win32Util (native window handles): inert, there is no handle (0).
package com.sybase.util.win32;

import java.awt.Component;

public class Win32Util {

    public static long getHWND(Component frame) {
        return 0L;
    }

    public static void setForegroundWindow(long hwnd, boolean force) {
    }
}
