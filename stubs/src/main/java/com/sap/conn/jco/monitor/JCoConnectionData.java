// Stand-in for SAP JCo 3 (com.sap.conn.jco.monitor): only the API the project calls.
package com.sap.conn.jco.monitor;

public interface JCoConnectionData
{
  /** @return 1 active, 2 stateful, else no state */
  int getState();

  String getAbapUser();

  String getConnectionHandle();

  String getFunctionModuleName();

  long getLastActivityTimestamp();

  String getSessionId();

  long getThreadId();

  String getThreadName();
}
