/*
 * Supplies the default English text for the procedure lookup dialog as a key/value table. The keys
 * are the constants inherited from ProcedureBrowserResourcesBase, and getContents exposes the
 * table.
 */
package sybase.isql;

public class ProcedureBrowserResources extends ProcedureBrowserResourcesBase {
	// Default (English) resources
	static final Object[][] _contents = new Object[][] {
			new String[] { LOOKUP_PROCEDURE_CAPTION, "Lookup Procedure Name" },
			new String[] { STEP_1, "1." },
			new String[] { STEP_2, "2." },
			new String[] { OK, "OK" },
			new String[] { CANCEL, "Cancel" },
			new String[] { HELP, "Help" },
			new String[] { PATTERN,
					"&Type the first few characters of the procedure you're looking for" },
			new String[] { CLICK_THE_PROC,
					"&Click the procedure you want, then click OK" },
			new String[] { SHOW_OWNER_NAMES, "Show &owner names" },
			new String[] { SHOW_SYSTEM_OBJECTS, "Show &system objects" } };

	@Override
	public Object[][] getContents() {
		// Returns the shared static array itself rather than a copy, so any change a caller makes
		// is seen by every later lookup.
		return _contents;
	}
}
