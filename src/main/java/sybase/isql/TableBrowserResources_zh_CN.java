package sybase.isql;

public class TableBrowserResources_zh_CN extends TableBrowserResourcesBase
{
    /**
     * Each pair maps an English key to its Simplified Chinese text; the last value keeps the {0}
     * slot of its key, so whatever fills it in English fills it here too.
     */
    static final Object _contents[][] = { 
        { "Select Table", "选择表" },
        { "1.", "1." },
        { "2.", "2." },
        { "OK", "确定" },
        { "Cancel", "取消" },
	{ "Show Columns...", "显示列(&C)..."},
	{ "Tables", "显示表(&T)" },
	{ "System tables", "显示系统表(&S)" },
	{ "Views", "显示视图(&V)" },
	{ "Type the first few characters of the table you're looking for", "请键入您要查找的表的前几个字符(&Y)" },
	{ "Show owner names", "显示所有者名称(&O)" },
	{ "Click the table you want, then click OK or Show Columns", "单击所需表，然后单击“确定”或“显示列”(&L)" },
	{ "Help", "帮助" },
        { "Select Column", "选择列" },
	{ "Columns in {0}", "{0} 中的列(&C):" }
    };

    /**
     * Returns the shared static array itself rather than a copy, so any change a caller makes
     * shows up for every user of this class.
     */
    public Object[][] getContents()
    {
        return _contents;
    }

} // end of class TableBrowserResources_zh_CN
