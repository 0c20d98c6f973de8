/*
 * Builds a ResultSetMetaData from a fixed ColumnInfo array. newInstance wraps a handler in a
 * proxy, and invoke answers each interface call by method name alone, ignoring parameter types.
 * Column-indexed calls take the 1-based JDBC column number from args[0], so column 1 reads element
 * 0. Catalog, schema and table names come back null, the flags describe every column as unsigned,
 * read-only and not auto-increment, and any method not listed throws SQLException.
 */
package sybase.isql;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * This class implements a dynamic proxy to provide a ResultSetMetaData over a simplish column array
 * Currently, it does not deal with types or datatype conversions.
 */
class StaticResultSetMetaData implements InvocationHandler
{
   
   private ColumnInfo [] _columnInfo = null; // column descriptions
   
   static ResultSetMetaData newInstance(ColumnInfo [] columnInfo)
   {
      // The proxy uses the array class's loader, and the handler keeps a reference to the given
      // array rather than a copy.
      return (ResultSetMetaData)Proxy.newProxyInstance(columnInfo.getClass().getClassLoader(),
            new Class[] {ResultSetMetaData.class},
            new StaticResultSetMetaData(columnInfo));
   }

   private StaticResultSetMetaData(ColumnInfo [] columnInfo)
   {
      _columnInfo = columnInfo;
   }

   /* (non-Javadoc)
    * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.Object[])
    */
   public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
   {
      Object result = null;
      
      String name = method.getName();
      if (name.equals("getColumnCount")) // ResultSetMetaData.getColumnCount()
      {
         // The int is autoboxed to Integer, which the proxy unboxes for the interface's int return
         // type.
         result = _columnInfo.length;
      }
      else if (name.equals("getColumnDisplaySize")) // ResultSetMetaData.getColumnDisplaySize()
      {
         // For example, getColumnDisplaySize(2) reads _columnInfo[1].width; column 0 or a number
         // above the length throws ArrayIndexOutOfBoundsException.
         int col = (Integer)args[0];
         result = _columnInfo[col - 1].width;
      }
      else if (name.equals("getPrecision")) // ResultSetMetaData.getPrecision()
      {
         int col = (Integer)args[0];
         // Precision reuses the display width; ColumnInfo has no separate precision here.
         result = _columnInfo[col - 1].width;
      }
      else if (name.equals("getScale")) // ResultSetMetaData.getScale()
      {
         int col = (Integer)args[0];
         result = _columnInfo[col - 1].scale;
      }
      else if (name.equals("getColumnName")) // ResultSetMetaData.getColumnName()
      {
         int col = (Integer)args[0];
         result = _columnInfo[col - 1].name;
      }
      else if (name.equals("getColumnLabel")) // ResultSetMetaData.getColumnLabel()
      {
         int col = (Integer)args[0];
         // Label and name both return the same name field.
         result = _columnInfo[col - 1].name;
      }
      else if (name.equals("getColumnType")) // ResultSetMetaData.getColumnType()
      {
         int col = (Integer)args[0];
         result = _columnInfo[col - 1].type.getSQLType();
      }
      else if (name.equals("getColumnTypeName")) // ResultSetMetaData.getColumnTypeName()
      {
         int col = (Integer)args[0];
         result = _columnInfo[col - 1].type.getName();
      }
      else if (name.equals("getCatalogName")) // ResultSetMetaData.getCatalogName()
      {
         result = null;
      }
      else if (name.equals("getSchemaName")) // ResultSetMetaData.getSchemaName()
      {
         result = null;
      }
      else if (name.equals("getTableName")) // ResultSetMetaData.getTableName()
      {
         result = null;
      }
      else if (name.equals("isNullable")) // ResultSetMetaData.isNullable()
      {
         int col = (Integer)args[0];
         // The boolean maps onto the two JDBC constants; columnNullableUnknown is never returned.
         result = _columnInfo[col - 1].nullable ? ResultSetMetaData.columnNullable : ResultSetMetaData.columnNoNulls;
      }
      else if (name.equals("isAutoIncrement")) // ResultSetMetaData . isAutoIncrement()
      {
         result = false;
      }
      else if (name.equals("isReadOnly")) // ResultSetMetaData.isReadOnly()
      {
         result = true;
      }
      else if (name.equals("isWritable")) // ResultSetMetaData.isWritable()
      {
         result = false;
      }
      else if (name.equals("isSigned")) // ResultSetMetaData.isSigned() 
      {
         result = false;
      }
      else if (name.equals("toString"))
      {
         result = ""; // prevent inspection from throwing NPE
      }
      else // not implemented
      {
         // Object's equals and hashCode also end here; because SQLException is checked and they
         // don't declare it, the proxy throws it wrapped in UndeclaredThrowableException.
         throw new java.sql.SQLException(name + " not implemented");
      }
      
      return result;
   }
   
   private static boolean dbgEnabled()
   {
      return false;
   }
}
