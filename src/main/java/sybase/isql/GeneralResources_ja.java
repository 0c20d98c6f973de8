/*
 * Supplies Japanese display text for the interactive SQL tool as one static table of key/value
 * rows, which the base type reaches through the overridden getContents method. Each row pairs a
 * lookup key (sometimes the English text itself, sometimes a symbolic name) with the text to show.
 * The rows cover dialogs, wizards, menus, status and error messages, and the command-line help
 * text. No state is computed at run time: the table is built once when the class is initialized,
 * and every lookup reads the same array.
 */
package sybase.isql;

/**
 * Holds no fields or logic of its own beyond the table, so adding or changing a translation means
 * editing rows in _contents. Any key a caller asks for must appear there exactly, character for
 * character, including trailing spaces, colons and embedded newlines. For example, "Select an
 * option: " and "{0}> " both end in a space that is part of the key.
 */
public class GeneralResources_ja extends GeneralResourcesBase 
{
    /**
     * Each inner array has exactly two elements, key first and value second, and both are Strings.
     * Some keys repeat: "Cancel", "Messages" and "{0} {1}" each appear twice, and each copy has
     * the same value, so a lookup gives the same text whichever row it lands on. The empty-string
     * key maps to an empty string. Placeholders are numbered, and a value may reorder them. For
     * example, "{0} ({1}) on {2}" becomes a value that starts with {2}, so with arguments db, user
     * and host the host name comes first. Callers must therefore pass arguments by index, never by
     * position in the sentence.
     */
    static final Object[][] _contents =
    {
        { "AboutBoxCaption", "About Interactive SQL" },

        { "Sybase Adaptive Server Anywhere ISQL Version {0}, build {1}",
          "Interactive SQL Version {0}, build {1}" },

        { "This software contains confidential and trade secret information\n" +
          "of Sybase, Inc. Use, duplication or disclosure of the software\n" +
          "and documentation by the U.S. Government is subject to\n" +
          "restrictions set forth in a license agreement between the\n" +
          "Government and Sybase, Inc. or other written agreement\n" +
          "specifying the Government's rights to use the software and any\n" +
          "applicable FAR provisions, for example, FAR 52.227-19.\n" +
          "\n" +
          "Copyright © 2001 Sybase, Inc. All rights reserved.\n" +
          "All unpublished rights reserved.\n" +
          "\n" +
          "Sybase, Inc. 6475 Christie Avenue, Emeryville, CA 94608, USA",
          "Copyright © 1989-2006, Example Corp., Portions Copyrighted 2002-2006, Sample Software Ltd.\n" +
          "All rights reserved. All unpublished rights reserved. This software contains\n" +
          "confidential and trade secret information of Sample Software Ltd. Use, duplication\n" +
          "or disclosure of the software and documentation by the U.S. Government is subject to\n" +
          "restrictions set forth in a license agreement between the Government and Sample\n" +
          "Software Ltd. or other written agreement specifying the Government's rights to use\n" +
          "the software and any applicable FAR provisions, for example, FAR 52.227-19.\n" +
          "\n" +
          "This product includes code licensed from RSA Security, Inc. Some portions licensed from\n" +
          "IBM are available at http://oss.software.ibm.com/icu4j/.\n" +
          "\n" +
          "Sample Software Ltd., 1 Example Street, Exampletown, USA" },

        { "SplashScreenCopyright",
            "Copyright © 1989-2006, Example Corp. Portions Copyrighted 2002-2006, Sample Software Ltd.\n" +
            "All rights reserved. All unpublished rights reserved."},

        { "PrintingCancel", "キャンセル" },
        { "PrintingStarting", "印刷ジョブを開始しています" },
        { "PrintingStatus", "ページ {0} を印刷しています" },

        { "Options for {0}", "{0} のオプション" },
        { "Options", "オプション" },
        { "Preferences", "ユーザ設定" },
        { "OK", "OK" },
        { "Cancel", "キャンセル" },
        { "Make Permanent", "設定(&P)" },
        { "Commands", "一般" },
        { "Commit", "コミット" },
        { "After each command", "各コマンドの後(&A)" },
        { "On exit", "終了時(&O)" },
        { "Command Files", "コマンド・ファイル" },
        { "When an error occurs:", "エラー発生時(&W) :" },
        { "Continue", "続行" },
        { "Exit", "終了" },
        { "Notify and continue", "通知して続行" },
        { "Notify and exit", "通知して終了" },
        { "Notify and stop", "通知して停止" },
        { "Prompt", "プロンプト" },
        { "Stop", "停止" },
        { "Echo command files to log", "コマンド・ファイルをログに出力(&E)" },
        { "FolderForBrowsers", "フォルダ" },
        { "FoldersForBrowsersAbout", "ファイルを参照する時間と、ブラウザを起動する場所を指定してください。" },
        { "UseLastFolderForBrowsers", "最後に使用したフォルダ(&L)" },
        { "UseCurrentFolderForBrowsers", "現在のフォルダ(&U)" },
        { "FastLoader", "高速ランチャ" },
        { "EnableFastLoader", "高速ランチャを有効にする(&F)" },
        { "ConfigureFastLoader", "設定(&C)..." },
        { "FileAssociation", "ファイルの関連付け" },
        { "AssociateISQLWithSQLFiles", "ISQL を .SQL ファイルとプラン・ファイルのデフォルト・エディタにする(&M)" },
        { "Appearance", "結果" },
        { "Display null values as:", "Null 値の代替文字(&D) :" },
        { "DisplayDefaultValuesAs", "デフォルト値の代替文字(&I) :" },
        { "Maximum number of rows to display:", "表示できるローの最大数(&X) :" },
        { "DisplayAllRows", "すべてのロー" },
        { "TruncationLength", "トランケーションの長さ(&T) :" },
        { "Show multiple result sets", "複数の結果セットを表示(&S)" },
        { "ShowRowNumber", "ロー数の表示(&H)" },
        { "Automatically refetch results", "結果の自動再フェッチ(&R)" },
        { "ConsoleMode", "コンソール・モード" },
        { "PrintResultSetToConsole", "コンソール・モードで実行時に表示する結果セット" },
        { "PrintResultSetToConsoleLast", "最後(&L)" },
        { "PrintResultSetToConsoleAll", "すべて(&A)" },
        { "PrintResultSetToConsoleNone", "なし(&N)" }, 
        { "FontGroupBox", "フォント"},
        { "WhichFontToUseForRST", "結果の表示に使用するフォントを指定してください。" },
        { "RSTFontSystemFont", "システム・フォント(&Y)" },
        { "RSTFontEditorFont", "エディタ・フォント(&E)" },
        { "RSTFontCustomFont", "カスタム・フォント(&C)" },
        { "BrowseFont", "参照(&B)..." },
        { "Import/Export", "インポート／エクスポート" },
        { "Default export format:", "デフォルトのエクスポート・フォーマット(&X) :" },
        { "Default import format:", "デフォルトのインポート・フォーマット(&I) :" },
        { "ASCII Options", "ASCII オプション" },
        { "Default field separator:", "デフォルトのフィールド・セパレータ(&F) :" },
        { "Default quote string:", "デフォルトの引用符(&Q) :" },
        { "Default escape character:", "デフォルトのエスケープ文字(&E) :" },
        { "DefaultEncoding", "デフォルト・エンコード(&C) :" },
	{ "SourceControlPageTitle", "ソース制御" },
        { "AboutSourceControl", "ファイルを操作するときに、Interactive SQL にコンピュータ上のソース制御システムを統合できます。" },
	{ "EnableSourceControl", "ソース制御の統合を有効にする(&E)" },
        { "SourceControlSystem", "使用するソース制御システム(&W) :" },
        { "CurrentSourceControlSystem", "現在のソース制御システム({0}) (&Y)" },
        { "CustomSourceControlSystem", "カスタム・ソース制御システム(&S)" },
        { "AboutCustomSCC", "Interactive SQL は、このマシンでチェック・インやチェック・アウトなどのソース制御アクションを実行するためのコマンド・ライン・プログラムを実行します。コマンド・ラインを表示および変更するには、[設定] ボタンをクリックします。" },
        { "AboutCustomSCCOnWindows", "この設定により、チェック・インやチェック・アウトなどのソース制御アクションを 実行するためのコマンド・ライン・プログラムが実行されます。 コマンド・ラインを表示および変更するには、[設定] ボタンをクリックします。" },
        { "ConfigureSourceControl", "設定(&C)..." },
	{ "AutoCheckout", "エディタの内容が変更されたら自動的にファイルをチェック・アウト(&A)" },
        { "DefaultSCCChanged", "Interactive SQL とともに使用していたソース制御システム ({0}) は、このマシンのデフォルトではなくなりました。そのため、Interactive SQL のソース制御は無効になりました。\n\nソース制御を再度有効にするには、[オプション] ダイアログを開き、ソース制御システムを選択します。" },
        { "Messages", "メッセージ" },
	{ "Measure execution time for SQL statements", "SQL 文の実行時間を計測(&M)" },
        { "Show separate messages pane", "個別のメッセージ・ウィンドウ枠を表示(&S)" },
        { "Default number of lines in Messages pane:", "メッセージ・ウィンドウ枠のデフォルトの行数(&D):" },
        { "Plan", "プラン" },
        { "ISQL can describe the way the database engine will execute each SQL statement.", "ISQL は、データベース・エンジンの SQL 文の実行方法を記述できます。" },
        { "What kind of plan do you want?", "必要なプランの種類 :" },
        { "Graphical plan", "グラフィカルなプラン(&G)" },
        { "Graphical plan with root statistics", "グラフィカルなプラン (ルート統計あり)(&R)" },
        { "Graphical plan with full statistics", "グラフィカルなプラン (全統計あり)(&F)" },
        { "Short plan", "短いプラン(&S)" },
        { "Long plan", "長いプラン(&L)" },
        { "ReadOnlyPlan", "読み込み専用のカーソルを想定(&A)" },
        { "CursorForPlan", "次のカーソルを想定(&C) :" },
        { "AsensitiveCursorForPlan", "Asensitive" },
        { "InsensitiveCursorForPlan", "Insensitive" },
        { "SensitiveCursorForPlan", "Sensitive" },
        { "KeysetDrivenCursorForPlan", "キーセット駆動型" },
        //
        // Fast launcher configuration
        //
        { "FastLoaderConfigurationTitle", "DBISQL 高速ランチャを設定" },
        { "FastLoaderPortNumberTitle", "ポート番号" },
        { "FastLoaderAboutPortNumber", "DBISQL 高速ランチャは、TCP/IP ポートを使用します。他のプログラムによって使用されているポートと重複する場合は、 ポート番号を変更することができます。" },
        { "FastLoaderPortNumber", "ポート番号(&P) :" },
        { "FastLoaderInactivityTimerTitle", "休止タイマ" },
        { "FastLoaderAboutInactivityTimer", "高速ランチャは、ある一定の時間使用されない場合に停止することが できます。 高速ランチャを停止すると、他のプログラムが使用するためのメモリが解放されます。" },
        { "FastLoaderInactivityTimer", "高速ランチャの停止(&S) :" },
        { "FastLoaderNever", "停止しない" },
        { "FastLoader30Min", "30 分後" },
        { "FastLoader1Hour", "1 時間後" },
        { "FastLoader2Hours", "2 時間後" },
        { "FastLoader3Hours", "3 時間後" },
        { "FastLoader4Hours", "4 時間後" },
        { "FastLoader5Hours", "5 時間後" },
        { "FastLoaderUseDefaults", "デフォルトの使用(&U)" },
        { "FastLoaderOK", "OK" },
        { "FastLoaderCancel", "キャンセル" },
        //
        // Import wizard
        //
        // General
        { "Import Wizard", "インポート・ウィザード" },
        { "< Back", "< 戻る(&B)" },
        { "Next >", "次へ(&N) >" },
        { "Finish", "完了" },
        { "Cancel", "キャンセル" },

        // Problems
        { "The table \"{0}\" already exists.\nPick a different name.", "テーブル \"{0}\" はすでに存在します。\n別の名前を指定してください。" },
        { "Could not create table \"{0}\"\n{1}", "テーブル \"{0}\" を作成できません。\n{1}" },
        { "IWTooManyColumns", "テーブル \"{0}\" に {1} カラムがありますが、このページで {2} を 定義しました。処理を続けると、余分なカラム値が 最終的なテーブルのカラム値に付加されます。\n\n元に戻ってカラムの定義を変更しますか ?" },

        { "In the text file you've chosen, how are database values stored?", "選択したテキスト・ファイルでのデータベース値の格納方法 :" },
        { "Separated by commas or some other delimiter", "カンマなどのデリミタによって区切る(&S)" },
        { "In fixed width columns without delimiters", "デリミタのない固定幅カラム(&I)" },

        { "In which database table do you want to store the data?", "データを格納するデータベース・テーブルを指定してください。" },
        { "Create a new table with the following name", "次の名前で新しいテーブルを作成します(&C)" },
        { "Use an existing table", "既存のテーブルを使用します(&U)" },
        { "Browse...", "参照(&R)..." },

        { "The following options control the way the ASCII file is read.", "次のオプションは ASCII ファイルの読み込み方法を制御します。" },
        { "Change the options to suit your file.", "使用するファイルに合わせてオプションを変更してください。" },
        { "Field delimiter", "フィールド・デリミタ" },
        { "Comma ( , )", "カンマ ( , )(&M)" },
        { "Semicolon ( ; )", "セミコロン ( ; )(&S)" },
        { "Tab", "タブ(&T)" },
        { "Other", "その他(&O)" },
        { "Other options", "その他のオプション" },
        { "Strip trailing blanks", "後続ブランクを取り除く(&R)" },
        { "IWEnableEscapes", "テキスト･データをエスケープする(&X)" },
        { "Escape character:", "エスケープ文字(&C) :" },
        { "IWEncoding", "エンコード(&E) :" },
        { "IWDefaultEncoding", "(デフォルト)" },

        { "Preview", "プレビュー" },
        { "Click between columns in the preview below to add/remove column breaks.", "カラムのブレークを追加／削除するには、下のプレビューでカラムとカラムの間をクリックしてください。" },
        { "To move a column break, drag it with the mouse.", "カラムのブレークを移動するには、マウスでドラッグしてください。" },
        { "ColumnBreaks", "カラムのブレーク :" },

        { "Use this panel to assign the name and data type to each imported column.", "次のテーブルでカラムをクリックし、名前やその他のプロパティを入力してください。" },

        { "Use this panel to associate a database column with each imported column.", "このパネルを使用して、データベース・カラムをインポートした各カラムと関連付けてください。" },
        { "Column properties", "カラムのプロパティ" },
        { "Column{0}", "カラム {0}" },
        { "Column name:", "カラム名(&C):" },
        { "Data type:", "データ型(&D):" },
        { "IWColumnScale", "位取り(&S) :" },
        { "IWColumnPrecision", "精度(&P) :" },
        { "IWColumnMaxLength", "最大長(&M) :" },
        { "IWIsPrimaryKeyColumn", "プライマリ・キー(&K)" },
        { "IWColumnAllowsNulls", "Null 入力可(&N)" },

        //
        // Export dialog
        //
        // General
        { "EDExportTitle", "エクスポート" },
        { "EDFileNameLabel", "ファイル名(&N) :" },
        { "EDBrowseButton", "参照(&B)..." },
        { "EDFormatLabel", "フォーマット(&F) :" },
        { "EDEncodingLabel", "エンコード(&E) :" },
        { "EDDefaultEncoding", "(デフォルト)" },
        { "EDOKButton", "OK" },
        { "EDCancelButton", "キャンセル" },
        { "EDHelpButton", "ヘルプ" },
        // Problems
        { "EDErrSelectFormat", "ファイル・フォーマットを選択してください。" },
        { "EDOverwriteFile", "{0} はすでに存在します。\n置き換えてもよろしいですか ?" },
        // Format-specific
        { "EDEscapeTextData", "テキスト･データのエスケープ(&X)" },
        { "EDEscapeCharacter", "エスケープ文字(&C) :" },

        //
        // Interactive Import/Export
        //
        { "Interactive Input", "対話型入力" },
        { 
          "You are adding data to table \"{0}\".\n" + 
          "Enter column values in the fields below, then click Add or Done.",
          "データをテーブル \"{0}\" に追加します。\n" + 
          "次のフィールドにカラム値を入力してから、[追加] または [完了] をクリックしてください。"
        },
        {
          "INTERACTIVE_EXPLANATION_NOGUI",
          "データをテーブル \"{0}\" に追加します。"
        },
        {
          "INTERACTIVE_INPUT_PROMPT",
          "別のローを追加しますか ? (y = yes、n = no)"
        },
        {
          "INTERACTIVE_INPUT_RESPONSE_YES",
          "y"
        },
        {
          "INTERACTIVE_INPUT_RESPONSE_NO",
          "n"
        },
        { "Clear Fields", "フィールドのクリア(&F)" },
        { "Add", "追加(&A)" },
        { "Done", "完了(&D)" },
        { "The dialog contains unadded data. Do you want to add it before closing the dialog?", 
	  "ダイアログに、まだ追加されていないデータがあります。 このデータを追加してからダイアログを閉じますか ?" },
        { "Yes", "はい" },
        { "No", "いいえ" },

        //
        // Extension -> Format table
        //
        { "Option", "オプション" },
        { "Value", "値" },
        { "All Files (*.{0})", "すべてのファイル" },
        { "ASCII (*.{0})", "ASCII" },
        { "dBase II/III (*.{0})", "dBase II/III" },
        { "dBase II (*.{0})", "dBase II" },
        { "dBase III (*.{0})", "dBase III" },
        { "Excel 2.1 Worksheet (*.{0})", "Excel 2.1 ワークシート" },
        { "Fixed (*.{0})", "固定" },
        { "FoxPro (*.{0})", "FoxPro" },
        { "HTML (*.{0})", "HTML" },
        { "XML (*.{0})", "XML" },
        { "Lotus 1-2-3 (*.{0})", "Lotus 1-2-3" },
        { "SQL Statements (*.{0})", "SQL 文" },
        { "ASCII/Fixed (*.{0})", "ASCII/Fixed" },
        { "PLAN_FILE_DESCRIPTION", "実行プラン" },
        { "SQL_SCRIPT_FILE_TYPE", "SQL スクリプト" },
        { "SAPLAN_FILE_TYPE", "SQL Anywhere 実行プラン" },
        { "ASEPLAN_FILE_TYPE", "ASE 実行プラン" },

        //
        // Format descriptions
        //
        { "ASCII", "ASCII" },
        { "dBase II", "dBase II" },
        { "dBase III", "dBase III" },
        { "Excel", "Excel" },
        { "Fixed", "固定" },
        { "FoxPro", "FoxPro" },
        { "HTML", "HTML" },
        { "Lotus 1-2-3", "Lotus 1-2-3" },
        { "SQL_FORMAT", "SQL 文" },
        { "XML", "XML" },

        //
        // Result sets
        //
        { "First {0} rows", "最初の {0} ロー" },
        { "{0} rows", "{0} ロー" },
        { "Interrupted by user", "ユーザによって中断されました。" },
        { "Fetching rows...", "ローをフェッチしています..." },
        { "Loading {0}", "{0} をロードしています" },
        { "Line", "行(L)" },
        { "Column", "カラム" },
        { "Plan: {0}", "プラン : {0}" },
        { "No Plan", "プランなし" },
        { "There was an error retrieving the plan, check your query and try again.", "プランの検索中にエラーが発生しました。クエリを確認して、もう一度やり直してください。" },
 
        //
        // Main window
        //
        { "(Not Connected)", "(未接続)" },
        { "{0} ({1}) on {2}", "{2} 上 の {0} ({1})" },
        { "{0} ({1})", "{0} ({1})" },
        { "Interactive SQL", "Interactive SQL" },
        { "{0} - Interactive SQL", "{0} - Interactive SQL" },
        { "Help", "ヘルプ" },
        { "The database does not have jConnect support installed.\nSome functionality in ISQL will not be available.", 
          "データベースに jConnect サポートがインストールされていません。\n" + 
          "ISQL の機能が一部使用できません。" },
        { "Aborted by user", "ユーザにより中止されました。" },
        { "{0} {1}", "{0} {1}" },
        { "{0} {1}", "{0} {1}" },
        { "{0} - {1}", "{0} - {1}" },
        { "WindowTitleConnectedWithReadOnlyFile", "{0} (読み込み専用) - {1}" },
        { "WindowTitleReadOnlyFile", "{0} (読み込み専用)" },

        //
        // Messages
        //
        { "{0} record(s) inserted", "{0} ローが挿入されました。" },
        { "{0} record(s) updated", "{0} ローが更新されました。" },
        { "{0} record(s) deleted", "{0} ローが削除されました。" },
        { "{0} record(s) affected", "{0} ローが影響を受けました。" },
        { "ContinuingAfterError", "(エラーの後に続く)" },
        { "{0}. {1}", "{0}。{1}" },
        { "Select an option: ", "オプションの選択 :" },
        { "Reading row {0}", "ロー {0} を読み込んでいます。" },
        { "{0} rows read", "{0} ローが読み込まれました。" },
        { "Importing into table {0}", "テーブル {0} へインポートしています。" },
        { "Exporting data to \"{0}\"", "データを \"{0}\" へエクスポートしています。" },
        { "Writing row {0}", "ロー {0} を書き込んでいます。" },
        { "{0} rows written", "{0} ローが書き込まれました。" },
        { "Import", "インポート" },
        { "The data on line {0} could not be imported.\n{1}\n\nDo you want to continue importing or stop?",
          "行 {0} のデータをインポートできませんでした。\n{1}\n\nインポートを続けますか ? それとも停止しますか ?" },
        { "\n--\n-- Start of {0}\n--", "\n--\n-- {0} の開始\n--" },
        { "\n--\n-- End of {0}\n--", "\n--\n-- {0} の終わり\n--" },

        //
        // ISQL Command Line
        //
        { "CommandLineHelp", 
            "Interactive SQL バージョン {0}\n" + 
            "使用法 : DBISQL [オプション] [sqlCommand|commandFileName]\n" + 
            "   @<data> は <data> を環境変数 <data> またはファイル <data> から拡張します。\n" + 
            "\n" +
            "   オプション : \n" + 
            "    -c \"keywordド=value;...\"      データベース接続パラメータ\n" + 
            "    -codepage <コードページ>          ファイルの読み込み／書き込み時にこのコードページを使用する\n" + 
            "    -d \"delimiter\"              指定された文字列をコマンド・デリミタとして使用する\n" + 
            "    -d1                           実行時に文を出力する\n" + 
            "                                    (コマンド・ライン・モード時のみ)\n" + 
            "    -dataSource <DSN>             ODBC データ ソース名\n" + 
            "    -f <ファイル名>                 編集するために指定のファイルを開く\n" + 
            "    -host <アドレス>               データベース・サーバのネットワーク・アドレス\n" + 
            "    -nogui                        コマンド・ライン・モードで実行する\n" + 
            "    -onerror '{'continue|exit'}'  すべてのユーザの ON_ERROR オプションを無効にする\n" + 
            "    -port <ポート番号>            データベース・サーバの TCP/IP ポート番号\n" + 
            "    -q                            重要でないメッセージを表示しない\n" + 
            "    -ul                           デフォルトで Ultra Light データベースに接続する\n" + 
            "    -x                            SQL 構文をチェックするが、実行しない\n"
        },
        { "Error! Unknown command line switch \"{0}\"", "エラー !不明なコマンド・ライン・オプション \"{0}\" です。" },
        { "Error! Incomplete command line switch \"{0}\"", "エラー !不完全なコマンド・ライン・オプション \"{0}\" です。" },
        { "Result set {0} of {1} ", "結果セット {0} ／ {1} " },
        { "(First {0} rows)", "(最初の {0} ロー)" },
        { "({0} rows)", "({0} ロー)" },
        { "Executing command:", "コマンドを実行 :" },
        { "Do you want to revert to the saved \"{0}\"?", "保存した \"{0}\" に戻しますか ?" },
        { "{0}> ", "{0}> " },
        { "({0})> ", "({0})> " },
        { "(Not Connected)> ", "(未接続)> " },
        { "Result Set {0}", "結果セット {0}" },
        { "Result Set {0} (Partial)", "結果セット {0} (一部)" },
        { "SQL Statements", "SQL 文" },
        { "Previous SQL", "前の SQL" },
        { "History", "履歴" },
        { "Next SQL", "次の SQL" },
        { "Document #{0}", "ドキュメント #{0}" },


        { "Save Query", "クエリの保存" },
        { "Are you sure you want to overwrite {0}?", "{0} を上書きしますか ?" },

        { "(NULL)", "(NULL)" },
        { "(DEFAULT)", "(デフォルト)" },
        { "Lookup Table Name", "テーブル名のルックアップ" },
        { "", "" },
        
        { "Results", "結果" },
        { "Messages", "メッセージ" },
        { "Enter values for the following command file parameters", "次のコマンド・ファイル・パラメータの値を入力してください。" },
        { "(no data)", "(データなし)" },
        { "Execution time: {0} seconds", "実行時間 : {0} 秒" },
        { "Disconnected.", "\"{0}\" から切断しました。" },
        { "DisconnectedFromDatabaseServer",  "\"{1}\" の \"{0}\" から切断しました。" },
        { "Reconnected to database.", "データベースに再接続しました。" },
        { "CONNECTED_TO_DATABASE", "\"{1}\" の \"{0}\" に接続しました。" },
        { "CONNECTED_TO_DATABASE_NO_SERVER", "\"{0}\" に接続しました。" },
        { "CONNECTED_TO_SERVER", "\"{0}\" のデータベースに接続しました。" },
        { "CONNECTED", "接続しました。" },

        { "Open" , "開く" },

        { "Do you want to save your changes?", "変更を保存しますか ?" },
        { "Do you want to save the changes you made to {0}?", "{0} への変更を保存しますか ?" },

        //
        // Preferences
        //
        { "ResultsFormat", "結果のフォーマット" },
        { "HOW_DO_YOU_WANT_RESULTS_DISPLAYED", "結果を表示する方法を指定してください。" },
        { "GRIDS", "グリッド(&G)" },
        { "GRIDS_EXPLANATION", "グリッドは 1 つの結果セットを表示します。グリッドはスクロール可能であり、該当する場合は編集可能です。" },
        { "TEXT", "テキスト(&T)" },
        { "TEXT_EXPLANATION", "結果は等幅フォントを使用してテキスト・レポートでフォーマットされます。テキストの結果は編集できません。" },
        { "Close", "閉じる" },
        { "Procedure completed", "プロシージャが完了しました。" },
        { "RunScriptWithFileName", "スクリプトの実行 - {0}" },
        { "OpenFileWithFileName", "ファイルを開く - {0}" },
        { "InsertFileWithFileName", "ファイルの挿入 - {0}" },
        { "Export", "エクスポート" },
        { "Press any key to continue", "処理を続けるには [Enter] キーを押します..." },
        { "Working...", "処理中..." },
        { "Query Editor", "クエリ・エディタ" },

        { "ConnectingToDatabase", "データベースに接続しています..." },
        { "StatementStillRunning", "このウィンドウでは、現在 SQL 文の実行中です。ウィンドウを 閉じると、SQL 文が中断されます。\n" + 
                                    "ウィンドウを閉じてもよろしいですか ?" },
        { "WARNING_EXIT_ON_ERROR", "警告 : Interactive SQL は、SQL 文の実行に失敗した場合に終了するように設定されています。" },
        //
        // Describe
        //
        { "DescribeColumn", "カラム" },
        { "DescribeType", "タイプ" },
        { "DescribeNullable", "Null 入力可能" },
        { "DescribeArgumentName", "パラメータ" },
        { "DescribeIn", "In" },
        { "DescribeInOut", "入力／出力" },
        { "DescribeOut", "Out" },
        { "DescribeReturn", "戻り値" },
        { "DescribeResult", "結果" },
        { "DescribeUnknown", "不明" },
        { "DescribePrimaryKey", "プライマリ・キー" },
        { "DescribeIndexName", "インデックス名" },
        { "DescribeIndexColumns", "カラム" },
        { "DescribeIndexUnique", "ユニーク" },
        { "DescribeIndexType", "タイプ" },
        { "DescribeIndexTypeStatistic", "統計情報" },
        { "DescribeIndexTypeClustered", "クラスタード" },
        { "DescribeIndexTypeHashed", "ハッシュド" },
        { "DescribeIndexTypeOther", "送信失敗。エラー番号 = %1!d! です。" },
        //
        // Version comparison
        //
        { "CompareVersions", "バージョンの比較" },
        { "SaveChangesBeforeDIFF", "ファイルへの変更内容が保存されていません。\nバージョンを変更する前に変更を保存しますか ?" },
        { "CheckedIn", "チェック・イン" },
        { "CheckedOut", "チェック・アウト" },
        //
        // Password change
        //
        { "MSG_AND_CHANGE_PWD_PROMPT", "{0}\nデータベース・パスワードを変更しますか ?" },
        { "PWD_WAS_UPDATED", "パスワードは更新されました。" },
        { "PWD_WAS_NOT_UPDATED", "パスワードは更新されませんでした。" },
        { "PWD_WAS_NOT_UPDATED_WITH_MSG", "パスワードは更新されませんでした。\n{0}" },
        { "NEW_PWD_LABEL", "新しいパスワード(&N) :" },
        { "CONFIRM_PWD_LABEL", "パスワードの確認(&C) :" },
        { "PASSWORDS_DONT_MATCH", "入力されたパスワードが一致しません。" },

        //
        // Error reporting
        //
        { "ERROR_REPORTING_TITLE", "内部エラー" },
        { "ERROR_REPORTING_PRODUCT_NAME", "SQL Anywhere" }
    };


    /**
     * Returns the static _contents array itself rather than building a new one. Every call
     * therefore yields the same array object, and the rows are in the order they are written
     * above.
     */
    @Override
    public Object[][] getContents() { return _contents; }
}
