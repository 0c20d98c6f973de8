// Stand-in for the Sybase utility library's DropDownButtonEvent: names the item chosen from a SybDropDownButton's list.
package com.sybase.util;

import java.util.EventObject;

public class DropDownButtonEvent extends EventObject {
    private final int _index;

    public DropDownButtonEvent(Object source, int index) {
        super(source);
        _index = index;
    }

    /** Index of the chosen item; -1 when the list is opening. */
    public int getIndex() {
        return _index;
    }
}
