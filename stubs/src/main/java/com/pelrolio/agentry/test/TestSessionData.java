// Stand-in for the Agentry host API (com.pelrolio.agentry.test), written from the calls the project makes.
package com.pelrolio.agentry.test;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.SessionData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Session data for runs without the host: the values are properties, times and dates are stored as
 * "yyyyMMdd HHmmss". All typed getters read through getString, so a subclass can change the lookup.
 */
public class TestSessionData extends java.util.Properties implements SessionData
{
  private static final long serialVersionUID = 1L;

  protected static final String TIMESTAMPFORMAT = "yyyyMMdd HHmmss";

  private static final Pattern EXPRESSION = Pattern.compile("<<(exists )?([^<>\\s]+)(?: format=\"([^\"]*)\")?>>");

  protected String _sessionData;

  /**
   * Evaluates an expression: "<<property>>" gives the value of a set property, "<<exists X>>" whether the
   * property or a row of the collection X is set, "<<property format="F">>" the set property's time and date
   * in the Agentry format F ("" when it is empty); any other expression is handed to evalFlunky.
   */
  public String eval(String expression)
  {
    Matcher m = EXPRESSION.matcher(expression);
    if (m.matches())
    {
      String property = m.group(2);
      String value = getString(property);
      if (m.group(1) != null)
      {
        String rowPrefix = property.toLowerCase() + ".";
        return String.valueOf(value != null || keySet().stream().anyMatch(k -> k.toString().toLowerCase().startsWith(rowPrefix)));
      }
      if (value != null)
      {
        try
        {
          return m.group(3) == null || value.isEmpty() ? value : getTimeAndDate(property, m.group(3));
        }
        catch (AgentryException e)
        {
          return "";
        }
      }
    }
    return evalFlunky(expression);
  }

  /** Evaluates an expression that is not a plain property; here it is returned unchanged. */
  protected String evalFlunky(String flunkyString)
  {
    return flunkyString;
  }

  public String getString(String property)
  {
    return getProperty(property);
  }

  public boolean getBoolean(String property)
  {
    return Boolean.parseBoolean(getString(property));
  }

  public double getDouble(String property)
  {
    String value = getNumber(property);
    return value == null ? 0 : Double.parseDouble(value);
  }

  public float getFloat(String property)
  {
    String value = getNumber(property);
    return value == null ? 0 : Float.parseFloat(value);
  }

  public int getInteger(String property)
  {
    String value = getNumber(property);
    return value == null ? 0 : Integer.parseInt(value);
  }

  public long getLong(String property)
  {
    String value = getNumber(property);
    return value == null ? 0 : Long.parseLong(value);
  }

  /** @return the trimmed value, null if there is none */
  private String getNumber(String property)
  {
    String value = getString(property);
    return value == null || value.trim().isEmpty() ? null : value.trim();
  }

  public GregorianCalendar getTimeAndDate(String property) throws AgentryException
  {
    String value = getString(property);
    try
    {
      GregorianCalendar cal = new GregorianCalendar();
      cal.setTime(new SimpleDateFormat(TIMESTAMPFORMAT).parse(value == null ? "" : value));
      return cal;
    }
    catch (ParseException e)
    {
      throw new AgentryException("Bad time and date in " + property + ": " + value, e);
    }
  }

  /**
   * @param format - an Agentry format such as "%Y%m%d %H%M%S"
   * @return the time and date of the property in that format
   */
  public String getTimeAndDate(String property, String format) throws AgentryException
  {
    String pattern = format.replace("%Y", "yyyy").replace("%m", "MM").replace("%d", "dd")
      .replace("%H", "HH").replace("%M", "mm").replace("%S", "ss");
    return new SimpleDateFormat(pattern).format(getTimeAndDate(property).getTime());
  }
}
