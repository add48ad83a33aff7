/*
 * Asks SAP to reset a user's outbound trigger queue, identified only by the user's GUID sent as
 * IV_OTRIG_Q_USER_GUID. The call produces no objects, so processResults returns null. The sync
 * time handed to the superclass is simply the moment of construction.
 */
package com.pelrolio.sap.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * BAPI to reset the outbound trigger queue for a user.
 *
 */
public class PushResetUserQueueBAPI extends BAPI
{
	public PushResetUserQueueBAPI(User user) throws AgentryException{
		super( user, new GregorianCalendar() );	
	}

	public PushResetUserQueueBAPI(String backend, User user) throws AgentryException{
		super( backend, user, new GregorianCalendar() );	
	}

	public void setParameters(SAPObject sapData) throws Exception {
		_log.entry();
		// setCommonParameters is used instead of super.setParameters, the same pattern as the push
		// queue clear call.
		setCommonParameters(sapData);
		setValue(_imports, "IV_OTRIG_Q_USER_GUID", _user.getUserGUID() );
		String message = Ex12nManager.getMessage( "DONE" );   		
		_log.debug( message );
		_log.exit();
	}

	@Override
	public ArrayList<? extends SAPObject> processResults() throws Exception {
		return null;
	}
}
