// Stand-in for the Agentry host API (com.pelrolio.agentry), written from the calls the project makes.
package com.pelrolio.agentry;

import java.util.GregorianCalendar;

/** The values a client sent with a request, read by property name. */
public interface SessionData
{
  String eval(String expression);

  String getString(String property);

  boolean getBoolean(String property);

  double getDouble(String property);

  int getInteger(String property);

  GregorianCalendar getTimeAndDate(String property) throws AgentryException;
}
