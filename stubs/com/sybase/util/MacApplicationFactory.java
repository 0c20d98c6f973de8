// Stand-in for the Sybase utility library's MacApplicationFactory: gives a MacApplication that does nothing.
package com.sybase.util;

import javax.swing.Action;

public class MacApplicationFactory {

    public static MacApplication newInstance() {
        return new MacApplication() {
            public void setAboutAction(Action action) {
            }

            public void setPreferencesAction(Action action) {
            }

            public void setQuitAction(Action action) {
            }
        };
    }
}
