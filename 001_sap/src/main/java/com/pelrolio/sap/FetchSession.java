/*
 * Ties a fetch's name to the server, the host's session data and the user.
 */
package com.pelrolio.sap;

import com.pelrolio.agentry.SessionData;

/**
 *  Base class for Fetch Session.
 */
public class FetchSession extends com.pelrolio.agentry.FetchSession
{
	public FetchSession(String fetchName, Server server, SessionData sessionData, User user)
	{
		super(fetchName, server, sessionData, user);
	}
}
