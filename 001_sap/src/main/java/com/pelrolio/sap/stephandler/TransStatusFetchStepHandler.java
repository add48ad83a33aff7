package com.pelrolio.sap.stephandler;

import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.StepHandler;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.TransStatusFetchBAPI;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Step handler for fetching transaction statuses from SAP.
 * 
 */

public class TransStatusFetchStepHandler extends StepHandler {

	protected final String TRANS_STATUS_FETCH_BAPI = "TransStatusFetchBAPI";

	
	/**
	 * TransStatusFetchStepHandler constructor - just
	 * calls StepHandler.  
	 * 
	 * @param user User
	 */
	public TransStatusFetchStepHandler(User user) {

		super(user);
	}
	
	/**
	 * Fetch transaction statuses from SAP. Perform "delta" mode fetching.
	 * 
	 * @param obj : the object being fetched
	 * @return the fetched transaction status objects
	 */
	public ArrayList<? extends SAPObject> fetch(SAPObject obj) throws Exception {
		_log.entry();
		
		User user = getUser();
		
		// Stays the invalid timestamp when no full fetch has been done yet.
		GregorianCalendar lastUpdate = ConversionUtility.getInvalidTimestamp();

		// Reset before every check so a true left over from an earlier call does not persist.
		user.setFirstLogin(false);
		
		//Check to see if we've done a full fetch before setting the 
		//date range to depend on the last update
		boolean lastUpdateValid = Boolean.parseBoolean(user.eval("<<LastUpdateValid>>"));
		// parseBoolean treats anything other than "true" (ignoring case), including an empty
		// result, as no full fetch yet.
		if (!lastUpdateValid) {	//indicates no full fetch has been done yet for this user
			user.setFirstLogin(true);
		}
		else {	//indicates this is a delta fetch
			// This format and the parse pattern below must match field for field: %m/%d/%Y
			// %H:%M:%S corresponds to MM/dd/yyyy HH:mm:ss.
			String agentryLastUpdate = user.eval("<<lastUpdate format=\"%m/%d/%Y %H:%M:%S\">>");
			lastUpdate = ConversionUtility.getTimeStampFromString(agentryLastUpdate, "MM/dd/yyyy HH:mm:ss");
		}
		

		TransStatusFetchBAPI bapi = (TransStatusFetchBAPI) BAPIFactory.create(TRANS_STATUS_FETCH_BAPI,
			new Class<?>[] {User.class, GregorianCalendar.class},
			new Object[] { _user, lastUpdate});
		
		// Run the BAPI
		bapi.run(obj);

		// Pulling the data...
		ArrayList<? extends SAPObject> transactions = bapi.processResults();


		//just to be clear in the logs, if there are no errors, say so!
		if ( transactions.size() == 0 ) {
			_log.debug("Hooray!! No transaction errors to fetch.");
		}
		
		_log.debug("Transaction status fetch done.");
		_log.exit();
		return transactions;
	}
	
	
}
