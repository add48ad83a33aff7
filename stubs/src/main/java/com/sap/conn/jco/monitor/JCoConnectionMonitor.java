// Stand-in for SAP JCo 3 (com.sap.conn.jco.monitor): only the API the project calls.
package com.sap.conn.jco.monitor;

import java.util.Collections;
import java.util.List;

public final class JCoConnectionMonitor
{
  /** The stand-in keeps no connections open, so the list is empty. */
  public static List<? extends JCoConnectionData> getConnectionsData()
  {
    return Collections.emptyList();
  }
}
