/*
 * Implements the connector facade on SAP JCo 3. init and close start and stop the JCo providers
 * through a Connection, and small wrapper classes adapt JCo functions, parameter lists,
 * structures, tables and fields to the facade interfaces. A wrapper keeps only a reference to its
 * JCo object, so reads and writes go straight to that object, and two wrappers of the same object
 * see the same data. Facade values passed back to JCo are unwrapped with getBase(). JCo structures
 * and tables passed out go through the wrap helpers, which keep null as null.
 */
package com.pelrolio.sap.jco;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.Server;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoField;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoRecord;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * The facade on SAP JCo 3. The wrappers hold no state of their own: data and row cursors live in the JCo objects,
 * which getBase() returns.
 */
public class JCO3 extends JCO
{
  /**
   * Null until init creates one, and it stays null for a CLOUD connection type; close tests it for
   * that reason.
   */
  protected Connection _connection = null;

  /**
   * Registers the JCo providers (Connection.startup()) unless the connection type is CLOUD, which registers none.
   */
  @Override
  public void init(Server server) throws AgentryException
  {
    // The comparison ignores case, so "cloud" or "Cloud" also skip startup; getPropertyValue must
    // not return null here, since equalsIgnoreCase is called on its result.
    if (!server.getPropertyValue("JCO", "CONNECTION_TYPE").equalsIgnoreCase("CLOUD"))
    {
      // The instance is kept so that close shuts down the same connection that startup registered.
      _connection = new JCo3Connection(server, null);
      _connection.startup();
    }
  }

  /**
   * Unregisters the JCo providers (Connection.shutdown()).
   */
  @Override
  public void close()
  {
    // After a CLOUD init, or when init was never called, nothing was started and close does
    // nothing.
    if (_connection != null)
    {
      _connection.shutdown();
    }
  }

  /**
   * A null JCo table yields null rather than a wrapper around null, so callers can test the result
   * for null as they would with JCo; each call makes a new Tab around the same JCoTable.
   */
  static JCO.Table wrap(JCoTable table)
  {
    return table == null ? null : new Tab(table);
  }

  /**
   * Same null rule as the table helper, for structures.
   */
  static JCO.Structure wrap(JCoStructure structure)
  {
    return structure == null ? null : new Struct(structure);
  }

  /**
   * A JCo exception as facade exception.
   */
  public class Exception extends JCO.Exception
  {
    /**
     * Copies the group, key and message of the JCo exception and keeps it as the cause, so callers
     * can branch on getGroup or getKey without touching a JCo type; as an inner class it needs an
     * enclosing JCO3 instance to be created.
     */
    public Exception(JCoException e)
    {
      super(e.getGroup(), e.getKey(), e.getMessage(), e);
    }
  }

  /**
   * A function module; the JCo function may be null (unknown function).
   */
  public static class Function implements JCO.Function
  {
    /**
     * Null for an unknown function; getBase then returns null, and every other method dereferences
     * it and throws NullPointerException.
     */
    protected JCoFunction _function;

    public Function(JCoFunction function)
    {
      _function = function;
    }

    public Object getBase() { return _function; }
    public String getName() { return _function.getName(); }
    /**
     * Each call wraps the list in a new Params; since the values live in the JCoParameterList,
     * values set through one wrapper show through the next.
     */
    public JCO.ParameterList getImportParameterList() { return new Params(_function.getImportParameterList()); }
    public JCO.ParameterList getExportParameterList() { return new Params(_function.getExportParameterList()); }
    public JCO.ParameterList getTableParameterList() { return new Params(_function.getTableParameterList()); }
  }

  /**
   * Record methods by name and by index, delegated to the JCo record.
   */
  abstract static class Rec implements Record
  {
    /**
     * For a Tab this is the JCoTable itself, so the getters and setters below read and write the
     * table's current row.
     */
    protected final JCoRecord _record;

    Rec(JCoRecord record)
    {
      _record = record;
    }

    /**
     * Maps a column index to its field name through the record metadata; every index overload goes
     * through it, so getInt(2) gives the same as getInt with the name of field 2.
     */
    String name(int pos) { return _record.getMetaData().getName(pos); }

    public Object getBase() { return _record; }
    public int getFieldCount() { return _record.getFieldCount(); }
    public String toXML() { return _record.toXML(); }
    public String toXML(int indent) { return _record.toXML(); }
    public String toXML(String charSet) { return _record.toXML(); }
    public void clear() { _record.clear(); }
    public boolean hasField(String name) { return _record.getMetaData().hasField(name); }
    /**
     * The source must be a JCo 3 facade record, because its getBase() is cast to JCoRecord; the
     * result is whatever JCoRecord.copyFrom returns.
     */
    public int copyFrom(Record value) { return _record.copyFrom((JCoRecord) value.getBase()); }
    public BigDecimal getBigDecimal(int pos) { return getBigDecimal(name(pos)); }
    public BigDecimal getBigDecimal(String name) { return _record.getBigDecimal(name); }
    public BigInteger getBigInteger(int pos) { return getBigInteger(name(pos)); }
    public BigInteger getBigInteger(String name) { return _record.getBigInteger(name); }
    public byte getByte(int pos) { return getByte(name(pos)); }
    public byte getByte(String name) { return _record.getByte(name); }
    public byte[] getByteArray(int pos) { return getByteArray(name(pos)); }
    public byte[] getByteArray(String name) { return _record.getByteArray(name); }
    public char getChar(int pos) { return getChar(name(pos)); }
    public char getChar(String name) { return _record.getChar(name); }
    public char[] getCharArray(int pos) { return getCharArray(name(pos)); }
    public char[] getCharArray(String name) { return _record.getCharArray(name); }
    public String getClassNameOfValue(int pos) { return getClassNameOfValue(name(pos)); }
    public String getClassNameOfValue(String name) { return _record.getClassNameOfValue(name); }
    public Date getDate(int pos) { return getDate(name(pos)); }
    public Date getDate(String name) { return _record.getDate(name); }
    public double getDouble(int pos) { return getDouble(name(pos)); }
    public double getDouble(String name) { return _record.getDouble(name); }
    public float getFloat(int pos) { return getFloat(name(pos)); }
    public float getFloat(String name) { return _record.getFloat(name); }
    public int getInt(int pos) { return getInt(name(pos)); }
    public int getInt(String name) { return _record.getInt(name); }
    public long getLong(int pos) { return getLong(name(pos)); }
    public long getLong(String name) { return _record.getLong(name); }
    public short getShort(int pos) { return getShort(name(pos)); }
    public short getShort(String name) { return _record.getShort(name); }
    public String getString(int pos) { return getString(name(pos)); }
    public String getString(String name) { return _record.getString(name); }
    public Date getTime(int pos) { return getTime(name(pos)); }
    public Date getTime(String name) { return _record.getTime(name); }
    public Object getValue(int pos) { return getValue(name(pos)); }
    public Object getValue(String name) { return _record.getValue(name); }
    public InputStream getBinaryStream(int pos) { return getBinaryStream(name(pos)); }
    /**
     * The stream is built over the whole byte array read by getByteArray; the character stream
     * below is built the same way over getString.
     */
    public InputStream getBinaryStream(String name) { return new ByteArrayInputStream(getByteArray(name)); }
    public Reader getCharacterStream(int pos) { return getCharacterStream(name(pos)); }
    public Reader getCharacterStream(String name) { return new StringReader(getString(name)); }
    public JCO.Field getField(int pos) { return getField(name(pos)); }
    /**
     * Builds a new Fld around the JCoField of that name on each call.
     */
    public JCO.Field getField(String name) { return new Fld(_record.getField(name)); }
    public int getLength(int pos) { return getLength(name(pos)); }
    /**
     * Asks the JCoField for its length rather than the record metadata.
     */
    public int getLength(String name) { return _record.getField(name).getLength(); }
    public JCO.Structure getStructure(int pos) { return getStructure(name(pos)); }
    /**
     * Goes through wrap, so a null JCo structure gives null; the table getter below does the same.
     */
    public JCO.Structure getStructure(String name) { return wrap(_record.getStructure(name)); }
    public JCO.Table getTable(int pos) { return getTable(name(pos)); }
    public JCO.Table getTable(String name) { return wrap(_record.getTable(name)); }
    public void setValue(int pos, byte[] value) { setValue(name(pos), value); }
    public void setValue(String name, byte[] value) { _record.setValue(name, value); }
    public void setValue(int pos, byte value) { setValue(name(pos), value); }
    public void setValue(String name, byte value) { _record.setValue(name, value); }
    public void setValue(int pos, char[] value) { setValue(name(pos), value); }
    public void setValue(String name, char[] value) { _record.setValue(name, value); }
    public void setValue(int pos, char value) { setValue(name(pos), value); }
    public void setValue(String name, char value) { _record.setValue(name, value); }
    public void setValue(int pos, double value) { setValue(name(pos), value); }
    public void setValue(String name, double value) { _record.setValue(name, value); }
    public void setValue(int pos, float value) { setValue(name(pos), value); }
    public void setValue(String name, float value) { _record.setValue(name, value); }
    public void setValue(int pos, int value) { setValue(name(pos), value); }
    public void setValue(String name, int value) { _record.setValue(name, value); }
    public void setValue(int pos, long value) { setValue(name(pos), value); }
    public void setValue(String name, long value) { _record.setValue(name, value); }
    public void setValue(int pos, short value) { setValue(name(pos), value); }
    public void setValue(String name, short value) { _record.setValue(name, value); }
    public void setValue(int pos, String value) { setValue(name(pos), value); }
    public void setValue(String name, String value) { _record.setValue(name, value); }
    public void setValue(int pos, char[] value, int offset, int length) { setValue(name(pos), value, offset, length); }
    /**
     * Only the slice goes to JCo, as a String: offset 2 and length 3 over {'A','B','C','D','E'}
     * set "CDE". If the offset or length falls outside the array, the String constructor throws
     * IndexOutOfBoundsException before JCo is called.
     */
    public void setValue(String name, char[] value, int offset, int length) { _record.setValue(name, new String(value, offset, length)); }
    public void setValue(int pos, com.pelrolio.sap.jco.Structure value) { setValue(name(pos), value); }
    /**
     * Passes the underlying JCo object, so the value must be a wrapper whose getBase() is a JCo
     * structure; the table overload below has the same rule for tables.
     */
    public void setValue(String name, com.pelrolio.sap.jco.Structure value) { _record.setValue(name, value.getBase()); }
    public void setValue(int pos, com.pelrolio.sap.jco.Table value) { setValue(name(pos), value); }
    public void setValue(String name, com.pelrolio.sap.jco.Table value) { _record.setValue(name, value.getBase()); }
    /**
     * Overload resolution picks setValue(String, Object), so the unwrapping below applies by index
     * too.
     */
    public void setValue(int pos, Object value) { setValue(name(pos), value); }

    /**
     * Takes String, Date, byte[], Number, null and facade records.
     */
    public void setValue(String name, Object value)
    {
      // A facade object is replaced by its JCo object; any other value, null included, goes to JCo
      // as it is, and JCo does any conversion.
      _record.setValue(name, value instanceof AbstractObject ? ((AbstractObject) value).getBase() : value);
    }
  }

  /**
   * Params and Struct add no members to Rec; they exist so a Rec can be returned where a
   * ParameterList or Structure is expected.
   */
  static class Params extends Rec implements JCO.ParameterList
  {
    Params(JCoParameterList list)
    {
      super(list);
    }
  }

  static class Struct extends Rec implements JCO.Structure
  {
    Struct(JCoStructure structure)
    {
      super(structure);
    }
  }

  /**
   * A table; getName() is the name of its line type.
   */
  static class Tab extends Rec implements JCO.Table
  {
    /**
     * The same object as _record, kept under its table type so the row methods can reach it.
     */
    protected final JCoTable _table;

    Tab(JCoTable table)
    {
      super(table);
      _table = table;
    }

    public String getName() { return _table.getRecordMetaData().getName(); }
    /**
     * The row methods act on the cursor inside the JCoTable, which every wrapper of that table
     * shares; appendRow puts the cursor on the new row, so the setValue calls that follow fill
     * that row.
     */
    public void appendRow() { _table.appendRow(); }
    public void appendRows(int rowCount) { _table.appendRows(rowCount); }
    public void deleteAllRows() { _table.deleteAllRows(); }
    public void deleteRow() { _table.deleteRow(); }
    public void deleteRow(int absolute) { _table.deleteRow(absolute); }
    public void ensureBufferCapacity(int numberOfRows) { _table.ensureBufferCapacity(numberOfRows); }
    public void firstRow() { _table.firstRow(); }
    public int getNumColumns() { return _table.getNumColumns(); }
    public int getNumRows() { return _table.getNumRows(); }
    public int getRow() { return _table.getRow(); }
    public void insertRow(int rowIndex) { _table.insertRow(rowIndex); }
    public boolean isEmpty() { return _table.isEmpty(); }
    public boolean isFirstRow() { return _table.isFirstRow(); }
    public boolean isLastRow() { return _table.isLastRow(); }
    public void lastRow() { _table.lastRow(); }
    /**
     * Returns false when no row follows, which makes it the loop condition after firstRow.
     */
    public boolean nextRow() { return _table.nextRow(); }
    public boolean previousRow() { return _table.previousRow(); }
    public void setRow(int index) { _table.setRow(index); }
    public void trimToRows() { _table.trimToRows(); }
    /**
     * Wraps the JCoTable returned by clone() in a new Tab; the cast narrows that result for the
     * constructor.
     */
    public Tab clone() { return new Tab((JCoTable) _table.clone()); }
  }

  /**
   * Wraps one JCoField; unlike Rec it maps no names, and each getter and setter goes straight to
   * the field.
   */
  static class Fld implements JCO.Field
  {
    protected final JCoField _field;

    Fld(JCoField field)
    {
      _field = field;
    }

    public Object getBase() { return _field; }
    public int getType() { return _field.getType(); }
    public String getTypeAsString() { return _field.getTypeAsString(); }
    public String getClassNameOfValue() { return _field.getClassNameOfValue(); }
    public String getName() { return _field.getName(); }
    public String getDescription() { return _field.getDescription(); }
    public boolean isInitialized() { return _field.isInitialized(); }
    public int getLength() { return _field.getLength(); }
    public int getDecimals() { return _field.getDecimals(); }
    public byte[] getByteArray() { return _field.getByteArray(); }
    public char getChar() { return _field.getChar(); }
    public double getDouble() { return _field.getDouble(); }
    public float getFloat() { return _field.getFloat(); }
    public int getInt() { return _field.getInt(); }
    public long getLong() { return _field.getLong(); }
    public short getShort() { return _field.getShort(); }
    public String getString() { return _field.getString(); }
    public BigInteger getBigInteger() { return _field.getBigInteger(); }
    public BigDecimal getBigDecimal() { return _field.getBigDecimal(); }
    public Date getDate() { return _field.getDate(); }
    public Date getTime() { return _field.getTime(); }
    public Object getValue() { return _field.getValue(); }
    /**
     * As in Rec, the stream is built over the whole byte array or string read from the field.
     */
    public InputStream getBinaryStream() { return new ByteArrayInputStream(getByteArray()); }
    public Reader getCharacterStream() { return new StringReader(getString()); }
    /**
     * Goes through wrap, so a null JCo result stays null; the same holds for getTable.
     */
    public com.pelrolio.sap.jco.Structure getStructure() { return wrap(_field.getStructure()); }
    public com.pelrolio.sap.jco.Table getTable() { return wrap(_field.getTable()); }
    public boolean isStructure() { return _field.isStructure(); }
    public boolean isTable() { return _field.isTable(); }
    public void setValue(char value) { _field.setValue(value); }
    public void setValue(double value) { _field.setValue(value); }
    public void setValue(int value) { _field.setValue(value); }
    public void setValue(long value) { _field.setValue(value); }
    public void setValue(short value) { _field.setValue(value); }
    public void setValue(byte[] value) { _field.setValue(value); }
    public void setValue(String value) { _field.setValue(value); }
    public void setValue(Date value) { _field.setValue(value); }
    /**
     * Passes getBase(), so the value must be a JCo 3 wrapper; the table overload below has the
     * same rule.
     */
    public void setValue(com.pelrolio.sap.jco.Structure value) { _field.setValue(value.getBase()); }
    public void setValue(com.pelrolio.sap.jco.Table value) { _field.setValue(value.getBase()); }

    public void setValue(Object value)
    {
      // Same unwrapping as Rec.setValue(String, Object): facade objects become their JCo object,
      // other values pass unchanged.
      _field.setValue(value instanceof AbstractObject ? ((AbstractObject) value).getBase() : value);
    }
  }
}
