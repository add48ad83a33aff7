/*
 * Property access a test user exposes: string reads and writes, expression evaluation, typed
 * numeric and boolean reads, and date reads returned either as a Date or as a string in a given
 * format.
 */
package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;

import java.util.Date;

public interface TestableUser
{
  public void setString(String key, String value);
  
  public String getString(String property);
  
  public String eval(String expression);
  
  public double getDouble(String property);

  public int getInteger(String property);
  
  public float getFloat(String property);
  
  public long getLong(String property);
  
  public boolean getBoolean(String property);
  
  public Date getTimeAndDate(String property) throws AgentryException;
  
  public String getTimeAndDate(String property, String format) throws AgentryException;
}
