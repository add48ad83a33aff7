// Stand-in for SAP JCo 3 (com.sap.conn.jco): only the API the project calls.
package com.sap.conn.jco;

/** A table; the record methods work on the current row. */
public interface JCoTable extends JCoRecord
{
  JCoRecordMetaData getRecordMetaData();
  int getNumRows();
  int getNumColumns();
  int getRow();
  void setRow(int row);
  void appendRow();
  void appendRows(int count);
  void insertRow(int row);
  void deleteRow();
  void deleteRow(int row);
  void deleteAllRows();
  boolean isEmpty();
  void firstRow();
  void lastRow();
  boolean nextRow();
  boolean previousRow();
  boolean isFirstRow();
  boolean isLastRow();
  void ensureBufferCapacity(int rows);
  void trimToRows();
}
