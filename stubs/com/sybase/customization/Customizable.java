// Stand-in for the Sybase customization library's Customizable: something that contributes pages to the Options dialog.
package com.sybase.customization;

public interface Customizable {
    CustomizationPage[] getCustomizationPages();
}
