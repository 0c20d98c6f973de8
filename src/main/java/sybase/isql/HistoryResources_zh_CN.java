/*
 * Maps the same command history keys as the Japanese table to Chinese display text, and
 * getContents hands the table out as {key, text} pairs.
 */
package sybase.isql;

/**
 * This class contains the chinese resources needed for internationalization of ISQL command
 * history window.
 *                  
 */
public class HistoryResources_zh_CN extends HistoryResourcesBase
{
    	/**
    	 * The key order and spelling mirror the other locale tables. A key renamed here alone
    	 * would no longer match there. The "(&H)" and "\n" sequences inside the text must be kept
    	 * when the text is edited.
    	 */
    	static final Object[][] _contents = {
		{
                   "CommandHistory", "\u547d\u4ee4\u5386\u53f2\u8bb0\u5f55"},           
                {
                        "CopyButtonTooltip", "\u590d\u5236"},
                
                 {
                        "DeleteButtonTooltip", "\u5220\u9664\u6240\u9009\u9879"},
                
                {
                        "SaveButtonTooltip", "\u5c06\u5386\u53f2\u8bb0\u5f55\u53e6\u5b58\u4e3a .SQL \u6587\u4ef6"},
                
                 {
                     "SaveTitle", "\u4fdd\u5b58\u547d\u4ee4\u5386\u53f2\u8bb0\u5f55"},
                {
                     "ClearHistory", "\u6e05\u9664\u5386\u53f2\u8bb0\u5f55(&H)"},
                
		 { 
                     "OK", "\u786e\u5b9a"                 },
                 {
                     "Cancel", "\u53d6\u6d88"
                  },
                 
		{
                       "ConfirmClear", "\u786e\u5b9e\u8981\u6e05\u9664\u547d\u4ee4\u5386\u53f2\u8bb0\u5f55\uff1f\n\u6b64\u64cd\u4f5c\u65e0\u6cd5\u64a4\u6d88\u3002"	},

                    {
		   "SQLStatements", "SQL \u8bed\u53e5"	},                
		
		 };
/**
* This method is used to get the contents 
*/
	public Object[][] getContents()
	{
		// Hands out the shared static array directly, so writing into it would alter the table for
		// all callers.
		return _contents;
	}
}
