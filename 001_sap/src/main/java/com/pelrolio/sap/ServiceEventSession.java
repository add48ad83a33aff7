package com.pelrolio.sap;

import com.pelrolio.agentry.SessionData;
import com.pelrolio.sap.logging.LogManager;

/**
 * 
 * Overridden class that is contained in ServiceEvents. 
 */
public class ServiceEventSession extends com.pelrolio.agentry.ServiceEventSession {
	
	/** The Constant _log. */
	protected final com.pelrolio.sap.logging.Logger _log = LogManager.getLogger(this.getClass().getName());

	/**
	 * Instantiates a new service event session.
	 *
	 * @param serviceEventName 
	 * @param server 
	 * @param sessionData 
	 */
	public ServiceEventSession( String serviceEventName, Server server,
			SessionData sessionData ) {
		super( serviceEventName, server, sessionData );
	}// end 
	  
	/**
	 * Begin read steps.
	 */
	public void beginReadSteps() {
		  
		_log.entry();
		// Each phase hook writes only a separator line at debug level, marking in the log where
		// the step group begins or ends.
		_log.debug("--------------------------------");
		_log.exit();
	}// end beginReadSteps()
	  
	/**
	 * End read steps.
	 */
	public void endReadSteps() {  
		
		_log.entry();
		_log.debug("--------------------------------");
		_log.exit();
	}// end endReadSteps()
	  
	/**
	 * Begin data and update steps.
	 */
	public void beginDataAndUpdateSteps() { 
		
		_log.entry();
		_log.debug("--------------------------------");
		_log.exit();
	}// end beginDataAndUpdateSteps()
	  
	/**
	 * End data and update steps.
	 */
	public void endDataAndUpdateSteps() { 
		
		_log.entry();
		_log.debug("--------------------------------");
		_log.exit();
	}// end endDataAndUpdateSteps()
	  
	/**
	 * Begin service event error.
	 */
	public void beginServiceEventError() {
		
		_log.entry();
		// Error handling gets the same separator, so its start and end stand out in the log.
		_log.debug("--------------------------------");
		_log.exit();
	}// end beginServiceEventError()
	  
	/**
	 * End service event error.
	 */
	public void endServiceEventError() {  
		
		_log.entry();
		_log.debug("--------------------------------");
		_log.exit();
	}// end endServiceEventError()
}// end class ServiceEventSession
