package com.pelrolio.sap.jco;

import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Typed field access for a record. Each getter and setter comes in two forms, one taking the field
 * index and one taking the field name.
 */
public interface Record extends Serializable, Cloneable, AbstractObject
{


  /**
   * Number of fields in this record. It bounds the pos argument of the index-based accessors.
   */
  int getFieldCount();

  String toXML();

  /**
   * Same output as toXML(), with the given indent.
   */
  String toXML(int indent);

  String toXML(String charSet);


  void clear();


  BigDecimal getBigDecimal(int pos);

  BigDecimal getBigDecimal(String name);


  BigInteger getBigInteger(int pos);

  BigInteger getBigInteger(String name);


  InputStream getBinaryStream(int pos);

  InputStream getBinaryStream(String name);


  byte getByte(int pos);

  byte getByte(String name);


  byte[] getByteArray(int pos);

  byte[] getByteArray(String name);


  char getChar(int pos);

  char getChar(String name);


  /**
   * Returns the <code>Reader</code> object identified by the parameter.
   *
   * @param pos Field index
   */
  Reader getCharacterStream(int pos);

  /**
   * Returns the <code>Reader</code> object identified by the parameter.
   *
   * @param name Field name
   */
  Reader getCharacterStream(String name);


  /**
   * Returns the char[] of the field identified by the field index.
   */
  char[] getCharArray(int pos);

  /**
   * Returns the char[] of the field identified by the field name.
   */
  char[] getCharArray(String name);


  /**
   * Name of the Java class of the field's value. It can be checked before picking one of the typed
   * getters.
   */
  String getClassNameOfValue(int index);

  String getClassNameOfValue(String name);


  Date getDate(int pos);

  Date getDate(String name);


  double getDouble(int pos);

  double getDouble(String name);


  /**
   * Deprecated, along with the int and String setValue overloads further down.
   */
  @Deprecated
  Field getField(int pos);

  @Deprecated
  Field getField(String name);


  float getFloat(int pos);

  float getFloat(String name);


  int getInt(int pos);

  int getInt(String name);


  long getLong(int pos);

  long getLong(String name);


  short getShort(int pos);

  short getShort(String name);


  String getString(int pos);

  String getString(String name);


  /**
   * Returns the structure identified by the parameter.
   * The field type must be a structure.
   *
   * @param pos Field index
   */
  Structure getStructure(int pos);

  /**
   * Returns the structure identified by the parameter.
   * The field type must be a structure.
   *
   * @param name Field name
   */
  Structure getStructure(String name);


  /**
   * Returns the table identified by the field index.
   *
   * @param pos Field index
   */
  Table getTable(int pos);

  /**
   * Returns the table identified by the field name.
   *
   * @param name Field name
   */
  Table getTable(String name);


  /**
   * Returns java.util.Date, the same type as getDate.
   */
  Date getTime(int pos);

  Date getTime(String name);


  /**
   * Returns this object's value as a Object.
   *
   * @param pos Index of the field of this structure
   */
  Object getValue(int pos);

  /**
   * Returns this object's value as a Object.
   *
   * @param name Name of the field of this structure
   */
  Object getValue(String name);


  /**
   * Returns the length of a field content.
   *
   * @param pos Field index
   */
  int getLength(int pos);

  /**
   * Returns the length of a field content.
   *
   * @param name Field name
   */
  int getLength(String name);


  /**
   * Lets callers test a name before using the name-based accessors.
   */
  boolean hasField(String name);


  void setValue(int pos, byte[] value);

  void setValue(String name, byte[] value);


  void setValue(int pos, byte value);

  void setValue(String name, byte value);


  void setValue(int pos, char[] value);

  void setValue(String name, char[] value);


  /**
   * Stores length characters of value starting at offset, not the whole array.
   */
  void setValue(int pos, char[] value, int offset, int length);

  void setValue(String name, char[] value, int offset, int length);


  void setValue(int pos, char value);

  void setValue(String name, char value);


  void setValue(int pos, double value);

  void setValue(String name, double value);


  void setValue(int pos, float value);

  void setValue(String name, float value);


  @Deprecated
  void setValue(int pos, int value);

  @Deprecated
  void setValue(String name, int value);


  void setValue(int pos, Structure value);

  void setValue(String name, Structure value);


  void setValue(int pos, Table value);

  void setValue(String name, Table value);


  void setValue(int pos, long value);

  void setValue(String name, long value);


  /**
   * Generic setter for values whose type is only known at runtime.
   */
  void setValue(int pos, Object value);

  void setValue(String name, Object value);


  void setValue(int pos, short value);

  void setValue(String name, short value);


  @Deprecated
  void setValue(int pos, String value);

  @Deprecated
  void setValue(String name, String value);


  int copyFrom(Record value);

}
