// Stand-in for the Sybase utility library's AppCounter: told by a tool embedded in a host application when it starts and stops.
package com.sybase.util;

public interface AppCounter {
    void AppStarted();

    void AppStopped();
}
