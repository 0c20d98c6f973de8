/*
 * Simplified Chinese menu text for the Interactive SQL window, kept as a static table of key and
 * label pairs that getContents returns. It uses the same keys as the other language tables.
 */
package sybase.isql;

/**
 * Holds only the table; the base class does any lookup by key.
 */
public class MenuResources_zh_CN extends MenuResourcesBase {
    /**
     * Unlike the Japanese table, the labels are written as literal Chinese characters, so the
     * source must be compiled with an encoding that reads them as written. Keys stay English and
     * must match the other tables exactly. Labels keep the "(&letter)" suffix, and "(None)" maps
     * to text in full-width parentheses.
     */
    static final Object _contents[][] = {{"File", "文件(&F)"},
        {"New", "新建(&N)"}, {"Open...", "打开(&O)..."},{"OpenPlan", "打开计划(&E)..." },{"Close Window", "关闭窗口(&C)"},
        {"Save", "保存(&S)"}, {"SavePlan", "保存计划(&V)..."},{"SourceControl", "源代码控制(&T)"},{"Save As...", "另存为(&A)..." },
        {"PRINT_QUERY", "打印(&P)..."},{"Run Script...", "运行脚本(&R)..."}, {"Exit", "退出(&X)"},
        {"SCCOpen","打开源代码控制项目(&P)..."},{"SCCGet", "获取(&G)..."},{"SCCCheckOut", "签出(&O)..."},
        {"SCCCheckIn", "签入(&I)..."},{"SCCUndoCheckout", "撤消签出(&U)..."},{"SCCDiff", "比较版本(&C)..."},{"SCCHistory","历史记录(&H)..." },{"SCCProperties", "属性(&R)..."},{"SCCRun","运行源代码控制管理器(&M)"},
        {"Edit", "编辑(&E)"}, {"Undo", "撤消(&U)"}, {"Redo", "恢复(&R)"},
        {"Cut", "剪切(&T)"}, {"Copy", "复制(&C)"}, {"Paste", "粘贴(&P)"},
        {"Delete", "删除(&D)"},{"Clear SQL", "清除 SQL(&S)"},{"Insert File...", "插入文件(&I)..."},{"SelectAll", "全选(&A)"},
        {"FindReplace", "查找/替换(&F)..."}, 
        {"FindNext", "查找下一个(&N)"}, {"GoToLine", "转到(&G)..."}, {"SQL", "SQL(&S)"},
        {"Execute", "执行(&E)"}, {"Execute SQL statement(s)", "执行 SQL 语句"},
        {"Execute Selection", "执行所选内容(&X)"},{"Execute selected statement(s)", "执行所选语句"},
        {"GetPlan", "获取计划(&G)"},{"GetPlanHint", "获取用于所选语句的计划"},{"Stop", "停止(&S)"}, {"Interrupt the SQL statement", "中断 SQL 语句"},
        {"Previous SQL", "上一个 SQL(&P)"}, {"Recall previous SQL statement", "重新调用前一 SQL 语句"},
        {"History", "历史记录(&H)..."}, {"Open a list of past SQL statements", "打开过去的 SQL 语句的列表"},
        {"Next SQL", "下一个 SQL(&N)"}, {"Recall next SQL statement", "重新调用下一 SQL 语句"},
        {"Start Logging...", "开始记录(&L)..."}, {"Save all executed SQL statements to a file", "将所有执行过的 SQL 语句保存到文件"},
        {"Stop Logging", "停止记录(&O)"}, {"Stop saving SQL statements to the log file", "停止将 SQL 语句保存到日志文件"},
        {"Connect", "连接(&C)..."},{"Disconnect", "断开连接(&D)"},{"Data","数据(&D)"},
        {"Export...","导出(&E)..."},{"Import...","导入(&I)..."},{"Tools", "工具(&T)"},{"Lookup Table Name","查寻表名(&L)..."},
        {"Lookup Procedure Name","查寻过程名(&P)..."},
        {"Edit Query","编辑查询(&E)"},{"IndexConsultant","索引顾问(&I)"},{"Options...", "选项(&O)..."},
        {"Window", "窗口(&W)"},{"(None)", "（无）" },{"New Window", "新建窗口(&N)"},
        {"Help", "帮助(&H)"}, {"Index", "Interactive SQL 帮助(&H)"},
        {"SQL Syntax", "SQL 语法(&S)" },{"OnlineResources", "iAnywhere 在线资源(&O)" },
        {"About", "关于 Interactive SQL(&A)"},{"CheckForSoftwareUpdates", "检查更新(&U)" }
    };

    /**
     * Returns the shared static array itself, not a copy.
     */
    public Object[][] getContents() {
        return _contents;
    }
    
}
