/*
 * Describes one entry of a DynamicMenu, with type selecting which fields apply. The first
 * constructor builds a MENU_ITEM with an action and key binding, the second builds a SUBMENU whose
 * label is looked up from the menu resources, and the third suits separators, which need only a
 * type.
 */
package sybase.isql;

import javax.swing.Action;

/** Structure for keeping track of dynamic menus
 */
class DynamicMenuInfo {

	static final int MENU_ITEM = 1;
	static final int SEPARATOR = 2;
	static final int GUARD_SEPARATOR = 3;
	static final int SUBMENU = 4;

	int type = -1;

	int command = -1;
	String text = null;
	/**
	 * A value of 0 means no keyboard shortcut is registered.
	 */
	int accelerator = 0;
	int modifiers = 0;
	Action action;
	DynamicMenuInfo[] items = null;

	// For MENU_ITEM
	DynamicMenuInfo(int type, Action action, int command, int accelerator, int modifiers) {
		this.type = type;
		this.action = action;
		this.command = command;
		this.accelerator = accelerator;
		this.modifiers = modifiers;
	}

	DynamicMenuInfo(String resourceKey, DynamicMenuInfo[] items) {
		this.type = SUBMENU;
		this.text = ISQLResource.getISQLString(MenuResources.getName(), resourceKey);
		this.items = items;
	}

	DynamicMenuInfo(int type) {
		this.type = type;
	}

};
