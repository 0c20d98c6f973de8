// Stand-in for the Sybase utility library's SybDropDownButton: a button that can pop up a list of items and report the one chosen.
package com.sybase.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class SybDropDownButton extends SybButton {
    private final Object[] _items;
    private final List<DropDownButtonListener> _listeners = new ArrayList<DropDownButtonListener>();

    public SybDropDownButton(String text, Object[] items) {
        super(text);
        _items = items;
    }

    public void addDropDownButtonListener(DropDownButtonListener l) {
        _listeners.add(l);
    }

    public void removeDropDownButtonListener(DropDownButtonListener l) {
        _listeners.remove(l);
    }

    /** Pops up the item list below the button. */
    public void showDropDown() {
        DropDownButtonEvent opening = new DropDownButtonEvent(this, -1);
        for (DropDownButtonListener l : new ArrayList<DropDownButtonListener>(_listeners)) {
            l.dropDownOpening(opening);
        }
        JPopupMenu popup = new JPopupMenu();
        for (int i = 0; i < _items.length; i++) {
            final int index = i;
            JMenuItem item = new JMenuItem(String.valueOf(_items[i]));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    DropDownButtonEvent clicked = new DropDownButtonEvent(SybDropDownButton.this, index);
                    for (DropDownButtonListener l : new ArrayList<DropDownButtonListener>(_listeners)) {
                        l.dropDownItemClicked(clicked);
                    }
                }
            });
            popup.add(item);
        }
        popup.show(this, 0, getHeight());
    }
}
