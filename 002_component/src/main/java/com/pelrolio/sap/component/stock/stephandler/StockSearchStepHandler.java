/*
 * Fetches the materials for a stock search. fetch works out the last update time from the Agentry
 * host, builds the stock search fetch BAPI with that time, runs it on the given object and returns
 * the materials its results yield. The user's first-login flag is cleared on every call and set
 * again when the host reports no valid last update.
 */
package com.pelrolio.sap.component.stock.stephandler;

import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.StepHandler;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.stock.bapi.StockSearchFetchBAPI;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class StockSearchStepHandler extends StepHandler 
{
	protected final String STOCK_SEARCH_FETCH_BAPI = "StockSearchFetchBAPI";
	
	public StockSearchStepHandler(User user) {
		super(user);		
	}
	
	public ArrayList<? extends SAPObject> fetch(SAPObject _dataObject) throws Exception
	{
		_log.entry();
		
		//
		// Get the last update time from the Agentry host. 
		// If it is invalid, then set the default to the default time.
		//
		GregorianCalendar lastUpdate = ConversionUtility.getInvalidTimestamp();
		_user.setFirstLogin(false);
		// When the host says the last update is not valid, the invalid-timestamp default stays in
		// place and the call is treated as a first login.
		boolean lastUpdateValid = Boolean.parseBoolean(_user.eval("<<LastUpdateValid>>"));
		if (!lastUpdateValid) {
			_user.setFirstLogin(true);
		}
		else 
		{

			// The host is asked for month/day/year hour:minute:second, and the next line parses
			// with the matching Java pattern, so the two patterns must change together.
			String agentryLastUpdate = _user.eval("<<lastUpdate format=\"%m/%d/%Y %H:%M:%S\">>");
			lastUpdate = ConversionUtility.getTimeStampFromString(agentryLastUpdate, "MM/dd/yyyy HH:mm:ss");
		}

		//
		// Instantiate the BAPI.
		//
		StockSearchFetchBAPI bapi = (StockSearchFetchBAPI)BAPIFactory.create(STOCK_SEARCH_FETCH_BAPI, 
			new Class[] { User.class, GregorianCalendar.class },
			new Object[] { _user, lastUpdate });
		//
		// Run the BAPI
		//
		bapi.run(_dataObject);
		//
		// Process the results.
		//
		ArrayList<? extends SAPObject> materialList = bapi.processResults();
		_log.exit(materialList.size());
		
		return materialList;
	}
}
