package sybase.isql;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * This class implements a dynamic proxy to provide a static ResultSet over a simple Object[][].
 * Currently, it does not deal with types or datatype conversions.
 */
class StaticResultSet implements InvocationHandler
{
   
   private ColumnInfo [] _columnInfo; // column descriptions
   private Object     [][] _data; // data
   
   static ResultSet newInstance(ColumnInfo [] columnInfo, Object [][] data)
   {
      // An array class reports the class loader of its element type, here ColumnInfo's.
      return (ResultSet)Proxy.newProxyInstance(columnInfo.getClass().getClassLoader(),
            new Class[]{ResultSet.class},
            new StaticResultSet(columnInfo, data));
   }

   private int _currentRow = -1; // 0 == first row, data.length == after last row
   private Object _lastValue = null;
   private ResultSetMetaData _metaData = null;
   
   private StaticResultSet(ColumnInfo [] columnInfo, Object [][] data)
   {
      _columnInfo = columnInfo;
      _data = data;
   }

   public Object invoke(Object proxy, Method method, Object [] args)
   throws Throwable
   {
      Object result = null;
      String name = method.getName();
      if (name.equals("next")) // ResultSet.next()
      {
         // The cursor stops at data.length, so repeated next() calls past the end keep returning
         // false. Empty data returns false on the first call.
         if (_currentRow < _data.length)
            _currentRow++;
         result = _currentRow != _data.length;
      }
      else if (name.equals("getString")) // ResultSet.getString()
      {
         int col = (Integer)args[0];
         // Column indexes are 1-based as in JDBC. Getters need a prior next() that returned true,
         // or the row index is out of range.
         _lastValue = _data[_currentRow][col - 1];
         if (_lastValue == null)
            result = null;
         else
            result = _lastValue.toString();
      }
      else if (name.equals("getBoolean")) // ResultSet.getBoolean()
      {
         int col = (Integer)args[0];
         _lastValue = _data[_currentRow][col - 1];
         if (_lastValue == null)
            result = false; // SQL NULL is reported as false; wasNull() tells it apart
         else
            result = _lastValue;
      }
      else if (name.equals("getInt")) // ResultSet.getInt()
      {
         int col = (Integer)args[0];
         _lastValue = _data[_currentRow][col - 1];
         if (_lastValue == null)
            result = 0; // SQL NULL is reported as 0; wasNull() tells it apart
         else
            result = (Integer)_lastValue;
      }
      else if (name.equals("wasNull")) // ResultSet.wasNull()
      {
         // Reflects only the most recent getter call. It is true before any getter has run.
         result = (_lastValue == null);
      }
      else if (name.equals("getConcurrency")) // ResultSet.getConcurrency
      {
         result = ResultSet.CONCUR_READ_ONLY;
      }
      else if (name.equals("getStatement")) // ResultSet.getStatement
      {
         result = null;
      }
      else if (name.equals("getMetaData")) // ResultSet.getMetaData
      {
         // Built once on first request and the same instance is returned afterwards.
         if (_metaData == null)
            _metaData = StaticResultSetMetaData.newInstance(_columnInfo);
         result = _metaData;
      }
      else if (name.equals("close") || // ResultSet.close()
            name.equals("clearWarnings") || // ResultSet.clearWarnings()
            name.equals("getWarnings"))  // ResultSet.getWarnings()
      {
         // no-op
      }
      else
      {
         // Any method not listed above fails, naming the method.
         throw new SQLException(name + " not implemented");
      }
      
      return result;
   }
   
   private static boolean dbgEnabled()
   {
   	return false;
   }

}
