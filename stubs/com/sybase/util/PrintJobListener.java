// Stand-in for the Sybase utility library's PrintJobListener: progress callbacks of a print job.
package com.sybase.util;

import java.awt.print.PrinterException;

public interface PrintJobListener {
    void printingStarted();

    void printingStopped();

    void printingPage(int pageNumber);

    void printerException(PrinterException e);
}
