// Stand-in for the Sybase Central editor library's AsynchronousTaskListener: told when a background load into an editor fails.
package com.sybase.central.editor;

public interface AsynchronousTaskListener {
    void loadFailed(Throwable t, Editor editor);
}
