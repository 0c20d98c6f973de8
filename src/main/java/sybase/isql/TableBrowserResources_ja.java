/*
 * Japanese text for the table and column selection dialogs, kept as pairs of English key and
 * translated value that getContents hands to the resource base class.
 */
package sybase.isql;

public class TableBrowserResources_ja extends TableBrowserResourcesBase
{
    /**
     * The "{0}" placeholder appears in both key and value, so the same argument fits the Japanese
     * text.
     */
    static final Object _contents[][] = { 
        { "Select Table", "テーブルの選択" },
        { "1.", "1." },
        { "2.", "2." },
        { "OK", "OK" },
        { "Cancel", "キャンセル" },
	{ "Show Columns...", "カラムを表示(&C)..."},
	{ "Tables", "テーブルを表示(&T)" },
	{ "System tables", "システム・テーブルを表示(&S)" },
	{ "Views", "ビューを表示(&V)" },
	{ "Type the first few characters of the table you're looking for", "検索するテーブル名の最初の何文字かを入力してください(&Y)" },
	{ "Show owner names", "所有者名を表示(&O)" },
	{ "Click the table you want, then click OK or Show Columns", "対象テーブルをクリックしてから、[OK] または [カラムを表示] をクリックしてください(&L)" },
	{ "Help", "ヘルプ" },
        { "Select Column", "カラムの選択" },
	{ "Columns in {0}", "{0} のカラム(&C):" }
    };

    /**
     * Returns the shared static array itself, so any change a caller makes is seen by every later
     * caller.
     */
    public Object[][] getContents()
    {
        return _contents;
    }

} // end of class TableBrowserResources_ja
