// Stand-in for the Sybase Central editor library's Editor: the interface the text editors implement.
package com.sybase.central.editor;

public interface Editor {
}
