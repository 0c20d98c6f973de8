/*
 * Supplies Japanese text for the same ten keys as the default table, under the _ja suffix that
 * Java resource-bundle naming uses for Japanese.
 */
package sybase.isql;

/**
 * Each marked label moves its & letter into a trailing parenthesis, keeping T, C, O and S from the
 * English labels.
 */
public class ProcedureBrowserResources_ja extends ProcedureBrowserResourcesBase {
	// Japanese resources
	static final Object[][] _contents = new Object[][] {
			new String[] { LOOKUP_PROCEDURE_CAPTION, "プロシージャ名のルックアップ" },
			new String[] { STEP_1, "1." },
			new String[] { STEP_2, "2." },
			new String[] { OK, "OK" },
			new String[] { CANCEL, "キャンセル" },
			new String[] { HELP, "ヘルプ" },
			new String[] { PATTERN,
					"検索するプロシージャ名の最初の何文字かを入力してください(&T)" },
			new String[] { CLICK_THE_PROC,
					"必要なプロシージャをクリックしてから、[OK] をクリックしてください(&C)" },
			new String[] { SHOW_OWNER_NAMES, "所有者名を表示(&O)" },
			new String[] { SHOW_SYSTEM_OBJECTS, "システム・オブジェクトを表示(&S)" } };

	@Override
	public Object[][] getContents() {
		return _contents;
	}
}
