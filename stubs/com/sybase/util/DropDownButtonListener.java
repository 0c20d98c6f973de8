// Stand-in for the Sybase utility library's DropDownButtonListener: callbacks of a SybDropDownButton's item list.
package com.sybase.util;

public interface DropDownButtonListener extends java.util.EventListener {
    void dropDownItemClicked(DropDownButtonEvent e);

    void dropDownOpening(DropDownButtonEvent e);
}
