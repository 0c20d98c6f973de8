/*
 * Builds the Interactive SQL pages of the Options dialog as one Customizable array, each page
 * created with the same dialog and connection.
 */
package sybase.isql;

import com.sybase.customization.Customizable;
import com.sybase.customization.CustomizeDialog;

/**
 * Supplies the Interactive SQL pages of the Options dialog.
 */
class OptionsPageController
{
	static Customizable[] getCustomizableComponents( CustomizeDialog dialog, ISQLConnection connection )
	{
		// The dialog receives the pages in this array order, starting with GeneralPage.
		return new Customizable[] {
			new GeneralPage( dialog, connection ),
			new ResultsPage( dialog, connection ),
			new ImportExportPage( dialog, connection ),
			new MessagesPage( dialog, connection ),
			new PlanPage( dialog, connection ),
			new SourceControlPage( dialog, connection )
		};
	}
}
