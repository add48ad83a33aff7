package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.SessionData;

import java.util.GregorianCalendar;

/**
 * The Class ServiceSessionData.
 */
public class ServiceSessionData implements SessionData {

	/** The server serial num. */
	private String serverSerialNum;

	/**
	 * Instantiates a new service session data.
	 *
	 * @param serverSerialNum 
	 */
	public ServiceSessionData(String serverSerialNum) {
		this.serverSerialNum = serverSerialNum;
	}// end 

	/* (non-Javadoc)
	 * @see com.pelrolio.agentry.SessionData#eval(java.lang.String)
	 */
	@Override
	public String eval(String flunkyString) {

		// Apart from the serial number, every accessor here returns null, zero or false whatever
		// property is asked for.
		return null;
	}// end eval()

	/* (non-Javadoc)
	 * @see com.pelrolio.agentry.SessionData#getBoolean(java.lang.String)
	 */
	@Override
	public boolean getBoolean(String property) {
		return false;
	}// end getBoolean()

	/* (non-Javadoc)
	 * @see com.pelrolio.agentry.SessionData#getDouble(java.lang.String)
	 */
	@Override
	public double getDouble(String property) {
		return 0;
	}// end getDouble()

	public float getFloat(String property)
	{
		return 0;
	}// end getFloat()
	
	/* (non-Javadoc)
	 * @see com.pelrolio.agentry.SessionData#getInteger(java.lang.String)
	 */
	@Override
	public int getInteger(String property) {
		return 0;
	}// end getInteger()
	
	public long getLong(String property)
	{
		return 0;
	}// end getLong()

	/* (non-Javadoc)
	 * @see com.pelrolio.agentry.SessionData#getString(java.lang.String)
	 */
	@Override
	public String getString(String property) {

		// Only "server.serialNumber" is answered; every other key returns null.
		if ( property.equals("server.serialNumber") ) {
			return serverSerialNum;
		}

		return null;
	}// end getString()

	/* (non-Javadoc)
	 * @see com.pelrolio.agentry.SessionData#getTimeAndDate(java.lang.String)
	 */
	@Override
	public GregorianCalendar getTimeAndDate(String property)
			throws AgentryException {
		return null;
	}// end getTimeAndDate().

	public String getTimeAndDate(String property, String format) {
		return null;
	}// end getTimeAndDate()
	
	public SessionData sessionData( String sessionData )
	{
		return null;
	}// end sessionData()
	
	public byte[] getBytes(String property) throws AgentryException
	{
		return null;
	}// end getBytes()
	
	public String getEncodedPassport() 
	{
		return null;
	}// end getEncodedPassport()
}// end class ServiceSessionData
