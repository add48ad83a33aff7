/*
 * Sends SAP an acknowledgement for the current push message through PushStatusUpdateStepHandler.
 * Any throwable goes to throwExceptionToClient, and execute returns false.
 */
package com.pelrolio.sap.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.PushUserSession;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.stephandler.PushStatusUpdateStepHandler;

public class PushStatusUpdateSteplet extends Steplet {

	public PushStatusUpdateSteplet(PushUserSession session) throws AgentryException {
		super((com.pelrolio.sap.PushUserSession) session);
	}
	
	@Override
	public boolean execute() throws AgentryException {
	
		// Catching Throwable also covers the plain Exception that sendAcknowledgement declares,
		// which execute cannot rethrow.
		try{
			
			PushStatusUpdateStepHandler handler = new PushStatusUpdateStepHandler(_user);
			handler.sendAcknowledgement();
		}
		catch (Throwable e) {
			throwExceptionToClient(e);
			return false;
		}
		
		return true;
	}
	
}
