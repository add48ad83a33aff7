package com.pelrolio.sap.bapi;

import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Reads the system date, time and time zone from the ES_SYSTEM export structure. No result objects
 * are built; callers use the two timestamp getters.
 */
public class SystemInfoBAPI extends BAPI 
{
	
	JCO.Structure _systemInfo = null;

	/**
	 * Constructor for executing BAPIs. You must call
	 * <code>setParameters</code> if you use this constructor.
	 * 
	 * @param user the user
	 *            
	 * @throws Exception {@link Exception} BEException
	 */
    public SystemInfoBAPI(User user) throws Exception
    {
    	super(user, new GregorianCalendar());
    }
	
	/**
	 * Constructor for executing BAPIs. You must call
	 * <code>setParameters</code> if you use this constructor.
	 * 
	 * @param backend the BAPI controller instance
	 * @param user the user
	 *            
	 * @throws Exception {@link Exception} BEException
	 */
    public SystemInfoBAPI(String backend, User user) throws Exception
    {
    	super(backend, user, new GregorianCalendar());
    }

	/*
	 *  (non-Javadoc)
	 * @see com.pelrolio.sap.bapi.BAPI#setParameters(com.pelrolio.sap.SAPObject)
	 */
	@Override
	public void setParameters(SAPObject obj) throws Exception
	{
    	_returnTable = _tables.getTable("ET_RETURN");
    	// _systemInfo is only assigned here, so both timestamp getters need setParameters to have
    	// run first.
    	_systemInfo = _exports.getStructure("ES_SYSTEM");
	}

	/*
	 *  (non-Javadoc)
	 * @see com.pelrolio.sap.bapi.BAPI#processResults()
	 */
	@Override
	public ArrayList<SAPObject> processResults() throws Exception
	{
		return null;
	}
	
	/**
	 * Sets the user's time zone ID and TimeZone from SYS_TZONE as a side effect, then parses the
	 * date and time in that zone.
	 */
	public GregorianCalendar getSystemTimeStamp() throws Exception
	{
		String dateString = _systemInfo.getString("SYS_DATUM");
		String timeString = _systemInfo.getString("SYS_UZEIT");
		String strTimeZone = _systemInfo.getString("SYS_TZONE");
		
		// Set the user's preferred timezone on the User object
		_user.setTimeZoneID(strTimeZone);
		
		// When it is used to set the user timeZone preferred on the user object
		TimeZone tz = TimeZone.getTimeZone(strTimeZone);
		_user.setTimeZone(tz);
		
		// Date and time are joined with one space to match the "yyyy-MM-dd HH:mm:ss" pattern
		// below.
		String timeStampString = dateString + " " + timeString;
		
		// Date format YYYY-MM-DD
		String formatString = "yyyy-MM-dd HH:mm:ss";
		GregorianCalendar cal = ConversionUtility.getTimeStampFromString(timeStampString, formatString, tz);	
		return cal;
	}
	
	/**
	 * Same side effects on the user as getSystemTimeStamp, but the string is parsed without
	 * passing the system time zone.
	 */
	public GregorianCalendar getSystemTimeStampWithoutTimeZoneConversion() throws Exception
	{
		String dateString = _systemInfo.getString("SYS_DATUM");
		String timeString = _systemInfo.getString("SYS_UZEIT");
		String strTimeZone = _systemInfo.getString("SYS_TZONE");
		
		// Set the user's preferred timezone on the User object
		_user.setTimeZoneID(strTimeZone);
		
		// When it is used to set the user timeZone preferred on the user object
		TimeZone tz = TimeZone.getTimeZone(strTimeZone);
		_user.setTimeZone(tz);
		
		String timeStampString = dateString + " " + timeString;
		
		// Date format YYYY-MM-DD
		String formatString = "yyyy-MM-dd HH:mm:ss";
		GregorianCalendar cal = ConversionUtility.getTimeStampFromString(timeStampString, formatString);	
		return cal;
	}

}
