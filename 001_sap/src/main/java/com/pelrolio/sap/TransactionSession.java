package com.pelrolio.sap;

import com.pelrolio.agentry.SessionData;
import com.pelrolio.sap.logging.LogManager;
import com.pelrolio.sap.logging.Logger;

/**
 *  Base class for Transaction Session.
 */
public class TransactionSession extends com.pelrolio.agentry.TransactionSession
{
	protected static final Logger _log = LogManager.getLogger(TransactionSession.class.getName());
	
	public TransactionSession(String transactionName, Server server, SessionData sessionData, User user)
	{
		super(transactionName, server, sessionData, user);
		
	}

	/**
	 * Logs the start of the transaction.
	 */
	public void beginTransaction()
	{
		// The same debug separator is written at the start and the end of a transaction, so its
		// log lines sit between two rules.
		_log.entry();
		_log.debug("--------------------------------");
		_log.exit();
	}
	
	/**
	 * Logs the end of the transaction.
	 */
	public void endTransaction()
	{
		_log.entry();
		_log.debug("--------------------------------");
		_log.exit();

	}
}
