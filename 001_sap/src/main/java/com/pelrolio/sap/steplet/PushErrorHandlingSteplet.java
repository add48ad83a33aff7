/*
 * Runs PushErrorHandlingStepHandler for the current push user. Any throwable is sent to the client
 * through throwExceptionToClient, and execute then returns false.
 */
package com.pelrolio.sap.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.PushUserSession;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.stephandler.PushErrorHandlingStepHandler;

public class PushErrorHandlingSteplet extends Steplet {

	public PushErrorHandlingSteplet(PushUserSession session) throws AgentryException {
		// A session that is not the sap PushUserSession subtype fails this cast with
		// ClassCastException.
		super((com.pelrolio.sap.PushUserSession) session);
	}
	
	@Override
	public boolean execute() throws AgentryException {
		
		try{
			
			PushErrorHandlingStepHandler handler = new PushErrorHandlingStepHandler(_user, this);
			handler.run();
		}
		catch (Throwable e) {
			throwExceptionToClient(e);
			return false;
		}
		
		return true;
	}
	
}
