package sybase.isql;

/*
 * Grunges over a string and makes the best guess possible as to which type of update is being performed.
 * 
 */
class ISQLEngine
{
  static final int UNKNOWN = 0;
  static final int INSERT = 1;
  static final int UPDATE = 2;
  static final int DELETE = 3;

  static int guessUpdateType(String sql)
  {
    int result = UNKNOWN;

    sql = sql.trim();
    if (sql.length() <= 7 || !Character.isWhitespace(sql.charAt(6)))
      return UNKNOWN;
    String insert = sql.substring(0,6);
    if (insert.equalsIgnoreCase("INSERT"))
      result = INSERT;
    else if (insert.equalsIgnoreCase("UPDATE"))
      result = UPDATE;    
    else if (insert.equalsIgnoreCase("DELETE"))
      result = DELETE;    
    else
      result = UNKNOWN; 
   
    return result;
  } 
}
