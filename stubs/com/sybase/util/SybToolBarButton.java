// Stand-in for the Sybase utility library's SybToolBarButton: a flat (rollover) tool-bar button.
package com.sybase.util;

public class SybToolBarButton extends SybButton {
    public SybToolBarButton() {
        super();
        setRolloverEnabled(true);
    }
}
