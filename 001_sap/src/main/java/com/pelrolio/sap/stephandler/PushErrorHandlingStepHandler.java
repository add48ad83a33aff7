package com.pelrolio.sap.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.StepHandler;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.PushStatusUpdateBAPI;

import java.util.ArrayList;

/**
 * Tells SAP that the client failed to process the current push message.
 */
public class PushErrorHandlingStepHandler extends StepHandler {
	
	protected Steplet _steplet = null;
	
	public PushErrorHandlingStepHandler(User user, Steplet steplet) {
		super(user);
		_steplet = steplet;
	}
	
	/**
	 * Report a client error for the push message to SAP.
	 * 
	 * @throws AgentryException
	 */
	public void run() throws AgentryException,Exception { 
		_log.entry();
		String msg = Ex12nManager.getMessage("RUN", new Object[] { this.getClass().getName(), Long.valueOf(Thread.currentThread().getId())});
		
		try {
			// Get the push message GUID from user's session data
			String msgGUID = _user.getString("object.PushMessageGUID");
			
			// Build the GUID list
			ArrayList<String> guids = new ArrayList<String>();
			// The list always holds exactly one GUID, the current push message.
			guids.add(msgGUID);

			// Create PushStatusUpdateBAPI
			PushStatusUpdateBAPI bapi = (PushStatusUpdateBAPI)BAPIFactory.create("PushStatusUpdateBAPI",
				new Class<?>[] {User.class, guids.getClass(), boolean.class, boolean.class},
				new Object[] { _user, guids, Boolean.valueOf(false), Boolean.valueOf(false) } );
	
			bapi.create(null);
			
			//set to indicate that we've got a client error
			bapi.setClientError();
			
			//run the rfc
			bapi.execute();
			
			bapi.checkForErrors();
			
			_log.debug(Ex12nManager.getMessage("DONE"));		
		} catch (Throwable e) {
			msg = Ex12nManager.getMessage("CAUGHT_EXEPTION", new Object[] {e.getMessage() });
			_log.error(msg, e);
			_steplet.throwExceptionToClient(e);
		}
		_log.exit();
	}
}
