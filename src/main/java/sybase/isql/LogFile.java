package sybase.isql;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

// Encapsulates a log file.
//
class LogFile
{
    // We use the Writer-based class for easy way to write Strings
    // instead of converting these to byte[] first.
    private OutputStreamWriter _file       = null;

    // If we can't write to the log file, just declare that problem
    // once.
    private boolean            _warnAboutLogFailures = true;

    // Opens a log file, using the given IO instance to print errors as
    // they occur.
    // Returns true iff the open succeeded.
    //
    boolean open(String filename,
                 boolean append,
                 IO io)
    {
        // If we're already open, close the old file.
        if (_file != null)
        {
            close(io);
        }

        try
        {
            FileOutputStream fos  = new FileOutputStream(filename, append);
            _file = new OutputStreamWriter(fos);
        }
        catch (IOException e)
        {
            io.writeln(ISQLResource.getFormattedString(
                ErrorMessages.getName(),
                "Could not create/open log file.\n{0}",
                e.getMessage()),
                2);
            _file = null;
        }

        return (_file != null);
    }

    // Returns true iff the log file is open.
    //
    boolean isOpen()
    {
        return (_file != null);
    }

    // Writes the given string, then prints a newline.
    // Also passes the given IO for errors.
    //
    void write(String s, IO io)
    {
        if (_file != null)
        {
            try
            {
                _file.write(s);
                _file.write("\n");

                // Flush so each entry reaches the file immediately.
                _file.flush();
            }
            catch (IOException e)
            {
                if (_warnAboutLogFailures)
                {
                    _warnAboutLogFailures = false;
                    io.writeln(ISQLResource.getFormattedString(
                        ErrorMessages.getName(),
                        "Could not write to log file.\n{0}\nFurther errors " +
                        "writing to this file will not be reported.",
                        e.getMessage()),
                        2);
                }
            }
        }
    }

    // Closes this log file, using the given IO instance to print any
    // errors.
    //
    void close(IO io)
    {
        if (_file != null)
        {
            try
            {
                _file.close();
                _file = null;
            }
            catch (IOException e)
            {
                io.writeln(ISQLResource.getFormattedString(
                    ErrorMessages.getName(),
                    "Could not close log file.\n{0}",
                    e.getMessage()),
                    2);
            }
        }
    }

}
