package com.pelrolio.sap.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.StepHandler;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.PushStatusUpdateBAPI;

import java.util.ArrayList;

/**
 * Step handler that sends an acknowledgement for a received push message to SAP.
 * 
 */
public class PushStatusUpdateStepHandler extends StepHandler {

	/**
	 * Holds the same User that was passed to super.
	 */
	protected User _wmUser = null;
	
	/**
	 * PushStatusUpdateStepHandler constructor - just calls StepHandler
	 * 
	 * @param user
	 */
	public PushStatusUpdateStepHandler(User user) {
		super(user);
		
		_wmUser = user;
	}
	
	/**
	 * Send an acknowledgement about the push to SAP
	 * 
	 * @throws AgentryException
	 */
	public void sendAcknowledgement() throws AgentryException,Exception
	{
		// There is no try/catch here: any failure propagates to the caller, and _log.exit is then
		// skipped.
		_log.entry();
	
			// Get the push message GUID from user's session data
			String msgGUID = _wmUser.getString("object.PushMessageGUID");
			
			String msg = Ex12nManager.getMessage("DEBUG_MARKER_PUSH", new Object[] { msgGUID });
			_log.debug(msg);
		
			// Build the GUID list
			ArrayList<String> guids = new ArrayList<String>();
			guids.add(msgGUID);
	
			// Create PushStatusUpdateBAPI
			PushStatusUpdateBAPI bapi = (PushStatusUpdateBAPI)BAPIFactory.create("PushStatusUpdateBAPI",
				new Class<?>[] {User.class, guids.getClass(), boolean.class, boolean.class},
				new Object[] { _wmUser, guids, Boolean.valueOf(true), Boolean.valueOf(false) } );
	
			// Uses run(), unlike the error handler, which calls create, execute and checkForErrors
			// itself.
			bapi.run();
			
			_log.debug(Ex12nManager.getMessage("DONE"));
			_log.exit();
	}
}
