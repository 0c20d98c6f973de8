/*
 * Supplies the French text for the procedure lookup dialog, pairing each key constant from
 * ProcedureBrowserResourcesBase with its text; the keys match those that ProcedureBrowser
 * requests.
 */
package sybase.isql;

public class ProcedureBrowserResources_fr extends ProcedureBrowserResourcesBase {
	// French resources
	static final Object[][] _contents = new Object[][] {
			new String[] { LOOKUP_PROCEDURE_CAPTION, "Rechercher un nom de proc\u00e9dure" },
			new String[] { STEP_1, "1." },
			new String[] { STEP_2, "2." },
			new String[] { OK, "OK" },
			new String[] { CANCEL, "Annuler" },
			new String[] { HELP, "Aide" },
			new String[] { PATTERN,
					"&Entrez les premiers caract\u00e8res de la proc\u00e9dure recherch\u00e9e" },
			new String[] { CLICK_THE_PROC,
					"&Cliquez sur la proc\u00e9dure voulue, puis sur OK" },
			new String[] { SHOW_OWNER_NAMES, "Afficher les noms des &propri\u00e9taires" },
			new String[] { SHOW_SYSTEM_OBJECTS, "Afficher les &objets syst\u00e8me" } };

	/**
	 * Returns the static table directly, so each caller shares one array instead of receiving a
	 * copy.
	 */
	@Override
	public Object[][] getContents() {
		return _contents;
	}
}
