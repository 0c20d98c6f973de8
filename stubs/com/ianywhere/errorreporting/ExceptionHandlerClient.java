// Stand-in for the error-reporting library's ExceptionHandlerClient: what the application tells the error reporter about itself.
package com.ianywhere.errorreporting;

import java.awt.Image;
import java.io.PrintStream;

import javax.swing.JFrame;

public interface ExceptionHandlerClient {

    boolean useGUI();

    void printApplicationInformation(PrintStream printStream);

    String getDefaultFileName();

    JFrame getParent();

    String getDialogTitle();

    String getContactInformation();

    String getApplicationInformation();

    String getVendorName();

    String getProductName();

    String getApplicationName();

    int getApplicationVersionMajor();

    int getApplicationVersionMinor();

    int getApplicationVersionPatch();

    int getApplicationVersionBuild();

    String getModuleName();

    int getModuleVersionMajor();

    int getModuleVersionMinor();

    int getModuleVersionPatch();

    int getModuleVersionBuild();

    Image getIconImage();

    boolean showCheckForUpdates();

    String getCheckForUpdatesURL();

    boolean showErrorReporter();

    boolean showTechSupportLink();

    String getTechSupportURL();

    String getErrorReportingServiceSubmissionURL();

    String getErrorReportingServiceStatusURL();

    String getDataCollectionPolicyURL();
}
