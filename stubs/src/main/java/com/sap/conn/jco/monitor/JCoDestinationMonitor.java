// Stand-in for SAP JCo 3 (com.sap.conn.jco.monitor): only the API the project calls.
package com.sap.conn.jco.monitor;

public interface JCoDestinationMonitor
{
  String getDestinationID();

  String getOriginDestinationID();

  long getLastActivityTimestamp();

  int getPeakLimit();

  int getPoolCapacity();

  int getPooledConnectionCount();

  int getUsedConnectionCount();

  int getMaxUsedCount();
}
