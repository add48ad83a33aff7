/*
 * Declares a multi-row record with a current-row position: rows can be appended, inserted and
 * deleted, the position moved or set, and row, column and buffer sizes queried.
 */
package com.pelrolio.sap.jco;

public interface Table extends Record, AbstractObject
{

  void appendRow();

  void appendRows(int rowCount);


  @Override
  void clear();

  void deleteAllRows();


  void deleteRow();

  void deleteRow(int absolute);


  void ensureBufferCapacity(int numberOfRows);


  void firstRow();


  int getNumColumns();

  int getNumRows();

  int getRow();


  void insertRow(int rowIndex);

  boolean isEmpty();


  boolean isFirstRow();

  boolean isLastRow();


  void lastRow();

  boolean nextRow();

  boolean previousRow();


  void setRow(int index);


  void trimToRows();


  /**
   * Returns the name of this table.
   */
  String getName();


  /**
   * Narrows clone's return type so copies need no cast.
   */
  Table clone();
}
