package com.pelrolio.sap.stephandler;

import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.ComponentManager;
import com.pelrolio.sap.PushSession;
import com.pelrolio.sap.PushStepHandler;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.Server;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.BAPI;

import java.util.Hashtable;

/**
 * Push step handler of the transaction statuses: pushes the open statuses of the users SAP's notifications name.
 */
public class TransStatusPushStepHandler extends PushStepHandler {

	public TransStatusPushStepHandler(String name, PushSession pushSession, User user, Server server) {
		super(name, pushSession, user, server);
	}

	/**
	 * Transaction statuses have no component manager.
	 */
	@Override
	public ComponentManager<? extends SAPObject> getComponentManager() {
		return null;
	}

	@Override
	public BAPI getPushBAPI() throws Exception {
		BAPI bapi = BAPIFactory.create("TransStatusPushBAPI", new Class<?>[] { User.class, Hashtable.class },
				new Object[] { _user, _userGUIDs });
		bapi.create(null);
		return bapi;
	}
}
