package com.pelrolio.sap.stephandler;

import com.pelrolio.agentry.Session;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.logging.LogManager;
import com.pelrolio.sap.logging.Logger;

/**
 * ListenerStepHandler
 * 
 * Base class for listener step handlers, holding the session and an optional steplet.
 *
 */

public abstract class ListenerStepHandler {

	/**
	 * The logger is named after the runtime class, so each subclass logs under its own name.
	 */
	protected final Logger _log = LogManager.getLogger(getClass().getName());	
	protected Session _session;
	/**
	 * Not set by the constructor; stays null until setSteplet is called.
	 */
	protected Steplet _steplet;
	
	public ListenerStepHandler(Session sess) {

		_session = sess;
	}

	public abstract void run();

	public Steplet getSteplet() {
		return _steplet;
	}

	public void setSteplet(Steplet steplet) {
		_steplet = steplet;
		
	}

}
