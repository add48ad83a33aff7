package com.pelrolio.sap.bapi;

import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.User;

import java.util.GregorianCalendar;

public abstract class AbstractFetchBAPI extends BAPI
{
  protected String _timeStampToMobile = null;

  /**
   * Constructor using the default backend
   * 
   * @param u the user
   * @param lu the time at which the data is being fetched
   * @throws Exception
   */
  public AbstractFetchBAPI(User u, GregorianCalendar lu) throws Exception
  {
    super(u, lu);
  }

  /**
   * Constructor using the given backend
   * 
   * @param backend the backend to use for this bapi
   * @param u the user
   * @param lu the time at which the data is being fetched
   * @throws Exception
   */
  public AbstractFetchBAPI(String backend, User u, GregorianCalendar lu) throws Exception
  {
    super(backend, u, lu);
  }

  /**
   * @see com.pelrolio.sap.bapi.BAPI#setCallTime(com.pelrolio.sap.User)
   */
  @Override
  protected void setCallTime(User u) throws Exception
  {
    // The call time comes from the backend's own system timestamp, fetched through a separate
    // SystemInfoBAPI run, rather than from the local clock.
    SystemInfoBAPI sysBapi = (SystemInfoBAPI)BAPIFactory.create("SystemInfoBAPI", new Class[] {User.class}, new Object[] {u});
    sysBapi.run();

    //Determine and set the call time from the retrieved system timestamp
    GregorianCalendar callTime = sysBapi.getSystemTimeStamp();
    // Stored as two-digit month and day, four-digit year and 24-hour time, separated as
    // "MM/dd/yyyy HH:mm:ss".
    _timeStampToMobile = ConversionUtility.getTimeStampAsString(callTime, "MM/dd/yyyy HH:mm:ss");
  }

  /**
   * Null until setCallTime has run.
   */
  protected String getTimeStampToMobile()
  {
    return _timeStampToMobile;
  }
}
