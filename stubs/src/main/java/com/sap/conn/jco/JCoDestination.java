// Stand-in for SAP JCo 3 (com.sap.conn.jco): only the API the project calls.
package com.sap.conn.jco;

import com.sap.conn.jco.monitor.JCoDestinationMonitor;

public interface JCoDestination
{
  void ping() throws JCoException;
  JCoRepository getRepository() throws JCoException;
  String getDestinationName();
  String getDestinationID();
  String getClient();
  String getLanguage();
  int getPoolCapacity();
  boolean isValid();
  JCoDestinationMonitor getMonitor();
  JCoCustomDestination createCustomDestination();
}
