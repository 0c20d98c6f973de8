package sybase.isql;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

class MRUList
{
    // Class MRUList provides a way to remember where the most
    // recently used SQL files are.

    private static final int MAX_SIZE = 4;

    private Vector<String> _v = new Vector<String>();

    MRUList(String s)
    {
        if (s != null && s.length() > 0)
        {
            String sep = java.lang.System.getProperty("path.separator");
            StringTokenizer st = new StringTokenizer(s, sep);
            File file;

            while (st.hasMoreTokens())
            {
                file = new File(st.nextToken());
                if (file.exists() && file.isFile())
                {
                    _v.add(file.toString());
                }
            }
        }
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        String sep = java.lang.System.getProperty("path.separator");

        if (_v != null)
        {
            for (int i = 0, size = _v.size(); i < size; i++)
            {
                if (i > 0)
                {
                    sb.append(sep);
                }
                sb.append(_v.elementAt(i).toString());
            }
        }

        return sb.toString();
    }

    void addOpenedFile(File file)
    {
        // This method is called when an existing file is opened.
        // If the filename is already in the list, leave the list
        // unchanged.  If not, add the new file to the top position,
        // and if the list then holds MAX_SIZE entries, throw out
        // the last one.

        boolean found = false;

        for (int i = 0, size = _v.size(); i < size; i++)
        {
            if (_v.elementAt(i).toString().equalsIgnoreCase(file.toString()))
            {
                found = true;
                break;
            }
        }

        if (!found)
        {
            _v.insertElementAt(file.toString(), 0);
            if (_v.size() == MAX_SIZE)
            {
                _v.removeElementAt(MAX_SIZE - 1);
            }
        }
    }


    void addSavedFile(File file)
    {
        // This method is called when a file is saved; it may be an
        // existing file or the file may not have existed before.
        // If the filename is already in the list, remove it first
        // and then add it at the top.  If the list then holds
        // MAX_SIZE entries, remove the last item.

        for (int i = 0, size = _v.size(); i < size; i++)
        {
            if (_v.elementAt(i).toString().equalsIgnoreCase(file.toString()))
            {
                _v.removeElementAt(i);
                break;
            }
        }

        _v.insertElementAt(file.toString(), 0);
        if (_v.size() == MAX_SIZE)
        {
            _v.removeElementAt(MAX_SIZE-1);
        }
    }

    int getCount()
    {
        return _v.size();
    }

    String getFile(int index)
    {
        return _v.elementAt(index).toString();
    }
}
