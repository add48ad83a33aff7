// Stand-in for SAP JCo 3 (com.sap.conn.jco): only the API the project calls.
package com.sap.conn.jco;

public interface JCoRepository
{
  /** @return the function, or null when the system does not know it */
  JCoFunction getFunction(String name) throws JCoException;
}
