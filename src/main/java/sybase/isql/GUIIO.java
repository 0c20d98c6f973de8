/*
 * Implements IO with Swing dialogs for messages, error details, option prompts, row-data prompts,
 * progress and read-only tables. The frame given at construction is used until destroy clears it;
 * after that, dialogs attach to the window manager's active frame and progress updates are
 * dropped. Plain messages are moved onto the event dispatch thread, while everything else runs on
 * the calling thread.
 */
package sybase.isql;

import com.sybase.util.DetailsErrorDialog;
import com.sybase.util.SybOptionPane;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

class GUIIO implements IO
{
    private ParentFrame _parent = null;

    GUIIO(ParentFrame parentFrame)
    {
        _parent = parentFrame;
    }

    void destroy()
    {
        _parent = null;
    }

    // Without a parent frame the active frame is used.
    private JFrame getParentFrame()
    {
        if (_parent == null)
            return ((JFrame)WindowManager.getWindowManager().getActiveJFrame());

        return _parent;
    }

    /**
     * A caller off the dispatch thread blocks in invokeAndWait until openDialog returns. An
     * exception thrown by openDialog, or an interrupt while waiting, is swallowed.
     */
    public void writeln(final String str, final int messageType)
    {
        Toolkit.getDefaultToolkit().getSystemEventQueue();

        if (EventQueue.isDispatchThread())
            openDialog(str, messageType);
        else
        {
            try
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        openDialog(str, messageType);
                    }
                });
            } catch (InvocationTargetException e)
            {
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    /**
     * Unlike the plain writeln, this opens the details dialog directly on the calling thread,
     * using the exception's localized message as the detail text.
     */
    public void writeln(Exception e, String str, int messageType)
    {
        String title = ISQLResource.getISQLString(GeneralResources.getName(),
            "Interactive SQL"); //NOI18N
        DetailsErrorDialog.showDetailsErrorDialog(getParentFrame(), title, str,
            e.getLocalizedMessage(), null);
    }

    // Maps IO message types (1 warning, 2 error) to option pane icon types.
    private int convertMessageType(int messageType)
    {
        // For example, messageType 1 yields 2, messageType 2 yields 0, and any other value, such
        // as 0, yields 1.
        int iconType = 0;

        switch (messageType)
        {
            case 1:
                iconType = 2;
                break;

            case 2:
                iconType = 0;
                break;

            default:
                iconType = 1;
                break;
        }

        return iconType;
    }

    private void openDialog(String str, int messageType)
    {
        int iconType = convertMessageType(messageType);

        String title = ISQLResource.getISQLString(GeneralResources.getName(),
            "Interactive SQL"); //NOI18N

        // For errors only, the bell sounds if a connection belongs to this IO and its bell option
        // is on.
        if (messageType == 2)
        {
            ISQLConnection conn = isql.getConnectionFromIO(this);
            if (conn != null
                && Preferences.getBooleanOption(conn, "bell"))
            {
                Toolkit.getDefaultToolkit().beep();
            }
        }

        SybOptionPane.showMessageDialog(getParentFrame(), str, title,
            iconType);
    }

    // NOTE: Uses SybOptionPane in order to display an arbitrary set of
    // option buttons.

    public int promptForOption(int messageType,
                               String title,
                               String message,
                               String[] options,
                               int initValue)
    {
        // In quiet mode no dialog opens, and initValue is returned as the answer.
        int result = initValue;

        if (isql.options.quiet)
            return (result);

        int icon = convertMessageType(messageType);

        if (title == null)
        {
            title = ISQLResource.getISQLString(GeneralResources.getName(),
                "Interactive SQL"); //NOI18N
        }

        // options[initValue] is the preselected button, so initValue must be a valid index into
        // options. For example, closing the dialog with initValue 1 still returns 1.
        int selection = SybOptionPane.showOptionDialog(getParentFrame(),
            message, title, 0, icon, null, options,
            options[initValue]);
        // -1 means the dialog was closed without a choice
        if (selection != -1)
            result = selection;

        return (result);
    }

    // Use PromptDialog for this method.
    public int promptForOptionWithAccessory(int messageType, String title,
        String message, String[] options, int initValue, int focusValue,
        JComponent accessory, String[] data)
    {
        // Quiet mode returns initValue unchanged; otherwise the result of PromptDialog replaces
        // it.
        if (!isql.options.quiet)
        {
            initValue = PromptDialog.create(getParentFrame(), messageType,
                title, message, options, initValue, focusValue, accessory,
                data);
        }

        return initValue;
    }

    public void promptForData(String title, final String[] headings,
        Class[] classes, Object[] data, int sqlType,
        IODataClient obj)
    {
        RowDataPrompt.create(getParentFrame(), title, headings, classes, data,
            sqlType, obj);
    }

    public void showProgress(String message, int completed)
    {
        // Progress is shown only while a parent frame is held; without one, the update is dropped.
        if (_parent != null)
            _parent.showProgress(message, completed);
    }

    // Shows the table in a modal dialog
    public void displayTable(String tableName, String[] headings,
        String[][] data)
    {
        GUIDisplayTable.create(getParentFrame(), tableName, headings, data);
    }
}
