package sybase.isql;

import com.sybase.customization.Customizable;
import com.sybase.customization.CustomizationPage;
import com.sybase.customization.CustomizeDialog;
import com.sybase.customization.CustomizerHost;
import com.sybase.util.DialogUtils;

import javax.swing.Icon;
import javax.swing.JPanel;

abstract class BasePage extends JPanel implements Customizable,
    CustomizationPage {

  BasePage(CustomizeDialog parent, ISQLConnection connection) {
    super();
    _parent = parent;
    _connection = connection;
  }

  public CustomizationPage[] getCustomizationPages() {
    return new CustomizationPage[] {this};
  }

  public Icon getCustomizationGroupIcon() {
    return null;
  }

  public String getCustomizationGroupTitle() {
    return this.getTitle();
  }

  public abstract void acceptChanges();

  public void rejectChanges() {}

  public CustomizerHost getCustomizerHost() {
    return null;
  }

  public void setCustomizerHost(CustomizerHost host) {}

  public void initialize() {}

  /**
   * Remove references to all components in this page before being reused or
   * released
   */
  public void destroy() {
    DialogUtils.removeComponents(this);
    _parent = null;
    _connection = null;
  }

  /**
   * Validate any changes that have been made on this page.
   *
   * @return <code>true</code> if the user can continue now, <code>false</code> if the user
   *   should stay on the current page (eg the customizer cannot apply the
   *   changes because of invalid information)
   */
  public boolean validateChanges() {
    return true;
  }

  protected CustomizeDialog _parent;
  protected ISQLConnection _connection;
}
