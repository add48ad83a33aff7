package com.pelrolio.sap;

import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.logging.LogManager;
import com.pelrolio.sap.logging.Logger;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Base class of the step handlers: the work a steplet delegates, for one user.
 */
public class StepHandler
{
	/** Format of history dates (SAP date) */
	public static final String HISTORYDATEFORMAT = "yyyyMMdd";

	protected Logger _log = LogManager.getLogger(getClass().getName());
	protected User _user = null;
	protected Server _server = Server.getSAPServer();
	protected String _shortClassName = null;

	public StepHandler()
	{
	}

	public StepHandler(User user)
	{
		_user = user;
	}

	/**
	 * @param user
	 * @param shortClassName the non-canonical (simplified) class name of the step handler
	 */
	public StepHandler(User user, String shortClassName)
	{
		_user = user;
		_shortClassName = shortClassName;
	}

	public User getUser()
	{
		return _user;
	}

	/**
	 * @return the current time
	 */
	public Date getTimestamp()
	{
		return new Date();
	}

	/**
	 * @return the Agentry "invalid" date
	 */
	public static GregorianCalendar invalidDate()
	{
		return ConversionUtility.getInvalidTimestamp();
	}

	/**
	 * At the end of enabling push for the user, resets the user's outbound trigger queue in SAP.
	 */
	public void endEnablePush(User user) throws Exception
	{
		_log.entry();
		BAPI bapi = BAPIFactory.create("PushResetUserQueueBAPI", new Class<?>[] { User.class }, new Object[] { user });
		bapi.run();
		_log.exit();
	}
}
