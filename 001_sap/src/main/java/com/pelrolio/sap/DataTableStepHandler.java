package com.pelrolio.sap;

import com.pelrolio.agentry.PelrolioCalendar;
import com.pelrolio.sap.logging.LogManager;
import com.pelrolio.sap.logging.Logger;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Base class of the step handlers that build the rows of a data table.
 */
public abstract class DataTableStepHandler<T>
{
	protected Logger _log = LogManager.getLogger(getClass().getName());
	protected User _user;
	protected String _shortClassName;
	protected GregorianCalendar _clientLastDataUpdateTime;

	public DataTableStepHandler(User user, String shortClassName, GregorianCalendar clientLastUpdate)
	{
		_user = user;
		_shortClassName = shortClassName;
		_clientLastDataUpdateTime = clientLastUpdate;
	}

	/**
	 * @return true if there is nothing to refresh: the client has a valid last update and [TABLE_REFRESH] does not call for a rebuild
	 */
	protected boolean checkForExitConditions() throws Exception
	{
		if (PelrolioCalendar.isInvalidTimeAndDate(_clientLastDataUpdateTime))
		{
			return false;
		}
		return !Server.getSAPServer().checkInterval(_clientLastDataUpdateTime, "TABLE_REFRESH", _shortClassName, "-1");
	}

	public abstract ArrayList<T> build(String name, boolean prependCodeToValue) throws Exception;

	public abstract ArrayList<T> build() throws Exception;
}
