// Stand-in for SAP JCo 3 (com.sap.conn.jco): only the API the project calls.
package com.sap.conn.jco;

public interface JCoFunction
{
  String getName();
  JCoParameterList getImportParameterList();
  JCoParameterList getExportParameterList();
  JCoParameterList getTableParameterList();
  void execute(JCoDestination destination) throws JCoException;
}
