package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.PelrolioCalendar;
import com.pelrolio.sap.logging.LogManager;
import com.pelrolio.sap.logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A complex table the host synchronises: owns its session and its ComplexTableStepHandler.
 * The table name (session name) is the [CT_SAPOBJECT] label and the complex table key of the configuration.
 */
public class ComplexTable
{
	protected final Logger _log = LogManager.getLogger(getClass().getName());
	protected ComplexTableSession _session;
	protected ComplexTableStepHandler _stepHandler = null;
	protected User _user;
	protected boolean _tableCheck = false;

	/**
	 * Creates the step handler for the session's table: rebuilt when [TABLE_REFRESH] says so
	 * (or the client has no valid last update), checked when [TABLE_CHECK] says so.
	 */
	public ComplexTable(ComplexTableSession session) throws AgentryException
	{
		_log.entry();
		_session = session;
		_user = (User) session.getUser();
		String name = session.getName();
		try
		{
			_user.setAgentrySessionData(session);
			PelrolioCalendar lastUpdate = new PelrolioCalendar(ConversionUtility.getLastUpdatedDate(_user));
			Server server = (Server) session.getServer();
			boolean rebuild = server.rebuildTable(name, _user, session, lastUpdate);
			_tableCheck = server.checkTable(name, _user, session, lastUpdate);
			new ComplexTableStepHandler(this, name, SAPObjectFactory.create(_user, name), lastUpdate, rebuild);
		}
		catch (Exception e)
		{
			_user.rethrowException(e, true);
		}
		_log.exit();
	}

	public ComplexTableSession getSession()
	{
		return _session;
	}

	public void setStepHandler(ComplexTableStepHandler stepHandler)
	{
		_stepHandler = stepHandler;
	}

	/**
	 * @return true if this run checks the table rather than only rebuilding it
	 */
	public boolean is_tableCheck()
	{
		return _tableCheck;
	}

	/**
	 * @return true if no complex table BAPI wrapper is configured for the table
	 */
	public boolean tableDisabled() throws AgentryException
	{
		String wrapper = _user.getCTBAPIWrapper(_session.getName());
		return wrapper == null || wrapper.isEmpty();
	}

	/**
	 * Prepares the step handler (creates its BAPI), unless the table is disabled.
	 */
	public ArrayList<SAPObject> build() throws Exception
	{
		return tableDisabled() ? null : _stepHandler.build();
	}

	/**
	 * @return the records to add or update on the client
	 */
	public Iterator<SAPObject> dataIterator() throws AgentryException
	{
		return _stepHandler.dataIterator();
	}

	/**
	 * @return the records to delete on the client
	 */
	public Iterator<SAPObject> deleteIterator()
	{
		return _stepHandler.getDeleteIterator();
	}
}
