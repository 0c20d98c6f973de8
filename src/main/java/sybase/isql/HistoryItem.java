/*
 * Wraps one history entry's SQL text: History.add compares the sql field to spot repeats,
 * getRawSQL returns it unchanged for saving, and toString turns each whitespace character into a
 * space and drops other control characters, giving one line.
 */
package sybase.isql;

class HistoryItem
{
  String sql;
  
  HistoryItem(String sql)
  {
    this.sql = sql;
  }
  
  
  String getRawSQL()
  {
    return sql;
  }
  
  
  public String toString()
  {
    StringBuffer ret = new StringBuffer();
    char c;
    
    for (int i = 0, len = sql.length(); i < len; i++)
    {
      c = sql.charAt(i);
      
      if (Character.isWhitespace(c))
      {
        c = ' ';
      }
      else if (Character.isISOControl(c))
      {
        continue;
      }
      
      ret.append(c);
      
    } // for
    
    return ret.toString();

  } // toString

  
} // class HistoryItem
