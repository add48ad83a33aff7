package com.pelrolio.sap;

import com.pelrolio.agentry.SessionData;
import com.pelrolio.sap.logging.LogManager;

/**
 * This class represents an Agentry PushSession.
 *
 * @see com.pelrolio.agentry.PushSession
 * @see com.pelrolio.agentry.SessionData
 */
public class PushSession extends com.pelrolio.agentry.PushSession {

	/**
	 * The steplet is only stored here and is never used by the push callbacks.
	 */
	protected Steplet _steplet;
	
	/** Logger for this class */
	protected final com.pelrolio.sap.logging.Logger _log= LogManager.getLogger(getClass().getName());

	/**
	 * @param pushName
	 * @param server
	 * @param data
	 */
	public PushSession(String pushName, Server server, SessionData data)
	{
		super(pushName, server, data);
	}

	/**
     * Called at the beginning of the push retrieval.
     *
     * @see com.pelrolio.agentry.PushSession#beginPushRetrieval()
	 */
	public void beginPushRetrieval()
	{
		Server server= (Server) getServer();
		// Each callback pushes the server context before logging and pops it afterwards, so the
		// context is set only for these log lines.
		_log.pushThreadContextMap(server);
		_log.entry();
		_log.debug(Ex12nManager.getMessage("DASHES"));
		_log.exit();
		_log.popThreadContextMap();
	}

	/**
     * Called at the end of the push retrieval.
     *
     * @see com.pelrolio.agentry.PushSession#endPushRetrieval()
	 */
	public void endPushRetrieval()
	{
		Server server= (Server) getServer();
		_log.pushThreadContextMap(server);
		_log.entry();
        _log.debug(Ex12nManager.getMessage("DASHES"));
		_log.exit();
		_log.popThreadContextMap();
	}
	
	/**
	 * Called at the beginning of the push removal.
	 *
	 * @see com.pelrolio.agentry.PushSession#beginPushRemoval()
	 */
	public void beginPushRemoval()
	{
		Server server= (Server) getServer();
		_log.pushThreadContextMap(server);
		_log.entry();
		_log.debug(Ex12nManager.getMessage("DASHES"));
		_log.exit();
		_log.popThreadContextMap();
	}
	
	/**
     * Called at the end of the push removal.
     *
     * @see com.pelrolio.agentry.PushSession#endPushRemoval()
	 */
	public void endPushRemoval()
	{  		
		Server server= (Server) getServer();
		_log.pushThreadContextMap(server);
		_log.entry();
        _log.debug(Ex12nManager.getMessage("DASHES"));
		_log.exit();
		_log.popThreadContextMap();
	}
    
    public Steplet getSteplet() 
    {
    	return _steplet;
    }
    
    public void setSteplet(Steplet steplet)
    {
    	_steplet= steplet;
    }
}
