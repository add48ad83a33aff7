// Stand-in for SAP JCo 3 (com.sap.conn.jco): only the API the project calls.
package com.sap.conn.jco;

public final class JCo
{
  /** The stand-in keeps no registry of custom destinations. */
  public static String[] getCustomDestinationIDs(String destinationID)
  {
    return new String[0];
  }
}
