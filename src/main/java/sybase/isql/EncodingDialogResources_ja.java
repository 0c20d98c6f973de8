/*
 * Supplies Japanese encoding-dialog text as key/value rows, which getContents returns as the same
 * shared array.
 */
package sybase.isql;

public class EncodingDialogResources_ja extends EncodingDialogResourcesBase
{
  /**
   * The ErrorReadingFile text keeps placeholders {0} and {1} on separate lines.
   */
  static final Object[][] _contents = {
    { "ChooseEncoding"       , "このファイルを読み込むために使用するエンコードを選択(&C) :" },
    { "Preview"              , "プレビュー(&P) :"},
    { "OK"                   , "OK" },
    { "CANCEL"               , "キャンセル" },
    { "ShowMoreEncodings"    , "表示するエンコードを増やす(&S)" },
    { "ShowFewerEncodings"   , "表示するエンコードを減らす(&S)" },
    { "ErrorReadingFile"     , "{0} を読み込めませんでした。\n{1}" },

    { "17"                   , "プレビューを生成できませんでした。" },
  };

  public Object[][] getContents() { return _contents; }
}
