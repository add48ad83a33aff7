/*
 * Wraps the platform push user session for this SAP layer. Each lifecycle callback pushes the user
 * onto the logger's thread context map, logs entry, a separator message and exit, then pops the
 * context again. Beyond that logging, only endEnablePush does work: it builds a StepHandler for
 * the user and calls its endEnablePush. endDisablePush is empty, and the steplet field is only
 * stored and returned through its accessor pair.
 */
package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.SessionData;
import com.pelrolio.sap.logging.LogManager;

/**
 * @see com.pelrolio.agentry.PushUserSession
 */
public class PushUserSession extends com.pelrolio.agentry.PushUserSession {

	protected Steplet _steplet;

	protected User _user;

	protected final com.pelrolio.sap.logging.Logger _log = LogManager.getLogger(this.getClass().getName());

	public PushUserSession(String pushName, Server server, SessionData sessionData, com.pelrolio.agentry.User user) {

		super(pushName, server, sessionData, user);
		// The cast assumes the caller passes this package's User subtype; any other
		// com.pelrolio.agentry.User makes construction fail with a ClassCastException.
		_user = (User) user;

	}

	/**
	 * Logs the call within the user's logging context.
	 * 
	 * @throws AgentryException
	 * @see com.pelrolio.agentry.PushUserSession#beginEnablePush()
	 */
	public void beginEnablePush() throws AgentryException {

		// Push and pop must stay paired on the same thread so this user's context does not carry
		// over to later log lines written by that thread.
		_log.pushThreadContextMap(_user);
		_log.entry();
		_log.debug(Ex12nManager.getMessage("DASHES"));
		_log.exit();
		_log.popThreadContextMap();

	}

	/**
	 * @see com.pelrolio.agentry.PushUserSession#enablePush()
	 */
	public void enablePush() throws AgentryException {

		_log.pushThreadContextMap(_user);
		_log.entry();
		_log.debug(Ex12nManager.getMessage("DASHES"));
		_log.exit();
		_log.popThreadContextMap();
	}

	/**
	 * Calls the step handler's endEnablePush for the user; errors are logged.
	 */
	public void endEnablePush() {
		_log.pushThreadContextMap(_user);
		_log.entry();

		// The finally block makes sure exit is logged and the user's context is popped even if the
		// handler call or the logging inside throws.
		try {

			try {
				StepHandler handler = new StepHandler(_user);
				handler.endEnablePush(_user);
			}
			catch (Exception e) {
				// Handler failures are logged at debug level and not rethrown, so endEnablePush
				// never fails the session and the separator message is still written.
				_log.debug(e.getMessage(), e);
			}
			_log.debug(Ex12nManager.getMessage("DASHES"));
		}
		finally {
			_log.exit();
			_log.popThreadContextMap();
		}
	}

	/**
	 * @see com.pelrolio.agentry.PushUserSession#beginDisablePush()
	 */
	public void beginDisablePush() throws AgentryException {

		_log.pushThreadContextMap(_user);
		_log.entry();
		_log.debug(Ex12nManager.getMessage("DASHES"));
		_log.exit();
		_log.popThreadContextMap();

	}

	/**
	 * @see com.pelrolio.agentry.PushUserSession#disablePush()
	 */
	public void disablePush() throws AgentryException {

		_log.pushThreadContextMap(_user);
		_log.entry();
		_log.debug(Ex12nManager.getMessage("DASHES"));
		_log.exit();
		_log.popThreadContextMap();
	}

	public void endDisablePush() {
	}

	/**
	 * @return steplet
	 */
	public Steplet getSteplet() {

		return _steplet;

	}

	/**
	 * sets the steplet
	 * 
	 * @param steplet
	 */
	public void setSteplet(Steplet steplet) {
		_steplet = steplet;

	}

}
