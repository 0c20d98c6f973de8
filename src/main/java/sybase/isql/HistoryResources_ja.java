/*
 * Maps the command history window's resource keys to Japanese display text as {key, text} pairs,
 * and getContents hands the whole table to whoever asks for it.
 */
package sybase.isql;

/**
 * This class contains the japanese resources needed for internationalization of ISQL command
 * history window.
 *                  
 */
public class HistoryResources_ja extends HistoryResourcesBase
{
    	/**
    	 * Each row holds a key and its text. The keys must match the other locale tables, such as
    	 * the zh_CN one, so a lookup finds the same entry in every language. The "(&H)" in
    	 * ClearHistory, the ".SQL" in SaveButtonTooltip and the "\n" inside ConfirmClear are part
    	 * of the text and must be kept when it is edited.
    	 */
    	static final Object[][] _contents = {
		{
                   "CommandHistory", "\u30b3\u30de\u30f3\u30c9\u5c65\u6b74"},           
                {
                        "CopyButtonTooltip", "\u30b3\u30d4\u30fc"},
                
                 {
                        "DeleteButtonTooltip", "\u9078\u629e\u3057\u305f\u9805\u76ee\u306e\u524a\u9664"},
                
                {
                        "SaveButtonTooltip", ".SQL \u30d5\u30a1\u30a4\u30eb\u3068\u3057\u3066\u5c65\u6b74\u3092\u4fdd\u5b58"},
                
                 {
                     "SaveTitle", "\u30b3\u30de\u30f3\u30c9\u5c65\u6b74\u306e\u4fdd\u5b58"},
                {
                     "ClearHistory", "\u5c65\u6b74\u3092\u30af\u30ea\u30a2(&H)"},
                
		 { 
                     "OK", "OK"                 },
                 {
                     "Cancel", "\u30ad\u30e3\u30f3\u30bb\u30eb"
                  },
                 
		{
                       "ConfirmClear", "\u30b3\u30de\u30f3\u30c9\u5c65\u6b74\u3092\u30af\u30ea\u30a2\u3057\u3066\u3082\u3088\u308d\u3057\u3044\u3067\u3059\u304b?\n\u3053\u306e\u64cd\u4f5c\u306f\u53d6\u308a\u6d88\u305b\u307e\u305b\u3093\u3002"	},

                    {
		   "SQLStatements", "SQL \u6587"	},                
		
		 };
/**
* This method is used to get the contents 
*/
	public Object[][] getContents()
	{
		// Returns the static array itself, not a copy, so any write into it changes the table for
		// every user of this class.
		return _contents;
	}
}
