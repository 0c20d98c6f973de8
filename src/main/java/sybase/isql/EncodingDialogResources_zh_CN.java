/*
 * Supplies Simplified Chinese encoding-dialog text under the same keys as the Japanese table.
 */
package sybase.isql;

public class EncodingDialogResources_zh_CN extends EncodingDialogResourcesBase
{
  static final Object[][] _contents = {
    { "ChooseEncoding"     , "选择用于读取此文件的编码(&C):" },
    { "Preview"            , "预览(&P):" },
    { "OK"                 , "确定" },
    { "CANCEL"             , "取消" },
    { "ShowMoreEncodings"  , "显示更多编码(&S)" },
    { "ShowFewerEncodings" , "显示较少编码(&S)" },
    { "ErrorReadingFile"   , "{0} 无法读取。\n{1}" },

    { "17"                 , "无法生成预览" },
  };

  /**
   * Returns the shared array itself, so changes made through it would be seen by any later caller.
   */
  public Object[][] getContents() { return _contents; }
}
