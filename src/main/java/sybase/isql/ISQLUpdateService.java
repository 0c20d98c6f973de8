/*
 * Gives the application three entry points to the update service, all keyed by one fixed
 * application identifier. Each check runs on a fresh client from the factory and destroys it
 * before returning. The customizable object is requested only after the help manager's folder,
 * prefix and suffix are passed to the client class.
 */
package sybase.isql;

import com.sybase.customization.Customizable;

import ianywhere.updateService.ASAUpdateServiceClientFactory;
import ianywhere.updateService.UpdateServiceClient;

import java.awt.Frame;

class ISQLUpdateService
{
	/**
	 * Evaluates to the prefix, a space and the digits 10; every factory and customizable lookup
	 * here uses this same value.
	 */
	final static String APPLICATION_ID = "DBISQL " + Integer.toString(10); 
    static void checkForUpdates()
    {
        UpdateServiceClient usc = ASAUpdateServiceClientFactory.
                getInstance(APPLICATION_ID, false);
        usc.checkForUpdates();
        usc.destroy();
    }

    static void showCheckForUpdatesDialog(Frame parent)
    {
        UpdateServiceClient usc = ASAUpdateServiceClientFactory.
                getInstance(APPLICATION_ID, false);
        usc.showCheckForUpdatesDialog(parent);
        usc.destroy();
    }

    static Customizable getCustomizable()
    {
        //set the help folder
        
        UpdateServiceClient.setHelpFolder(ISQLHelpManager.getHelpFolder(), ISQLHelpManager.getHelpPrefix(), ISQLHelpManager.getHelpSuffix());
        return UpdateServiceClient.getCustomizable(APPLICATION_ID);
    }
}
