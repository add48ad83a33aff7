package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.agentry.PushSession;
import com.pelrolio.agentry.ServiceEventSession;
import com.pelrolio.agentry.Session;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.sap.logging.LogManager;
import com.pelrolio.sap.logging.Logger;
import com.pelrolio.sap.logging.Marker;

import java.util.ArrayList;

/**
 * Base class of the steplets the host runs: doSteplet() runs execute(), the objects for the
 * client are left in _returnData.
 */
public abstract class Steplet
{
	/** [APPLICATION_CONFIG] key of the error handling method */
	public static final String ERROR_HANDLING_SECTION = "APPLICATION_CONFIG";
	public static final String ERROR_HANDLING_KEY = "ErrorHandlingMethod";
	/** Error handling method: errors reach the client as AgentryException instead of BusinessLogicException */
	public static final String ERROR_HANDLING_AGENTRY = "AGENTRY";

	protected static final Logger _log = LogManager.getLogger(Steplet.class.getName());
	protected static String _errorHandlingMethod = "";

	protected User _user = null;
	protected SAPObject[] _returnData = null;
	protected StepHandler _stepHandler = null;
	protected Marker _timerMarker;
	/** The server's name of the push user a push session's steplet runs as (as PushSteplet names it) */
	private String _pushUserName;

	public Steplet(TransactionSession session) throws AgentryException
	{
		_timerMarker = LogManager.TIMER_STEPLET_TRANSACTION_MARKER;
		initSAPSession(session);
	}

	public Steplet(FetchSession session) throws AgentryException
	{
		_timerMarker = LogManager.TIMER_STEPLET_FETCH_MARKER;
		initSAPSession(session);
	}

	public Steplet(PushSession session) throws AgentryException
	{
		_timerMarker = LogManager.TIMER_STEPLET_PUSH_MARKER;
		initSAPSession(session);
	}

	public Steplet(PushUserSession session) throws AgentryException
	{
		_timerMarker = LogManager.TIMER_STEPLET_PUSHUSER_MARKER;
		initSAPSession(session);
	}

	public Steplet(ServiceEventSession session) throws AgentryException
	{
		_timerMarker = LogManager.TIMER_STEPLET_SERVICEEVENT_MARKER;
		initSAPSession(session);
	}

	/**
	 * Takes the session's user (the server's service user for a service event, the server's push user
	 * for a push, which have no user) and attaches the session (and its client values) to it.
	 */
	public void initSAPSession(Session session) throws AgentryException
	{
		_user = (User) session.getUser();
		try
		{
			if (session instanceof ServiceEventSession)
			{
				_user = ((Server) session.getServer()).getServiceUser();
			}
			else if (session instanceof PushSession)
			{
				_pushUserName = session.getName() + "-" + Thread.currentThread().getId();
				_user = ((Server) session.getServer()).getPushUser(_pushUserName, session);
			}
			if (_user != null)
			{
				_user.setAgentrySessionData(session);
				if (_pushUserName != null)
				{
					_user.initSession();
					_user.getConfigParameters();
				}
			}
		}
		catch (Exception e)
		{
			rethrow(e);
		}
	}

	/**
	 * The business logic of the steplet.
	 */
	public abstract boolean execute() throws AgentryException;

	/**
	 * Host entry point: runs execute() and logs its time.
	 */
	public boolean doSteplet() throws AgentryException
	{
		_log.pushThreadContextMap(_user);
		try
		{
			long start = System.currentTimeMillis();
			boolean successful = execute();
			_log.debug(_timerMarker, "{} ms {}", Long.valueOf(System.currentTimeMillis() - start), getClass().getName());
			return successful;
		}
		finally
		{
			_log.popThreadContextMap();
			if (_pushUserName != null)
			{
				_user._SAPServer.removePushUser(_pushUserName);
				_user.release();
			}
		}
	}

	/**
	 * @return the objects the steplet returns to the client
	 */
	public SAPObject[] getReturnData()
	{
		return _returnData;
	}

	public User getUser()
	{
		return _user;
	}

	/**
	 * Set the StepHandler for use by the AgentryEvent
	 */
	public void setStepHandler(StepHandler stepHandler)
	{
		_stepHandler = stepHandler;
	}

	/**
	 * Raises the error to the client, as the configured error handling method says.
	 */
	public void throwExceptionToClient(Throwable t) throws AgentryException
	{
		_log.error(t.getMessage(), t);
		if (t instanceof AgentryException)
		{
			throw (AgentryException) t;
		}
		String message = t.getMessage() == null ? t.toString() : t.getMessage();
		if (ERROR_HANDLING_AGENTRY.equalsIgnoreCase(_errorHandlingMethod))
		{
			throw new AgentryException(message, t);
		}
		throw new BusinessLogicException(message, t);
	}

	/**
	 * Rethrows the exception as an AgentryException.
	 */
	public void rethrow(Exception e) throws AgentryException
	{
		if (e instanceof AgentryException)
		{
			throw (AgentryException) e;
		}
		throw new AgentryException(e.getMessage(), e);
	}

	public SAPObject createSAPObject(String label, User user) throws Exception
	{
		return SAPObjectFactory.create(user.getSAPObject(label), new Class<?>[] { User.class }, new Object[] { user });
	}

	public SAPObject[] createSAPObjectArray(SAPObject pojo, ArrayList<? extends SAPObject> recs)
	{
		return SAPObjectArrayFactory.createSAPObjectArray(recs, pojo);
	}

	/**
	 * Reads the error handling method from [APPLICATION_CONFIG] ErrorHandlingMethod.
	 */
	public static void setErrorHandlingMethod(Server server) throws AgentryException
	{
		_errorHandlingMethod = server.getPropertyValue(ERROR_HANDLING_SECTION, ERROR_HANDLING_KEY);
	}
}
