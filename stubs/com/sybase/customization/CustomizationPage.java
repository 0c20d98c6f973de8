// Stand-in for the Sybase customization library's CustomizationPage: one page (tab) of the Options dialog.
package com.sybase.customization;

import java.awt.Component;

public interface CustomizationPage {
    String getTitle();

    Component getComponent();

    /** Loads the current settings into the page; called before the dialog is shown. */
    void initialize();

    /** False when the page's values cannot be accepted (the dialog then stays open on that page). */
    boolean validateChanges();

    void acceptChanges();

    void rejectChanges();

    void showHelp();

    /** The page became the current one: refresh help that is already showing. */
    void updateHelp();

    void destroy();
}
