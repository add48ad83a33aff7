// Stand-in for SAP JCo 3 (com.sap.conn.jco): only the API the project calls.
package com.sap.conn.jco;

/** Names of the fields known so far (the stand-in has no DDIC metadata). */
public interface JCoMetaData
{
  int TYPE_CHAR = 0;
  int TYPE_STRUCTURE = 17;
  int TYPE_TABLE = 99;

  /** @return the name of the record type */
  String getName();
  String getName(int index);
  int getFieldCount();
  boolean hasField(String name);
  int indexOf(String name);
}
