// Stand-in for the Sybase utility library's MacApplication (the macOS application-menu hooks): inert.
package com.sybase.util;

import javax.swing.Action;

public interface MacApplication {

    void setAboutAction(Action action);

    void setPreferencesAction(Action action);

    void setQuitAction(Action action);
}
