// Stand-in for SAP JCo 3 (com.sap.conn.jco.ext): only the API the project calls.
package com.sap.conn.jco.ext;

public interface JCoSessionReference
{
  String getID();

  void contextStarted();

  void contextFinished();
}
