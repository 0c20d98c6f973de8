// Stand-in for the Sybase customization library's CustomizerHost: the application that builds the Options dialog.
package com.sybase.customization;

import java.awt.Window;

public interface CustomizerHost {
    CustomizeDialog getCustomizeDialog(Window parent);
}
