/*
 * Keeps a bounded, navigable list of earlier SQL commands and stores it as a properties file in
 * the user's home directory. Commands enter through add, which skips a repeat of the newest entry,
 * drops the oldest when full and puts the cursor past the end; canMove, move and moveTo then step
 * that cursor within the list. Before writing, save passes each entry through filterPasswords,
 * which splits it into statements with the nested SQLTokenizer and has filterStatement mask
 * credentials in recognized statements. Entries are written keyed by list index, and load reads
 * them back by counting from 0. Save and load failures are reported through isql's default output
 * and are not thrown.
 */
package sybase.isql;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

class History
{
  /**
   * Direction values for canMove, also usable as the delta for move; BACK steps to a lower index,
   * toward older entries.
   */
  final static int BACK    = -1;
  final static int FORWARD =  1;
  
  private final static String FILENAME = ".isqlHistory10";
  
  private final static int DEFAULT_MAXIMUM_SIZE = 50;

  /**
   * Oldest command at index 0 and newest at the end, since add appends and evicts from the front.
   */
  private Vector <HistoryItem> _list = new Vector<HistoryItem>();
  // If (_current == <the size of the list>) then the current position is at the top,
  // otherwise it is at the index into _list of the current command.
  private int _current = 0;
  
  /**
   * Checked only by add: when the list holds exactly this many items, the oldest is removed before
   * appending.
   */
  private int _maximumSize = DEFAULT_MAXIMUM_SIZE;
  
  
  void clear()
  {
    _list.clear();
  }
  
  
  /**
   * Only the newest entry is compared, so a repeat of an older command is still appended: with [a,
   * b], adding b changes nothing while adding a gives [a, b, a]. A skipped duplicate leaves
   * _current untouched.
   */
  void add(HistoryItem item)
  {
    // Don't add duplicates.
    if (_list.size() <= 0
        || !item.sql.equals(_list.elementAt(_list.size() - 1).sql))
    {
      // Evicting index 0 first keeps the size at _maximumSize, so a 51st distinct command pushes
      // out the first.
      if (_list.size() == _maximumSize)
      {
        _list.removeElementAt(0);
      }

      _list.addElement(item);
      // Puts the cursor at the top, one past the newest item, so the next BACK move lands on the
      // command just added.
      _current = _list.size();
    }
  } // add  
  
  
  /** 
    * @throws IllegalArgumentException if the index is out of bounds.
    */
  void removeItemAt(int index)
  {
    if (index < 0 || index >= _list.size())
    {
      throw new IllegalArgumentException("Index is " + index
          + ", but must be between 0 and " + (_list.size() - 1));
    }
    else
    {
      _list.remove(index);
      // At the top (_current equal to the old size) any removal decrements _current, so it stays
      // at the top; removing an item before the current one shifts the current item down one slot,
      // and _current follows it.
      if (index < _current)
      {
        // Keep the same item as the current item.
        _current--;
      }
      else if (index == _current)
      {
        // Removing the current item advances _current by one and clamps it to the last index: with
        // [a, b, c, d] at 1, removing 1 leaves [a, c, d] with _current 2 (d); with [a, b, c] at 1
        // it ends at 1 (c).
        _current++;
        if (_current >= _list.size())
        {
          _current = _list.size() - 1;
        }
      }
      // Else // The deleted item was after the current
      // position.  No change necessary.
    }
  } // removeItemAt

  
  /**
   * @return The current position in the history list.  When the list
   * is empty or the user is at the top, this will be out of bounds
   * <code>[ 0..size() - 1 ]</code>.
   */
  int getPosition()
  {
    return _current;
  }


  int size()
  {
    return _list.size();
  }


  /**
   * Returns null instead of throwing for an index outside 0..size()-1, and never moves the cursor.
   */
  HistoryItem historyItemAt(int index)
  {
    HistoryItem item = null;

    if (index >= 0 && index < _list.size())
    {
      item = _list.elementAt(index);
    }
    
    return item;
  }


  
  /**
   * FORWARD is allowed only below the last index, so it is false both at the top and on the newest
   * item; any other direction counts as backwards and is allowed whenever _current > 0, which
   * includes the top. With 3 items at the top (_current 3), canMove(BACK) is true and move(BACK)
   * goes to index 2.
   */
  boolean canMove(int direction)
  {
    boolean can = true;

    if (_list.isEmpty())
    {
      can = false;
    }
    else if (direction == FORWARD)
    {
      can = (_current < _list.size() - 1);
    }
    else // Backwards
    {
      can = (_current > 0);
    }

    return can;
  }
  

  
  HistoryItem move(int delta)
  {
    // With 3 items at index 2, move(FORWARD) asks moveTo for 3, which is out of range, so nothing
    // moves and null is returned.
    return moveTo(_current + delta);
  }
  
  
  
  /**
    * Moves to the requested position in the list.  Note that this cannot be used to move
    * "off the top".  Legal positions are
    * 0 .. size() - 1.  If an illegal position is requested, no move is performed.
    *
    * @return The item that is now selected or null if the requested position is not in the
    * legal range.
    */
  HistoryItem moveTo(int newPosition)
  {
    HistoryItem item = null;

    if (newPosition >= 0 &&  newPosition < _list.size())
    {
      _current = newPosition;
      item = _list.elementAt(_current);
    }

    return item;
  }
  // moveTo
  
  
  
  private String getFileName()
  {
    // Joins the user.home and file.separator system properties with FILENAME.
    StringBuffer buf = new StringBuffer(256);
    buf.append(System.getProperty("user.home"));
    buf.append(System.getProperty("file.separator"));
    buf.append(FILENAME);
    return buf.toString();
  }
  

  
  void save()
  {
    BufferedOutputStream bout = null;
    FileOutputStream fout = null;


    // Keys are list indexes as strings, "0" upward in list order; load reads them back by counting
    // from 0, so the order survives a round trip.
    Properties props = new Properties();
    
    int size = _list.size();

    for (int i = 0; i < size; i++)
    {
      String sql = _list.elementAt(i).getRawSQL();
      
      // Filter out any passwords.
      sql = filterPasswords(sql);
      // Only the stored copy is filtered; the HistoryItem in memory keeps its raw SQL.
      props.put(Integer.toString(i), sql);
    } // for 
    
    try
    {
      fout = new FileOutputStream(getFileName());
      bout = new BufferedOutputStream(fout);

      // Properties.store writes the empty comment and a timestamp line as a header, then one
      // escaped key=value line per entry.
      props.store(bout, "");
    } // try
    catch (IOException ex)
    {
      // Reported at level 2 and not rethrown, so a failed save does not interrupt the caller.
      String msg = ISQLResource.getFormattedString(ErrorMessages.getName(),
                                                   "CouldNotSaveHistory",
                                                   ex.getMessage());
      isql.getDefaultIO().writeln(msg, 2);
    } // catch
    
    finally
    {
      // Closing bout flushes its buffer into fout; fout is closed on its own in case bout was
      // never created.
      try
      {
        if (bout != null)
        {
          bout.close();
          bout = null;
        }
      } 
      catch (IOException e) {}
            
      try
      {
        if (fout != null)
        {
          fout.close();
          fout = null;
        }
      } 
      catch (IOException e) {}
            
    } // finally
    
  }  // save

  
  
  /**
   * Splits SQL text into whitespace-separated tokens, one statement per getStatementTokens call.
   * Comments are dropped, while single-quoted strings, double-quoted names and bracketed names
   * stay whole with their delimiters. A ';' ends a statement.
   */
  static class SQLTokenizer
  {
    final static int NORMAL                  = 1;
    final static int IN_SINGLE_LINE_COMMENT  = 2;
    final static int IN_C_COMMENT            = 3;
    final static int IN_SINGLE_QUOTED_STRING = 4;
    final static int IN_DOUBLE_QUOTED_STRING = 5;
    final static int IN_BRACKETED_IDENTIFIER = 6;
    
    String   _sql;
    /**
     * _state and _scanIndex persist between scanToken calls, so a word ended by a comment opener
     * leaves the comment state for the next call to skip.
     */
    int      _state = NORMAL;
    /**
     * Set once _scanIndex reaches the end of _sql; the next getStatementTokens call then returns
     * null.
     */
    boolean  _eof   = false;
    
    int      _scanIndex = 0;
    
    
    SQLTokenizer(String src)
    {
      _sql = src;
    }
    
    /** 
      * @return A list containing the tokens of one SQL command or null if EOF
      * has been reached.
      */
    String [] getStatementTokens()
    {
      // A statement ends at the first token ending in ';', including a word with the semicolon
      // attached: "a; b" yields ["a;"] and then ["b"]. Null comes back only when _eof was already
      // set, because scanToken returns a string, possibly empty, until input runs out.
      String tokens[] = null;
      
      ArrayList list = new ArrayList();
      String token;
      
      boolean terminator = false;
      
      while (!_eof && !terminator)
      {
        token = scanToken();
        
        if (token == null) // EOF
        {
          break;
        }
        
        list.add(token);
        
        terminator = token.endsWith(";");
      }
      
      if (list.size() != 0)
      {
        tokens = new String[list.size()];
        list.toArray(tokens);
      }
      
      return tokens;
    } // getStatementTokens()
    
    
    
    /**
     * Collects characters until a token is complete and returns it trimmed. Whitespace and ';' are
     * consumed, and so is a comment opener met mid-word, which also ends the word; a quote or '['
     * met mid-word ends it without being consumed. Example: "select 'it''s'" yields "select", then
     * "'it''s'" as one token.
     */
    private String scanToken()
    {
      StringBuffer buf = new StringBuffer();
      boolean tokenFound = false;
      boolean special;
      char c;
      
      while (_scanIndex < _sql.length() && !tokenFound)
      {
        c = _sql.charAt(_scanIndex);
        
        switch(_state)
        {
          case NORMAL:
            special = true;
            
            if (c == '-' && _scanIndex < _sql.length() - 1
                && _sql.charAt(_scanIndex + 1) == '-')
            {
              _state = IN_SINGLE_LINE_COMMENT;
              // Only the first '-' is skipped here; the comment state consumes the second as
              // ordinary text.
              _scanIndex++;
              if (buf.length() > 0)
              {
                tokenFound = true;
              }
            }
            else if (c == '/' && _scanIndex < _sql.length() - 1
                     && _sql.charAt(_scanIndex + 1) == '/')
            {
              _state = IN_SINGLE_LINE_COMMENT;
              _scanIndex++;
              if (buf.length() > 0)
              {
                tokenFound = true;
              }
            }
            else if (c == '%')
            {
              // A lone '%' also starts a line comment, even mid-word: "a%b" yields "a" and the
              // rest of the line is skipped.
              _state = IN_SINGLE_LINE_COMMENT;
              _scanIndex++;
              if (buf.length() > 0)
              {
                tokenFound = true;
              }
            }
            else if (c == '/' && _scanIndex < _sql.length() - 1
                     && _sql.charAt(_scanIndex + 1) == '*')
            {
              _state = IN_C_COMMENT;
              _scanIndex += 2;
              if (buf.length() > 0)
              {
                tokenFound = true;
              }
            }
            else if (c == '\'')
            {
              // A quote touching a word, as in abc'x', ends the word without consuming the quote,
              // so the quoted part becomes its own token on the next call.
              if (buf.length() > 0)
              {
                tokenFound = true;
              }
              else
              {
                buf.append(c);
                _state = IN_SINGLE_QUOTED_STRING;
                _scanIndex++;
              }
            }
            else if (c == '\"')
            {
              if (buf.length() > 0)
              {
                tokenFound = true;
              }
              else
              {
                buf.append(c);
                _state = IN_DOUBLE_QUOTED_STRING;
                _scanIndex++;
              }
            }
            else if (c == '[')
            {
              if (buf.length() > 0)
              {
                tokenFound = true;
              }
              else
              {
                buf.append(c);
                _state = IN_BRACKETED_IDENTIFIER;
                _scanIndex++;
              }
            }
            else if (c == ';')
            {
              // The semicolon stays attached to the word before it, which is how
              // getStatementTokens detects the end of a statement.
              buf.append(c);
              _scanIndex++;
              tokenFound = true;
            }
            else if (Character.isWhitespace(c))
            {
              _scanIndex++;
              if (buf.length() > 0)
              {
                tokenFound = true;
              }
            }
            else
            {
              buf.append(c);
              _scanIndex++;
            }
            
            break;
          
          case IN_SINGLE_LINE_COMMENT:
            // A CR LF pair is consumed as one line end; a lone CR or LF also ends the comment.
            if (c == '\r')
            {
              if ( _scanIndex < _sql.length() - 1
                   && _sql.charAt(_scanIndex + 1) == '\n')
              {
                _scanIndex++;
              }
              
              _scanIndex++;  // Go beyond the newline
              
              _state = NORMAL;
            }
            else if (c == '\n')
            {
              _scanIndex++;  // Go beyond the newline
              _state = NORMAL;
            }
            else
            {
              _scanIndex++;
            }
            
            break;
          
          case IN_C_COMMENT:
            if (c == '*' && _scanIndex < _sql.length() - 1
                && _sql.charAt(_scanIndex + 1) == '/')
            {
              _scanIndex += 2;
              _state = NORMAL;
            }
            else
            {
              _scanIndex++;
            }
            
            break;
            
          case IN_SINGLE_QUOTED_STRING:
            if (c == '\'')
            {
              buf.append(c);
              // Detect an embedded quote.
              if (_scanIndex < _sql.length() - 1
                  && _sql.charAt(_scanIndex + 1) == '\'')
              {
                // Both quotes of a doubled pair are kept and the string stays open.
                buf.append(c);
                _scanIndex += 2;
              }
              else
              {
                _state = NORMAL;
                _scanIndex++;
                tokenFound = true;
              }
            }
            else
            {
              _scanIndex++;
              buf.append(c);
            }
            
            break;
            
          case IN_DOUBLE_QUOTED_STRING:
            if (c == '\"')
            {
              buf.append(c);
              if (_scanIndex < _sql.length() - 1
                  && _sql.charAt(_scanIndex + 1) == '\"')
              {
                buf.append(c);
                _scanIndex += 2;
              }
              else  // End of quoted identifier or string.
              {
                _state = NORMAL;
                _scanIndex++;
                tokenFound = true;
              }
            }
            else // Just scan to the next character.
            {
              buf.append(c);
              _scanIndex++;
            }
            
            break;
            
          case IN_BRACKETED_IDENTIFIER:
            // Brackets have no escape: the first ']' closes the name.
            _scanIndex++; // Get the next character 
              
            if (c == ']')
            {
              buf.append(c);
              _state = NORMAL;
              tokenFound = true;
            }
            else
            {
              buf.append(c);
            }
            
            break;
        
          default:
            throw new RuntimeException("SQLTokenizer: Unhandled parser state " + _state);
        } // switch
      } // While more characters to scan and a token hasn't been found.
      
      // Check for end of file. Not ( <index> < <data-length> )
      if (_scanIndex == _sql.length())
      {
        // EOF is set only when scanning reached exactly the end; a token ended earlier leaves more
        // to scan.
        _eof = true;
      }
      
      // May return "" when only whitespace or a comment remained; getStatementTokens still adds it
      // as a token.
      return (buf.toString()).trim();
    } // scanToken()

  } // class SQLTokenizer
  
  
  private String filterPasswords(String sql)
  {
    boolean found = false;
    
    // Statements are split and filtered one at a time; statements serves only for counting, while
    // filteredStatements holds the text to emit.
    SQLTokenizer tok = new SQLTokenizer(sql);
    String tokens[];
    
    ArrayList statements = new ArrayList(); // Each element is a String[]
    ArrayList filteredStatements = new ArrayList();
    
    while (true)
    {
      tokens = tok.getStatementTokens();
      if (tokens == null)
      {
        break;
      }
      
      statements.add(tokens);
      
      StringBuffer filteredStatement = filterStatement(tokens);
      
      found = found | (filteredStatement != null);
      
      // An unfiltered statement is rebuilt by joining tokens with single spaces, with no space
      // before a standalone ';', so its comments and spacing are lost if the text is rebuilt.
      if (filteredStatement == null)
      {
        // If it wasn't filtered, it really isn't any change.
        filteredStatement = new StringBuffer();
        for (int i = 0; i < tokens.length; i++)
        {
          if (i  > 0 && !tokens[i].equals(";"))
          {
            filteredStatement.append(" ");
          }
          filteredStatement.append(tokens[i]);
        }
      } // if
      
      filteredStatements.add(filteredStatement);
      
    } // while (true)

    StringBuffer ret = null;
    
    // If nothing needed masking, the original text is returned unchanged. Otherwise statements are
    // joined, with ';' added where the previous one lacks it: "select 1; grant connect to u
    // identified by p" becomes "select 1;grant connect to u identified by ...".
    if (found)
    {
      ret = new StringBuffer();
      int statementCount = statements.size();
      for (int i = 0; i < statementCount; i++)
      {
        if (ret.length() > 0 && ret.charAt(ret.length() - 1) != ';')
        {
          ret.append(";");
        }
        ret.append(((StringBuffer) filteredStatements.get(i)).toString());
      }
    } // if found
    
    return ret == null ? sql : ret.toString();
    
  } // filterPasswords

  
  
  private StringBuffer filterStatement(String tokens[])
  {
    // Null means the statement is not a recognized credential form or its marker is missing;
    // otherwise the rebuilt text has the secret replaced by "...". Keyword matches ignore case.
    StringBuffer ret = null;
    
    int count = tokens.length;
    
    // Note that we know there is at least one token.
    if (count > 3
        && tokens[0].equalsIgnoreCase("grant")
        && tokens[1].equalsIgnoreCase("connect")
        && tokens[2].equalsIgnoreCase("to"))
    {
      boolean found = false;
      
      ret = new StringBuffer();
      // Copies tokens up to "identified by" and drops everything after it, including any trailing
      // ';'; in this form "by" may also be the last token.
      for (int i = 0; i < count; i++)
      {
        if (i > 0) ret.append(" ");
        ret.append(tokens[i]);
        if (tokens[i].equalsIgnoreCase("by")
            && i > 0
            && tokens[i - 1].equalsIgnoreCase("identified"))
        {
          ret.append(" ...");
          found = true;
          break;
        }
      }
      
      if (!found)
      {
        ret = null;
      }
      
    } // if grant connect to
    
    else if (count > 2
             && tokens[0].equalsIgnoreCase("connect"))
    {
      // The first token from index 2 containing "pwd" or "password" is replaced by '...' and the
      // rest dropped: connect using 'uid=u;pwd=p' becomes connect using '...', since the quoted
      // string is one token.
      if (tokens[1].equalsIgnoreCase("using"))
      {
        // If it is too short or it isn't there, then it may fail when executed
        // later, but at least we've not shown the password.
        boolean found = false;
        
        ret = new StringBuffer();
        ret.append(tokens[0]);
        ret.append(" ");
        ret.append(tokens[1]);
        
        for (int i = 2; i < count; i++)
        {
          ret.append(" ");
          String lower = tokens[i].toLowerCase();
          if (lower.indexOf("pwd") != -1
              || lower.indexOf("password") != -1)
          {
            found = true;
            ret.append("'...'");
            break;
          }
          else
          {
            ret.append(tokens[i]);
          }
        }
        
        if (!found)
        {
          ret = null;
        }
      }
      else
      {
        // Now make sure that the password has been entered.
        boolean found = false;

        ret = new StringBuffer();
        // Other connect forms, such as connect to s user u identified by p, are cut after
        // "identified by", which needs at least one token after it.
        for (int i = 0; i < count; i++)
        {
          if (i > 0) ret.append(" ");
          ret.append(tokens[i]);
          if (tokens[i].equalsIgnoreCase("by")
              && i > 0
              && i < count - 1
              && tokens[i - 1].equalsIgnoreCase("identified"))
          {
            found = true;
            ret.append(" ...");
            break;
          }
        } // for

        if (!found)
        {
          ret = null;
        }
      } // else
    } // if connect
    
    else if (count > 4
             && tokens[0].equalsIgnoreCase("create")
             && tokens[1].equalsIgnoreCase("database"))
    {
      boolean found = false;
      
      ret = new StringBuffer();
      // Only the token after "dba password" is replaced, and i++ skips it so the rest is kept:
      // create database 'f' dba password p collation x becomes create database 'f' dba password
      // ... collation x.
      for (int i = 0; i < count; i++)
      {
        if (i > 0) ret.append(" ");
        ret.append(tokens[i]);
        
        if (tokens[i].equalsIgnoreCase("password")
            && i > 1
            && i < count - 1
            && tokens[i - 1].equalsIgnoreCase("dba"))
        {
          found = true;
          ret.append(" ...");
          i++;
        }
      }
      
      if (!found)
      {
        ret = null;
      }
    } // if create database
    
    else if (count > 8
             && tokens[0].equalsIgnoreCase("create")
             && tokens[1].equalsIgnoreCase("externlogin"))
    {
      boolean found = false;
      
      // Needs more than 8 tokens, and is cut after "identified by" as in the connect case.
      ret = new StringBuffer();
      for (int i = 0; i < count; i++)
      {
        if (i > 0) ret.append(" ");
        ret.append(tokens[i]);
        if (tokens[i].equalsIgnoreCase("by")
            && i > 0
            && i < count - 1
            && tokens[i - 1].equalsIgnoreCase("identified"))
        {
          found = true;
          ret.append(" ...");
          break;
        }
      }

      if (!found)
      {
        ret = null;
      }
    } // if create externlogin
    
    else if (count > 7
             && tokens[0].equalsIgnoreCase("grant")
             && tokens[1].equalsIgnoreCase("remote")
             && tokens[2].equalsIgnoreCase("dba")
             && tokens[3].equalsIgnoreCase("to"))
    {
      boolean found = false;
      
      // Needs more than 7 tokens, and is cut after "identified by" as in the connect case.
      ret = new StringBuffer();
      for (int i = 0; i < count; i++)
      {
        if (i > 0) ret.append(" ");
        ret.append(tokens[i]);
        if (tokens[i].equalsIgnoreCase("by")
            && i > 0
            && i < count - 1
            && tokens[i - 1].equalsIgnoreCase("identified"))
        {
          found = true;
          ret.append(" ...");
          break;
        }
      }
      
      if (!found)
      {
        ret = null;
      }
    } // if grant remote dba to
    
    return ret;
  } // filterStatement

  
  
  
   
  
  void load()
  {
    BufferedInputStream bin = null;
    FileInputStream fin     = null;

    Properties props = new Properties();
    // The new Vector replaces the list first, so entries from an earlier add or load are gone even
    // when the file is missing.
    _list = new Vector<HistoryItem>();

    try
    {
      fin = new FileInputStream(getFileName());
      bin = new BufferedInputStream(fin);
      
      props.load(bin);
      
      if (!props.isEmpty())
      {
        String val;
        int size = props.size();
        // Reads keys "0" through "n-1" in order, n being the number of properties; null and empty
        // values are skipped.
        for (int i = 0; i < size; i++)
        {
          val = props.getProperty(Integer.toString(i));
          if (val != null && val.length() > 0)
          {
            _list.add(new HistoryItem(val));
          }
        }
      } // if !props.isEmpty
    } // try
    catch (FileNotFoundException fnfEx)
    {
      // That's OK.
    } // catch
    catch (IOException ex)
    {
      // Not a serious problem.
      String msg = ISQLResource.getFormattedString(ErrorMessages.getName(),
                                                   "CouldNotLoadHistory",
                                                   ex.getMessage());
      // Properties.load fails before any entry is added, so the history stays empty.
      isql.getDefaultIO().writeln(msg, 1);
    }
    catch (IllegalArgumentException ex)
    {
      // File has been corrupted.
      String cause = ISQLResource.getISQLString(ErrorMessages.getName(), "HISTORY_FILE_IS_CORRUPT");
      String msg = ISQLResource.getFormattedString(ErrorMessages.getName(),
                                                   "CouldNotLoadHistory",
                                                   cause);
      isql.getDefaultIO().writeln(msg, 1);
    }
    finally
    {
      try
      {
        if (bin != null)
        {
          bin.close();
          bin = null;
        }
      } 
      catch (IOException e) {}
            
      try
      {
        if (fin != null)
        {
          fin.close();
          fin = null;
        }
      } 
      catch (IOException e) {}

      // Runs on every outcome so the cursor starts at the top, one past the newest loaded entry.
      _current = _list.size();
      
    } // finally
  } // load
  
  
  
  private static boolean dbgEnabled()
  {
    return false;
  }

  
} // class History
