/*
 * Wraps a backend function call as a BAPI that sets no common parameters, builds no result objects
 * and answers true from its error check whatever the call returned.
 */
package com.pelrolio.sap.bapi;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class TransactionCommitBAPI extends BAPI {

	/**
	 * Left empty, so the base class's common parameters are never put on the call.
	 */
	@Override
	public void setCommonParameters(SAPObject obj) throws Exception {		
	}

	public TransactionCommitBAPI(User user, GregorianCalendar lastUpdate)
			throws Exception {
		super(user, lastUpdate);
	}

	public TransactionCommitBAPI(String backend, User user,
			GregorianCalendar lastUpdate) throws Exception {
		super(backend, user, lastUpdate);
	}

	@Override
	public ArrayList<SAPObject> processResults() throws Exception {
		return null;
	}

	@Override
	public boolean checkForErrors() throws Exception {
		return true;
	}

}
