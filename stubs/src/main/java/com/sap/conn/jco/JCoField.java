// Stand-in for SAP JCo 3 (com.sap.conn.jco): only the API the project calls.
package com.sap.conn.jco;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

public interface JCoField
{
  String getName();
  int getType();
  String getTypeAsString();
  String getDescription();
  int getLength();
  int getDecimals();
  boolean isInitialized();
  boolean isStructure();
  boolean isTable();
  JCoStructure getStructure();
  JCoTable getTable();
  Object getValue();
  String getString();
  char getChar();
  short getShort();
  int getInt();
  long getLong();
  float getFloat();
  double getDouble();
  BigDecimal getBigDecimal();
  BigInteger getBigInteger();
  Date getDate();
  Date getTime();
  byte[] getByteArray();
  String getClassNameOfValue();
  void setValue(Object value);
}
