// Stand-in for the software update service client: no update information can be had here.
package ianywhere.updateService;

import java.awt.Frame;

import javax.swing.JOptionPane;

import com.sybase.customization.Customizable;
import com.sybase.customization.CustomizationPage;

public class UpdateServiceClient {

    UpdateServiceClient() {
    }

    public static void setHelpFolder(String folder, String prefix, String suffix) {
    }

    // the update options: none, as there is no update service
    public static Customizable getCustomizable(String applicationId) {
        return new Customizable() {
            public CustomizationPage[] getCustomizationPages() {
                return new CustomizationPage[0];
            }
        };
    }

    // a background check finds nothing to report
    public void checkForUpdates() {
    }

    public void showCheckForUpdatesDialog(Frame parent) {
        JOptionPane.showMessageDialog(parent, "No update information can be had: the update service is not available.",
                "Check for Updates", JOptionPane.INFORMATION_MESSAGE);
    }

    public String getUpdateURL() {
        return null;
    }

    public void destroy() {
    }
}
