// Stand-in for SAP JCo 3 (com.sap.conn.jco): only the API the project calls.
package com.sap.conn.jco;

public class JCoException extends Exception
{
  public static final int JCO_ERROR_LOGON_FAILURE = 103;
  public static final int JCO_ERROR_SYSTEM_FAILURE = 104;
  public static final int JCO_ERROR_CONFIGURATION = 106;
  private final int _group;
  private final String _key;

  public JCoException(int group, String key, String message)
  {
    this(group, key, message, null);
  }

  public JCoException(int group, String key, String message, Throwable cause)
  {
    super(message == null ? key : message, cause);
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
