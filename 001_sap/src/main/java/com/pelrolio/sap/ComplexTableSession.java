/*
 * Ties a complex table's name to the server, the host's session data and the user.
 */
package com.pelrolio.sap;

import com.pelrolio.agentry.SessionData;

/**
 *  Base class for Complex Table Session.
 */
public class ComplexTableSession extends com.pelrolio.agentry.ComplexTableSession
{
	public ComplexTableSession(String tableName, Server server, SessionData sessionData, User user)
	{
		super(tableName, server, sessionData, user);
	}
}
