/*
 * Ties a data table's name to the server, the host's session data and the user.
 */
package com.pelrolio.sap;

import com.pelrolio.agentry.SessionData;

/**
 *  Base class for Data Table Session.
 */
public class DataTableSession extends com.pelrolio.agentry.DataTableSession
{
	public DataTableSession(String tableName, Server server, SessionData sessionData, User user)
	{
		super(tableName, server, sessionData, user);
	}
}
