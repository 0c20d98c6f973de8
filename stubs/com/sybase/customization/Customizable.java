// Stand-in for the Sybase customization library's Customizable: something that contributes pages to the Options dialog.
package com.sybase.customization;

import javax.swing.Icon;

public interface Customizable {
    CustomizationPage[] getCustomizationPages();

    Icon getCustomizationGroupIcon();

    String getCustomizationGroupTitle();

    CustomizerHost getCustomizerHost();

    void setCustomizerHost(CustomizerHost host);
}
