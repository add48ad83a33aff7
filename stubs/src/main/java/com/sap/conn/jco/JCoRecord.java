// Stand-in for SAP JCo 3 (com.sap.conn.jco): only the API the project calls.
package com.sap.conn.jco;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/** Fields by name; a field comes into being when it is first set or read. Getters convert ("" reads as 0). */
public interface JCoRecord extends Cloneable
{
  JCoMetaData getMetaData();
  int getFieldCount();
  void clear();
  int copyFrom(JCoRecord record);
  String toXML();
  Object clone();
  JCoField getField(String name);
  Object getValue(String name);
  String getString(String name);
  char getChar(String name);
  char[] getCharArray(String name);
  byte getByte(String name);
  short getShort(String name);
  int getInt(String name);
  long getLong(String name);
  float getFloat(String name);
  double getDouble(String name);
  BigDecimal getBigDecimal(String name);
  BigInteger getBigInteger(String name);
  Date getDate(String name);
  Date getTime(String name);
  byte[] getByteArray(String name);
  String getClassNameOfValue(String name);
  JCoStructure getStructure(String name);
  JCoTable getTable(String name);

  /** Accepts String, Number, Character, char[], byte[], Date, JCoStructure, JCoTable and null. */
  void setValue(String name, Object value);
}
