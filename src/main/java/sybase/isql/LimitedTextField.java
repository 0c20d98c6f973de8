/*
 * A single-line Swing text field that rejects any insertion that would push its text past a fixed
 * length, beeping instead; its constructor installs a document whose insertString override does
 * the check.
 */
package sybase.isql;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class LimitedTextField
    extends JTextField
{
    LimitedTextField(int maxLength)
    {
        super();
        setDocument(new LimitedDocument(maxLength));
    }

    static class LimitedDocument
        extends PlainDocument
    {
        int _limit;

        LimitedDocument(int limit)
        {
            super();
            _limit = limit;
        }

        @Override
        public void insertString(int offset, String str, AttributeSet attr)
            throws BadLocationException
        {
            // A null string inserts nothing and does not beep.
            if (str != null)
            {
                // The whole string is accepted or rejected, never cut short: with limit 10 and 8
                // characters present, pasting 3 gives 11 and is refused.
                if (this.getLength() + str.length() <= _limit)
                {
                    super.insertString(offset, str, attr);
                }
                else
                {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        }
    }
}
