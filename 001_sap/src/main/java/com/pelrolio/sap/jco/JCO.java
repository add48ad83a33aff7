package com.pelrolio.sap.jco;

import com.pelrolio.sap.Server;
import com.pelrolio.sap.logging.LogManager;
import com.pelrolio.sap.logging.Logger;

/**
 * Facade over the SAP Java Connector: the types the code works with and the helpers that set values.
 * Create the implementation with {@link #create(Server)}.
 */
public abstract class JCO
{
  protected static final Logger _log = LogManager.getLogger(JCO.class.getName());

  public interface Table extends com.pelrolio.sap.jco.Table
  {
  }

  public interface Structure extends com.pelrolio.sap.jco.Structure
  {
  }

  public interface Field extends com.pelrolio.sap.jco.Field
  {
  }

  public interface ParameterList extends com.pelrolio.sap.jco.ParameterList
  {
    @Override
    JCO.Table getTable(String name);

    @Override
    JCO.Structure getStructure(String name);
  }

  public interface Function extends com.pelrolio.sap.jco.Function
  {
    @Override
    JCO.ParameterList getImportParameterList();

    @Override
    JCO.ParameterList getExportParameterList();

    @Override
    JCO.ParameterList getTableParameterList();
  }

  /**
   * A failure of the connector, with the group and key of the error.
   */
  public static class Exception extends RuntimeException
  {
    protected int _group;
    protected String _key;

    public Exception(String message)
    {
      super(message);
    }

    public Exception(String message, Throwable cause)
    {
      super(message, cause);
    }

    public Exception(int group, String key, String message, Throwable cause)
    {
      super(message, cause);
      _group = group;
      _key = key;
    }

    public int getGroup()
    {
      return _group;
    }

    public String getKey()
    {
      return _key;
    }
  }

  /**
   * @return the JCo 3 implementation of the facade
   */
  public static JCO create(Server server)
  {
    return new JCO3();
  }

  /**
   * One-time set-up for the server.
   */
  public abstract void init(Server server) throws java.lang.Exception;

  /**
   * Releases what init set up.
   */
  public abstract void close();

  public static void setValue(Record record, String name, String value)
  {
    _log.debug("{}={}", name, value);
    record.setValue(name, value);
  }

  public static void setValue(Record record, String name, int value)
  {
    _log.debug("{}={}", name, value);
    record.setValue(name, value);
  }

  public static void setValue(Record record, String name, char value)
  {
    _log.debug("{}={}", name, value);
    record.setValue(name, value);
  }

  public static void setValue(Record record, String name, Object value)
  {
    _log.debug("{}={}", name, value);
    record.setValue(name, value);
  }

  /**
   * Like setValue, without logging the value (passwords).
   */
  public static void setValueNoLog(Record record, String name, String value)
  {
    record.setValue(name, value);
  }
}
