/*
 * Builds a Swing menu from a DynamicMenuInfo array, creating the child components only the first
 * time the menu is selected. Keyboard accelerators for direct MENU_ITEM entries are registered on
 * the parent frame's root pane at construction, so those shortcuts fire before the menu is ever
 * opened. Submenu entries become nested DynamicMenu instances that defer their own children the
 * same way. destroy unregisters the accelerators and drops the references to the items and the
 * parent.
 */
package sybase.isql;

import com.sybase.util.SybMenuItem;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 *  A DynamicMenu is a menu which is not populated until the menu is activated.
 */
class DynamicMenu extends ISQLJMenu {
	private DynamicMenuInfo _items[];
	private ParentFrame _parent;
	private boolean _populated = false;

	/**
	 * items may be null. Accelerators inside a submenu are registered only when that nested
	 * DynamicMenu is built, which happens when this menu is first populated.
	 */
	DynamicMenu(ParentFrame parent, String name, String text,
			DynamicMenuInfo items[]) {
		super(text, name);
		_parent = parent;
		_items = items;

		// Register the accelerator for each menu item

		if (items != null) {
			JRootPane parentRootPane = parent.getRootPane();

			for (int ii=0; ii<items.length; ii++) {
				DynamicMenuInfo mi = items[ii];

				if ((mi.type == DynamicMenuInfo.MENU_ITEM) &&
					mi.accelerator != 0) {
					KeyStroke ks = KeyStroke.getKeyStroke(mi.accelerator,mi.modifiers);
					AcceleratorFirer receiver = new AcceleratorFirer(mi.action);
					// WHEN_IN_FOCUSED_WINDOW lets the keystroke fire while any component in the
					// parent window has focus.
					parentRootPane.registerKeyboardAction(receiver,ks, JComponent.WHEN_IN_FOCUSED_WINDOW);
				}
			}
		}
	}
	

	/**
	 * Destroy this dynamic menu
	 */
	void destroy() {
		if (_items != null) {
			JRootPane parentRootPane = _parent.getRootPane();

			for (int ii=0; ii<_items.length; ii++) {
				if ((_items[ii].type == DynamicMenuInfo.MENU_ITEM) &&
					_items[ii].accelerator != 0) {
					// Unregistration uses a keystroke rebuilt from the same accelerator and
					// modifiers, so it matches the one registered in the constructor.
					parentRootPane.unregisterKeyboardAction(KeyStroke.getKeyStroke(_items[ii].accelerator,_items[ii].modifiers));
				}

				_items[ii] = null;
			}

			_items = null;
		}

		_parent = null;
	}

	protected void fireMenuSelected() {
		// The flag is set before populating, so items are added exactly once and later selections
		// go straight to the superclass.
		if (!_populated) {
			_populated = true;
			populate();
		}
	
		// Listeners are notified only after the items have been added.
		super.fireMenuSelected();
	} 

	private void populate() {
		DynamicMenuInfo items[] = _items;
		@SuppressWarnings("unused")
		ISQLResource resource = ISQLResource.getISQLResource(MenuResources.getName());

		for (int ii=0; ii<items.length; ii++) {
			DynamicMenuInfo dmi = items[ii];
			// An entry with any other type value, such as the default -1, adds nothing.
			switch (dmi.type) {
				case DynamicMenuInfo.MENU_ITEM: {
					Action action = dmi.action;
					// The label and icon come from the action's NAME and SMALL_ICON values.
					SybMenuItem menuItem = new SybMenuItem(
							(String)action.getValue(Action.NAME),
							(Icon)action.getValue(Action.SMALL_ICON));
					menuItem.setAction(action);
					if (dmi.accelerator != 0)
						menuItem.setAccelerator(KeyStroke.getKeyStroke(dmi.accelerator, dmi.modifiers));
					_parent.registerMenuItem(menuItem, action);
					this.add(menuItem);
					break;
				}
				case DynamicMenuInfo.SEPARATOR:
					this.add(new JSeparator());
					break;

				case DynamicMenuInfo.GUARD_SEPARATOR:
					this.add(new GuardSeparator());
					break;

				case DynamicMenuInfo.SUBMENU:
					// The submenu uses its resolved text as both its name and its label.
					DynamicMenu submenu = new DynamicMenu(
							_parent,
							dmi.text,
							dmi.text,
							dmi.items);

					_parent.registerMenu(submenu);

					this.add(submenu);
					break;
			}
		}
	}
}
