/*
 * Japanese menu text for the Interactive SQL window, held as one static table of key and label
 * pairs that getContents hands back. The keys are English menu labels, command identifiers such as
 * "SCCOpen" or "PRINT_QUERY", and hint sentences; the values are the Japanese text shown in their
 * place. The table is built once when the class loads and is never changed by this class.
 */
package sybase.isql;

/**
 * Adds no behaviour of its own beyond the table: it only overrides getContents so the base class
 * can look labels up by key.
 */
public class MenuResources_ja extends MenuResourcesBase {
    static final Object _contents[][] = {{"File", "\u30D5\u30A1\u30A4\u30EB(&F)"},
        {"New", "\u65B0\u898F(&N)"}, {"Open...", "\u958B\u304F(&O)..."},{"OpenPlan", "\u30D7\u30E9\u30F3\u3092\u958B\u304F(&E)..."}, {"Close Window", "\u30A6\u30A3\u30F3\u30C9\u30A6\u3092\u9589\u3058\u308B(&C)"},
        {"Save", "\u4FDD\u5B58(&S)"}, {"SavePlan", "\u30D7\u30E9\u30F3\u306E\u4FDD\u5B58(&V)..."},{"SourceControl", "\u30BD\u30FC\u30B9\u5236\u5fa1(&T)"},{"Save As...", "\u540D\u524D\u3092\u4ED8\u3051\u3066\u4FDD\u5B58(&A)..."},
        {"PRINT_QUERY","\u5370\u5237(&P)..."},{"Run Script...", "\u30B9\u30AF\u30EA\u30D7\u30C8\u306E\u5B9F\u884C(&R)..."}, {"Exit", "\u7D42\u4E86(&X)"}, {"SCCOpen", "\u30BD\u30FC\u30B9\u5236\u5FA1\u30D7\u30ED\u30B8\u30A7\u30AF\u30C8\u3092\u958B\u304F(&P)..."},{"SCCGet", "\u53D6\u5F97(&G)..."},{"SCCCheckOut", "\u30C1\u30A7\u30C3\u30AF\u30FB\u30A2\u30A6\u30C8(&O)..."},
        {"SCCCheckIn", "\u30C1\u30A7\u30C3\u30AF\u30FB\u30A4\u30F3(&I)..."},{"SCCUndoCheckout", "\u30C1\u30A7\u30C3\u30AF\u30FB\u30A2\u30A6\u30C8\u306E\u53D6\u308A\u6D88\u3057(&U)..."},{"SCCDiff", "\u30D0\u30FC\u30B8\u30E7\u30F3\u306E\u6BD4\u8F03(&C)..."},{"SCCHistory","\u5C65\u6B74(&H)..."},{"SCCProperties", "\u30D7\u30ED\u30D1\u30C6\u30A3(&R)..."},{"SCCRun","\u30BD\u30FC\u30B9\u5236\u5fa1\u30DE\u30CD\u30FC\u30B8\u30E3\u306E\u5B9F\u884C(&M)"},
        {"Edit", "\u7DE8\u96C6(&E)"}, {"Undo", "\u5143\u306B\u623B\u3059(&U)"}, {"Redo", "\u3084\u308A\u76F4\u3057(&R)"},
        {"Cut", "\u5207\u308A\u53D6\u308A(&T)"}, {"Copy", "\u30B3\u30D4\u30FC(&C)"}, {"Paste", "\u8CBC\u308A\u4ED8\u3051(&P)"},
        {"Delete", "\u524A\u9664(&D)"},{"Clear SQL","SQL \u306E\u30AF\u30EA\u30A2(&S)"},{"Insert File...","\u30D5\u30A1\u30A4\u30EB\u306E\u633F\u5165(&I)..."},{"SelectAll", "\u3059\u3079\u3066\u9078\u629E(&A)"},
        {"FindReplace", "\u691C\u7D22\uFF0F\u7F6E\u63DB(&F)..."},
        {"FindNext", "\u6B21\u3092\u691C\u7D22(&N)"}, {"GoToLine","\u79FB\u52D5(&G)..."}, {"SQL", "SQL(&S)"},
        {"Execute", "\u5B9F\u884C(&E)"}, {"Execute SQL statement(s)", "SQL \u6587\u306E\u5B9F\u884C"},
        {"Execute Selection", "\u9078\u629E\u306E\u5B9F\u884C(&X)"},{"Execute selected statement(s)", "\u9078\u629E\u3057\u305F\u6587\u306E\u5B9F\u884C"},
        {"GetPlan", "\u30D7\u30E9\u30F3\u306E\u53D6\u5F97(&G)"},{"GetPlanHint", "\u9078\u629E\u3057\u305F\u6587\u306E\u30D7\u30E9\u30F3\u3092\u53D6\u5F97"},{"Stop", "\u505C\u6B62(&S)"}, {"Interrupt the SQL statement", "SQL \u6587\u306E\u4E2D\u65AD"},
        {"Previous SQL", "\u524D\u306E SQL(&P)"}, {"Recall previous SQL statement", "\u524D\u306E SQL \u6587\u306E\u518D\u547C\u3073\u51FA\u3057"},
        {"History", "\u5C65\u6B74(&H)..."}, {"Open a list of past SQL statements", "\u904E\u53BB\u306E SQL \u6587\u306E\u30EA\u30B9\u30C8\u3092\u958B\u304F"},
        {"Next SQL", "\u6B21\u306E SQL(&N)"}, {"Recall next SQL statement", "\u6B21\u306E SQL \u6587\u306E\u518D\u547C\u3073\u51FA\u3057"},
        {"Start Logging...", "\u30ED\u30AE\u30F3\u30B0\u306E\u958B\u59CB(&L)..."}, {"Save all executed SQL statements to a file", "\u5B9F\u884C\u3057\u305F SQL \u6587\u3092\u3059\u3079\u3066\u30D5\u30A1\u30A4\u30EB\u306B\u4FDD\u5B58"},
        {"Stop Logging", "\u30ED\u30AE\u30F3\u30B0\u306E\u505C\u6B62(&O)"}, {"Stop saving SQL statements to the log file", "\u30ED\u30B0\u30FB\u30D5\u30A1\u30A4\u30EB\u3078\u306E SQL \u6587\u306E\u4FDD\u5B58\u3092\u505C\u6B62"},
        {"Connect", "\u63A5\u7D9A(&C)..."},{"Disconnect", "\u5207\u65AD(&D)"},
        {"Data", "\u30C7\u30FC\u30BF(&D)"},{"Export...","\u30A8\u30AF\u30B9\u30DD\u30FC\u30C8(&E)..."},{"Import...","\u30A4\u30F3\u30DD\u30FC\u30C8(&I)..."},
        {"Tools", "\u30C4\u30FC\u30EB(&T)"}, 
        {"Lookup Table Name","\u30C6\u30FC\u30D6\u30EB\u540D\u306E\u30EB\u30C3\u30AF\u30A2\u30C3\u30D7(&L)..."},
        {"Lookup Procedure Name","\u30D7\u30ED\u30B7\u30FC\u30B8\u30E3\u540D\u306E\u30EB\u30C3\u30AF\u30A2\u30C3\u30D7(&P)..."},
        {"Edit Query","\u30AF\u30A8\u30EA\u306E\u7DE8\u96C6(&E)"},
        {"IndexConsultant","\u30A4\u30F3\u30C7\u30C3\u30AF\u30B9\u30FB\u30B3\u30F3\u30B5\u30EB\u30BF\u30F3\u30C8(&I)"}, {"Options...", "\u30AA\u30D7\u30B7\u30E7\u30F3(&O)..."},
        {"Window", "\u30A6\u30A3\u30F3\u30C9\u30A6(&W)"}, {"(None)","(\u306A\u3057)"}, {"New Window","\u65B0\u3057\u3044\u30A6\u30A3\u30F3\u30C9\u30A6(&N)"},
        {"Help", "\u30D8\u30EB\u30D7(&H)"}, {"Index", "Interactive SQL \u30D8\u30EB\u30D7(&H)"},
        {"SQL Syntax", "SQL \u69CB\u6587(&S)"},
        {"OnlineResources","iAnywhere \u30AA\u30F3\u30E9\u30A4\u30F3\u30FB\u30EA\u30BD\u30FC\u30B9(&O)"},
        {"About","Interactive SQL \u306B\u3064\u3044\u3066(&A)"},{"CheckForSoftwareUpdates","\u66f4\u65b0\u306e\u30c1\u30a7\u30c3\u30af(&U)"}
    };

    /**
     * Returns the static array itself rather than a copy, so every call yields the same instance
     * and a change made by one caller is seen by all later callers.
     */
    public Object[][] getContents() {
        return _contents;
    }
    
}
