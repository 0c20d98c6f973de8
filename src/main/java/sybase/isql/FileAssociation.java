package sybase.isql;

import com.sybase.util.win32.Registry;

class FileAssociation
{
    static void create(String[] extensions, String description, String id,
        String icon, String command)
    {
        // create the association between the extension and identifier
        for (int i = 0; i < extensions.length; ++i)
        {
            if (!Registry.createKey(2, extensions[i]))
            {
            }
            if (!Registry.setValue(2, extensions[i],
                null, id))
            {
            }
        }
        // create the identifier information
        Registry.createKey(2, id);
        Registry.setValue(2, id, null, description);
        // create the icon information
        Registry.createKey(2, id + "\\DefaultIcon"); //NOI18N
        Registry.setValue(2, id + "\\DefaultIcon",  //NOI18N
            null, icon);
        // create the launch information
        Registry.createKey(2, id + "\\shell\\open\\command"); //NOI18N
        Registry.setValue(2, id + "\\shell\\open\\command",  //NOI18N
            null, command);
    }
}
