package com.pelrolio.sap.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.agentry.Session;
import com.pelrolio.sap.PushSession;
import com.pelrolio.sap.Server;
import com.pelrolio.sap.Steplet;

public abstract class PushSteplet extends Steplet {

	protected String _pushName;
	protected Server _server;
	protected PushSession _pushSession;
	
	public PushSteplet(PushSession session) throws AgentryException, BusinessLogicException {

		super(session);
	}

	/**
	 * Initilaize the SAP session, creating the push user
	 */
	@Override
	public void initSAPSession(Session session) throws AgentryException,
	BusinessLogicException {
		// Must be set before generatePushName, which reads _pushSession.
		_pushSession = (PushSession) session;
		
		// Cache the server object
		_server = (Server) session.getServer();

		// Generate the push (unique) name from the current thread ID
		_pushName = generatePushName(Thread.currentThread().getId());
		
		try {
			
			// Create a new push user
			_user = _server.getPushUser(_pushName, _pushSession);
			
			// If getPushUser returns null, _user stays null and no session setup is done.
			if (_user != null) {		
				_user.setAgentrySessionData(session);
				_user.initSession();
				_user.getConfigParameters();
			}
			
		} catch (Exception e) {
			// Every exception from the setup goes through rethrow.
			rethrow(e);
		}
	}
	
	/**
	 * Do synchronous steplet work.
	 * @return true for success
	 */
	@Override
	@Deprecated
	public boolean doSteplet() throws AgentryException {
		// The push user is removed only after super.doSteplet returns; if it throws, removal is
		// skipped.
		boolean successful = super.doSteplet();
		removePushUser();
		return successful;
	}
	
	public void removePushUser() {
		// The server entry is removed even when _user is null.
		_server.removePushUser(getPushName());
		if(_user != null) {
			_user.release();
		}
	}
	
	/**
	 * Generate a name for a push (unique) thread local user 
	 * @param threadID
	 * @return name
	 */
	public String generatePushName(long threadID) {
		// For example, session "Push" on thread 42 gives "Push-42".
		return _pushSession.getName() + "-" + threadID; 
	}
	
	public String getPushName() {
		return _pushName;
	}
	
	
	public void setPushName(String pushName) {
		_pushName = pushName;
	}
	
	protected PushSession getPushSession(){
		return _pushSession;
	}
}
