// Stand-in for the Agentry host API (com.pelrolio.agentry), written from the calls the project makes.
package com.pelrolio.agentry;

import java.util.GregorianCalendar;

/** The host's calendar. Its invalid time and date, 01/01/1900 00:00:01, stands for "not set". */
public class PelrolioCalendar extends GregorianCalendar
{
  public PelrolioCalendar(GregorianCalendar cal)
  {
    setTimeZone(cal.getTimeZone());
    setTimeInMillis(cal.getTimeInMillis());
  }

  /** @return whether cal is missing or not later than the invalid time and date */
  public static boolean isInvalidTimeAndDate(GregorianCalendar cal)
  {
    return cal == null || !cal.after(new GregorianCalendar(1900, JANUARY, 1, 0, 0, 1));
  }
}
