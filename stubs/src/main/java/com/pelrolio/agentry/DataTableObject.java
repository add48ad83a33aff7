// Stand-in for the Agentry host API (com.pelrolio.agentry), written from the calls the project makes.
package com.pelrolio.agentry;

/** One entry of a data table: a key and its value. */
public class DataTableObject
{
  private final String key;
  private final String value;

  public DataTableObject(String key, String value)
  {
    this.key = key;
    this.value = value;
  }

  public String getKey()
  {
    return key;
  }

  public String getValue()
  {
    return value;
  }
}
