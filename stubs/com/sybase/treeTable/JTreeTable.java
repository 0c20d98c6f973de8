// Stand-in for the Sybase tree-table component; only its name is needed (the Query Editor menu checks that the class loads).
package com.sybase.treeTable;

import javax.swing.JTable;

public class JTreeTable extends JTable {
}
