/*
 * Defines the keys shared by the default and localized procedure-browser tables, plus the base
 * name those table classes build on.
 */
package sybase.isql;

class ProcedureBrowserResourcesBase extends ISQLResource {
	// Caption
	static final String LOOKUP_PROCEDURE_CAPTION = "Lookup Procedure Name";

	// Step captions
	static final String STEP_1 = "1.";
	static final String STEP_2 = "2.";
	static final String OK = "OK";
	static final String CANCEL = "Cancel";
	/**
	 * Most keys equal their English text, but the default table's value for PATTERN and
	 * CLICK_THE_PROC adds an & before the first letter.
	 */
	static final String PATTERN = "Type the first few characters of the procedure you're looking for";
	static final String CLICK_THE_PROC = "Click the procedure you want, then click OK";
	static final String HELP = "Help";

	// Checkbox settings
	static final String SHOW_OWNER_NAMES = "ShowOwnerNames";
	/**
	 * These two keys are identifiers rather than display text, so their labels come only from the
	 * tables.
	 */
	static final String SHOW_SYSTEM_OBJECTS = "ShowSystemObjects";

	/**
	 * Returns the base name, to which the locale classes append _ja or _zh_CN.
	 */
	static final String getName() {
		return "ProcedureBrowserResources";
	}
}
