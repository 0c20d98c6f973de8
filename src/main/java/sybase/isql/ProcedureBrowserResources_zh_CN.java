/*
 * Supplies Simplified Chinese text for the same ten keys, under the _zh_CN locale suffix.
 */
package sybase.isql;

public class ProcedureBrowserResources_zh_CN extends
		ProcedureBrowserResourcesBase {
	/**
	 * OK is translated here, whereas the Japanese table keeps it as OK; the & letters match the
	 * English ones.
	 */
	static final Object[][] _contents = new Object[][] {
		new String[] { LOOKUP_PROCEDURE_CAPTION, "查寻过程名" },
		new String[] { STEP_1, "1." },
		new String[] { STEP_2, "2." },
		new String[] { OK, "确定" },
		new String[] { CANCEL, "取消" },
		new String[] { HELP, "帮助" },
		new String[] { PATTERN, "请键入您要查找的过程的前几个字符(&T)" },
		new String[] { CLICK_THE_PROC, "请单击所需过程，然后单击“确定”(&C)" },
		new String[] { SHOW_OWNER_NAMES, "显示所有者名称(&O)" },
		new String[] { SHOW_SYSTEM_OBJECTS, "显示系统对象(&S)" }
	};

	@Override
	public Object[][] getContents() {
		return _contents;
	}
}
