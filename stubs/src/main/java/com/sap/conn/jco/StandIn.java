// Stand-in for SAP JCo 3 and for the SAP system behind it: the client objects, and a system driven by the data
// folder named by the system property sap.standin.dir (default "sap"): a `users` file (NAME=password) and one
// file per function module ('/' -> '_', + ".txt") with an [EXPORT] section and one section per table
// ([NAME] or [NAME LINETYPE]: the line type is the name of the table's record metadata).
// execute() appends each call to calls.log in that folder.
package com.sap.conn.jco;

import com.sap.conn.jco.ext.DestinationDataEventListener;
import com.sap.conn.jco.ext.DestinationDataProvider;
import com.sap.conn.jco.ext.SessionReferenceProvider;
import com.sap.conn.jco.monitor.JCoDestinationMonitor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Internals of the stand-in; public only so that ext.Environment can register the providers. */
public final class StandIn
{
  public static volatile DestinationDataProvider ddp;
  public static volatile SessionReferenceProvider srp;

  /** Generation of each destination name; a destination is valid while its generation is current. */
  private static final Map<String, Integer> _generation = new ConcurrentHashMap<String, Integer>();

  public static final DestinationDataEventListener LISTENER = new DestinationDataEventListener()
  {
    public void updated(String name)
    {
      _generation.merge(name.toUpperCase(), 1, Integer::sum);
    }

    public void deleted(String name)
    {
      updated(name);
    }
  };

  static File dir()
  {
    return new File(System.getProperty("sap.standin.dir", "sap"));
  }

  static JCoException failure(Exception e)
  {
    return new JCoException(JCoException.JCO_ERROR_SYSTEM_FAILURE, "JCO_ERROR_SYSTEM_FAILURE", String.valueOf(e), e);
  }

  // ---------------------------------------------------------------- destinations

  static class Dest implements JCoCustomDestination, JCoCustomDestination.UserData, JCoRepository
  {
    final String _name;
    final Properties _properties;
    final int _generation;
    long _lastActivity = System.currentTimeMillis();

    Dest(String name, Properties properties)
    {
      _name = name;
      _properties = properties;
      _generation = StandIn._generation.getOrDefault(name.toUpperCase(), 0);
    }

    String get(String key)
    {
      Object value = _properties.get(key);
      return value == null ? null : value.toString();
    }

    /** Logon against the `users` file, by password or by a MYSAPSSO2 ticket (base64 of text with "user=NAME;"). */
    void logon() throws JCoException
    {
      _lastActivity = System.currentTimeMillis();
      String user = get(DestinationDataProvider.JCO_USER), password = get(DestinationDataProvider.JCO_PASSWD);
      String ticket = get(DestinationDataProvider.JCO_MYSAPSSO2);
      boolean sso = ticket != null && (user == null || user.equals("$MYSAPSSO2$"));
      if (sso)
      {
        try
        {
          String text = new String(Base64.getDecoder().decode(ticket.trim()), StandardCharsets.UTF_8);
          int at = text.indexOf("user=");
          user = at < 0 ? null : text.substring(at + 5, text.indexOf(';', at));
        }
        catch (RuntimeException e)
        {
          user = null;
        }
      }
      String expected = null;
      try
      {
        for (String line : Files.readAllLines(new File(dir(), "users").toPath(), StandardCharsets.UTF_8))
        {
          int eq = line.indexOf('=');
          if (eq > 0 && line.substring(0, eq).trim().equalsIgnoreCase(user)) expected = line.substring(eq + 1);
        }
      }
      catch (IOException e)
      {
        throw failure(e);
      }
      if (expected == null || !(sso || expected.equals(password)))
      {
        throw new JCoException(JCoException.JCO_ERROR_LOGON_FAILURE, "JCO_ERROR_LOGON_FAILURE",
                               "Name or password is incorrect (repeat logon)");
      }
    }

    public void ping() throws JCoException
    {
      logon();
    }

    public JCoRepository getRepository() throws JCoException
    {
      logon();
      return this;
    }

    public JCoFunction getFunction(String name) throws JCoException
    {
      logon();
      return new File(dir(), name.replace('/', '_') + ".txt").exists() ? new Func(name) : null;
    }

    public String getDestinationName()
    {
      return _name;
    }

    public String getDestinationID()
    {
      return _name;
    }

    public String getClient()
    {
      return get(DestinationDataProvider.JCO_CLIENT);
    }

    public String getLanguage()
    {
      String lang = get(DestinationDataProvider.JCO_LANG);
      return lang == null ? "EN" : lang.toUpperCase();
    }

    int number(String key, int otherwise)
    {
      String value = get(key);
      return value == null ? otherwise : Integer.parseInt(value.trim());
    }

    public int getPoolCapacity()
    {
      return number("jco.destination.pool_capacity", 1);
    }

    public boolean isValid()
    {
      return _generation == StandIn._generation.getOrDefault(_name.toUpperCase(), 0);
    }

    public JCoDestinationMonitor getMonitor()
    {
      return new JCoDestinationMonitor()
      {
        public String getDestinationID() { return _name; }
        public String getOriginDestinationID() { return _name; }
        public long getLastActivityTimestamp() { return _lastActivity; }
        public int getPeakLimit() { return number("jco.destination.peak_limit", getPoolCapacity()); }
        public int getPoolCapacity() { return Dest.this.getPoolCapacity(); }
        // The connection counts are fixed at 0 in this stub, whereas the JCo destination monitor
        // reports the connections actually pooled and in use.
        public int getPooledConnectionCount() { return 0; }
        public int getUsedConnectionCount() { return 0; }
        public int getMaxUsedCount() { return 0; }
      };
    }

    public JCoCustomDestination createCustomDestination()
    {
      Properties copy = new Properties();
      copy.putAll(_properties);
      return new Dest(_name, copy);
    }

    public UserData getUserLogonData()
    {
      return this;
    }

    void set(String key, String value)
    {
      if (value == null) _properties.remove(key); else _properties.put(key, value);
    }

    public void setUser(String user) { set(DestinationDataProvider.JCO_USER, user); }
    public void setPassword(String password) { set(DestinationDataProvider.JCO_PASSWD, password); }
    public void setLanguage(String language) { set(DestinationDataProvider.JCO_LANG, language); }
    public void setClient(String client) { set(DestinationDataProvider.JCO_CLIENT, client); }
    public void setAliasUser(String aliasUser) { set(DestinationDataProvider.JCO_ALIAS_USER, aliasUser); }
    public void setSSOTicket(String ticket) { set(DestinationDataProvider.JCO_MYSAPSSO2, ticket); }

    @Override
    public String toString()
    {
      return "Destination " + _name + " (user " + get(DestinationDataProvider.JCO_USER) + ", client " + getClient() + ")";
    }
  }

  // ---------------------------------------------------------------- functions

  static class Func implements JCoFunction
  {
    final String _name;
    final Struct _imports = new Struct("IMPORT"), _exports = new Struct("EXPORT");
    /** No metadata: the function has every table the caller asks for. */
    final Struct _tables = new Struct("TABLES") { public boolean hasField(String name) { return true; } };

    Func(String name)
    {
      _name = name;
    }

    public String getName() { return _name; }
    public JCoParameterList getImportParameterList() { return _imports; }
    public JCoParameterList getExportParameterList() { return _exports; }
    public JCoParameterList getTableParameterList() { return _tables; }

    /** Logs the call to calls.log, then fills exports and tables from the function's file. */
    public void execute(JCoDestination destination) throws JCoException
    {
      ((Dest) destination).logon();
      StringBuilder log = new StringBuilder("CALL " + _name + "\n");
      _imports.log(log, "");
      _tables.log(log, "");
      try
      {
        try (FileWriter out = new FileWriter(new File(dir(), "calls.log"), StandardCharsets.UTF_8, true))
        {
          out.write(log.toString());
        }
        Tab table = null;
        String[] columns = null;
        for (String line : Files.readAllLines(new File(dir(), _name.replace('/', '_') + ".txt").toPath(), StandardCharsets.UTF_8))
        {
          if (line.isBlank()) continue;
          if (line.startsWith("["))
          {
            String[] section = line.substring(1, line.indexOf(']')).split(" ");
            table = section[0].equals("EXPORT") ? null : (Tab) _tables.getTable(section[0]);
            if (table != null) table.deleteAllRows();
            if (section.length > 1) table._lineType = section[1];
            columns = null;
          }
          else if (table == null)
          {
            int eq = line.indexOf('='), dash = line.indexOf('-');
            String name = line.substring(0, eq);
            JCoRecord record = dash > 0 && dash < eq ? _exports.getStructure(name.substring(0, dash)) : _exports;
            record.setValue(dash > 0 && dash < eq ? name.substring(dash + 1) : name, line.substring(eq + 1));
          }
          else if (columns == null)
          {
            columns = line.split("\\|", -1);
          }
          else
          {
            String[] values = line.split("\\|", -1);
            table.appendRow();
            for (int i = 0; i < columns.length; i++) table.setValue(columns[i], i < values.length ? values[i] : "");
          }
        }
        for (Object value : _tables._data.values()) if (value instanceof Tab) ((Tab) value).firstRow();
      }
      catch (IOException e)
      {
        throw failure(e);
      }
    }
  }

  // ---------------------------------------------------------------- records

  abstract static class Rec implements JCoRecord, JCoRecordMetaData
  {
    final String _name;

    Rec(String name)
    {
      _name = name;
    }

    /** The field names known so far. */
    abstract Set<String> names();

    /** The value of a field; the field comes into being. */
    abstract Object raw(String name);

    abstract void put(String name, Object value);

    public JCoMetaData getMetaData() { return this; }
    public JCoRecordMetaData getRecordMetaData() { return this; }
    public String getName() { return _name; }
    public String getName(int index) { return new ArrayList<String>(names()).get(index); }
    public int getFieldCount() { return names().size(); }
    public boolean hasField(String name) { return names().contains(name); }
    public int indexOf(String name) { return new ArrayList<String>(names()).indexOf(name); }
    /**
     * Any name gives a field here, created when first read or set, whereas JCo throws a
     * JCoRuntimeException for a name that is not in the record's metadata; so hasField turns true
     * for any name a getter has already touched.
     */
    public JCoField getField(String name) { raw(name); return new Fld(this, name); }

    public int copyFrom(JCoRecord record)
    {
      Rec from = (Rec) record;
      for (String name : from.names()) put(name, from.raw(name));
      return from.getFieldCount();
    }

    public Object clone()
    {
      try
      {
        return super.clone();
      }
      catch (CloneNotSupportedException e)
      {
        throw new IllegalStateException(e);
      }
    }

    public String toXML()
    {
      StringBuilder xml = new StringBuilder();
      for (String name : new ArrayList<String>(names()))
      {
        Object value = raw(name);
        xml.append('<').append(name).append('>')
           .append(value instanceof JCoRecord ? ((JCoRecord) value).toXML() : getString(name).replace("&", "&amp;").replace("<", "&lt;"))
           .append("</").append(name).append('>');
      }
      return xml.toString();
    }

    public void setValue(String name, Object value)
    {
      put(name, value instanceof char[] ? new String((char[]) value) : value instanceof Character ? value.toString() : value);
    }

    public Object getValue(String name)
    {
      Object value = raw(name);
      return value == null ? "" : value;
    }

    public String getString(String name)
    {
      Object value = raw(name);
      return value == null ? "" : value instanceof Date ? new SimpleDateFormat("yyyyMMdd").format((Date) value)
          : value instanceof byte[] ? HexFormat.of().formatHex((byte[]) value) : value.toString();
    }

    /** Numeric value; "" is 0, a trailing minus (SAP style) is a sign. */
    public BigDecimal getBigDecimal(String name)
    {
      String text = getString(name).trim();
      if (text.endsWith("-")) text = "-" + text.substring(0, text.length() - 1);
      return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }

    public BigInteger getBigInteger(String name) { return getBigDecimal(name).toBigInteger(); }
    public byte getByte(String name) { return getBigDecimal(name).byteValue(); }
    public short getShort(String name) { return getBigDecimal(name).shortValue(); }
    public int getInt(String name) { return getBigDecimal(name).intValue(); }
    public long getLong(String name) { return getBigDecimal(name).longValue(); }
    public float getFloat(String name) { return getBigDecimal(name).floatValue(); }
    public double getDouble(String name) { return getBigDecimal(name).doubleValue(); }
    public char[] getCharArray(String name) { return getString(name).toCharArray(); }

    public char getChar(String name)
    {
      String text = getString(name);
      return text.isEmpty() ? ' ' : text.charAt(0);
    }

    public byte[] getByteArray(String name)
    {
      Object value = raw(name);
      return value instanceof byte[] ? (byte[]) value : HexFormat.of().parseHex(getString(name));
    }

    Date date(String name, String format)
    {
      Object value = raw(name);
      String text = getString(name).replace("-", "").replace(":", "").trim();
      try
      {
        return value instanceof Date ? (Date) value
            : text.isEmpty() || text.matches("0+") ? null : new SimpleDateFormat(format).parse(text);
      }
      catch (ParseException e)
      {
        throw new IllegalArgumentException(text, e);
      }
    }

    public Date getDate(String name) { return date(name, "yyyyMMdd"); }
    public Date getTime(String name) { return date(name, "HHmmss"); }

    public String getClassNameOfValue(String name)
    {
      Object value = raw(name);
      return (value == null ? String.class : value.getClass()).getName();
    }

    public JCoStructure getStructure(String name)
    {
      if (raw(name) == null) put(name, new Struct(name));
      return (JCoStructure) raw(name);
    }

    public JCoTable getTable(String name)
    {
      if (raw(name) == null) put(name, new Tab(name));
      return (JCoTable) raw(name);
    }
  }

  /** A structure or a parameter list. */
  static class Struct extends Rec implements JCoStructure, JCoParameterList
  {
    Map<String, Object> _data = new LinkedHashMap<String, Object>();

    Struct(String name)
    {
      super(name);
    }

    Set<String> names() { return _data.keySet(); }

    Object raw(String name)
    {
      _data.putIfAbsent(name, null);
      return _data.get(name);
    }

    void put(String name, Object value) { _data.put(name, value); }

    public void clear() { _data.replaceAll((name, value) -> null); }

    @Override
    public Object clone()
    {
      Struct copy = (Struct) super.clone();
      copy._data = new LinkedHashMap<String, Object>(_data);
      return copy;
    }

    /** Appends every value that was set, structure fields as STRUCT-FIELD, table rows as TABLE: F=v|F=v. */
    void log(StringBuilder log, String prefix)
    {
      for (Map.Entry<String, Object> e : _data.entrySet())
      {
        if (e.getValue() instanceof Struct) ((Struct) e.getValue()).log(log, prefix + e.getKey() + "-");
        else if (e.getValue() instanceof Tab) ((Tab) e.getValue()).log(log, prefix + e.getKey());
        else if (e.getValue() != null) log.append(prefix).append(e.getKey()).append('=').append(getString(e.getKey())).append('\n');
      }
    }
  }

  /** A table with a row cursor; the record methods work on the current row. */
  static class Tab extends Rec implements JCoTable
  {
    Set<String> _columns = new LinkedHashSet<String>();
    List<Map<String, Object>> _rows = new ArrayList<Map<String, Object>>();
    int _row = 0;
    String _lineType;

    Tab(String name)
    {
      super(name);
    }

    /** The name of the line type, if the function's file gives one, else the table's name. */
    public String getName() { return _lineType != null ? _lineType : _name; }

    Set<String> names() { return _columns; }

    Object raw(String name)
    {
      _columns.add(name);
      return _rows.isEmpty() ? null : _rows.get(_row).get(name);
    }

    void put(String name, Object value)
    {
      _columns.add(name);
      _rows.get(_row).put(name, value);
    }

    public void clear() { deleteAllRows(); }
    public int getNumRows() { return _rows.size(); }
    public int getNumColumns() { return _columns.size(); }
    public int getRow() { return _row; }
    public void setRow(int row) { _row = row; }
    public void appendRow() { appendRows(1); }

    public void appendRows(int count)
    {
      _row = _rows.size();
      for (int i = 0; i < count; i++) _rows.add(new HashMap<String, Object>());
    }

    public void insertRow(int row)
    {
      _rows.add(row, new HashMap<String, Object>());
      _row = row;
    }

    public void deleteRow()
    {
      _rows.remove(_row);
      if (_row > 0 && _row >= _rows.size()) _row--;
    }

    public void deleteRow(int row)
    {
      _row = row;
      deleteRow();
    }

    public void deleteAllRows()
    {
      _rows.clear();
      _row = 0;
    }

    public boolean isEmpty() { return _rows.isEmpty(); }
    public void firstRow() { _row = 0; }
    public void lastRow() { _row = Math.max(0, _rows.size() - 1); }
    public boolean isFirstRow() { return _row == 0; }
    public boolean isLastRow() { return _row == _rows.size() - 1; }
    /**
     * Both capacity calls have empty bodies here, since rows live in a list that grows as needed;
     * in JCo they size the table's row buffer, which does not change the rows a caller sees.
     */
    public void ensureBufferCapacity(int rows) { }
    public void trimToRows() { }

    public boolean nextRow()
    {
      if (_row + 1 >= _rows.size()) return false;
      _row++;
      return true;
    }

    public boolean previousRow()
    {
      if (_row == 0) return false;
      _row--;
      return true;
    }

    @Override
    public Object clone()
    {
      Tab copy = (Tab) super.clone();
      copy._columns = new LinkedHashSet<String>(_columns);
      copy._rows = new ArrayList<Map<String, Object>>();
      for (Map<String, Object> row : _rows) copy._rows.add(new HashMap<String, Object>(row));
      return copy;
    }

    @Override
    public String toXML()
    {
      StringBuilder xml = new StringBuilder();
      int row = _row;
      for (_row = 0; _row < _rows.size(); _row++) xml.append("<item>").append(super.toXML()).append("</item>");
      _row = row;
      return xml.toString();
    }

    void log(StringBuilder log, String name)
    {
      for (Map<String, Object> row : _rows)
      {
        StringBuilder line = new StringBuilder();
        for (String column : _columns)
        {
          Object value = row.get(column);
          line.append(line.length() == 0 ? "" : "|").append(column).append('=').append(value == null ? "" : value);
        }
        log.append(name).append(": ").append(line).append('\n');
      }
    }
  }

  /** A field: a view on one field of a record. */
  static class Fld implements JCoField
  {
    final Rec _record;
    final String _name;

    Fld(Rec record, String name)
    {
      _record = record;
      _name = name;
    }

    public String getName() { return _name; }
    /**
     * Any field that holds neither a structure nor a table reports CHAR in this stub, whatever its
     * value is; JCo takes the type from the field's metadata.
     */
    public int getType() { return isTable() ? JCoMetaData.TYPE_TABLE : isStructure() ? JCoMetaData.TYPE_STRUCTURE : JCoMetaData.TYPE_CHAR; }
    public String getTypeAsString() { return isTable() ? "TABLE" : isStructure() ? "STRUCTURE" : "CHAR"; }
    /**
     * In JCo the description, length and decimals come from the field's metadata; here the
     * description is always empty, the length is that of the current value as a string, and
     * decimals is always 0.
     */
    public String getDescription() { return ""; }
    public int getLength() { return getString().length(); }
    public int getDecimals() { return 0; }
    public boolean isInitialized() { return _record.raw(_name) != null; }
    public boolean isStructure() { return _record.raw(_name) instanceof JCoStructure; }
    public boolean isTable() { return _record.raw(_name) instanceof JCoTable; }
    public JCoStructure getStructure() { return _record.getStructure(_name); }
    public JCoTable getTable() { return _record.getTable(_name); }
    public Object getValue() { return _record.getValue(_name); }
    public String getString() { return _record.getString(_name); }
    public char getChar() { return _record.getChar(_name); }
    public short getShort() { return _record.getShort(_name); }
    public int getInt() { return _record.getInt(_name); }
    public long getLong() { return _record.getLong(_name); }
    public float getFloat() { return _record.getFloat(_name); }
    public double getDouble() { return _record.getDouble(_name); }
    public BigDecimal getBigDecimal() { return _record.getBigDecimal(_name); }
    public BigInteger getBigInteger() { return _record.getBigInteger(_name); }
    public Date getDate() { return _record.getDate(_name); }
    public Date getTime() { return _record.getTime(_name); }
    public byte[] getByteArray() { return _record.getByteArray(_name); }
    public String getClassNameOfValue() { return _record.getClassNameOfValue(_name); }
    public void setValue(Object value) { _record.setValue(_name, value); }
  }
}
