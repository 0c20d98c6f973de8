// Stand-in for the error-reporting library's ExceptionHandlerClient: what the application tells the error reporter about itself.
package com.ianywhere.errorreporting;

import javax.swing.JFrame;

public interface ExceptionHandlerClient {

    boolean useGUI();

    JFrame getParent();

    String getDialogTitle();

    String getContactInformation();

    String getApplicationInformation();
}
