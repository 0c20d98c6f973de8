/*
 * Supplies the German text for the procedure lookup dialog as key/value pairs, keyed by the
 * constants that ProcedureBrowser requests through ProcedureBrowserResourcesBase.
 */
package sybase.isql;

public class ProcedureBrowserResources_de extends ProcedureBrowserResourcesBase {
	// German resources
	static final Object[][] _contents = new Object[][] {
			new String[] { LOOKUP_PROCEDURE_CAPTION, "Prozedurnamen nachschlagen" },
			new String[] { STEP_1, "1." },
			new String[] { STEP_2, "2." },
			new String[] { OK, "OK" },
			new String[] { CANCEL, "Abbrechen" },
			new String[] { HELP, "Hilfe" },
			new String[] { PATTERN,
					"&Geben Sie die ersten Zeichen der Prozedur ein, die Sie suchen" },
			new String[] { CLICK_THE_PROC,
					"&Klicken Sie auf die gew\u00fcnschte Prozedur und dann auf OK" },
			new String[] { SHOW_OWNER_NAMES, "&Eigent\u00fcmernamen anzeigen" },
			new String[] { SHOW_SYSTEM_OBJECTS, "&Systemobjekte zeigen" } };

	/**
	 * Returns the shared static table itself, so every call hands back the same array rather than
	 * a copy.
	 */
	@Override
	public Object[][] getContents() {
		return _contents;
	}
}
