/*
 * Fetches physical inventory documents from the backend into a typed array. It reads the user's
 * last update date and the backend system time, and passes both to PhysicalInventoryFetchBAPI. The
 * prototype document comes from the class that the user maps to "PhysicalInventoryDocument", and
 * the BAPI's results are converted into a PhysicalInventoryDocument array. Any exception goes to
 * the user's rethrowException.
 */
package com.pelrolio.sap.component.physicalinventory.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectArrayFactory;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.StepHandler;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.SystemInfoBAPI;
import com.pelrolio.sap.component.physicalinventory.bapi.PhysicalInventoryFetchBAPI;
import com.pelrolio.sap.component.physicalinventory.object.PhysicalInventoryDocument;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class GetPhysicalInventoryDocumentsStepHandler extends StepHandler {
	
	protected User _imUser = null;
	
	public GetPhysicalInventoryDocumentsStepHandler() {}

	public GetPhysicalInventoryDocumentsStepHandler(User user) {	
		super(user);
		_imUser = user;
	}
	
	public PhysicalInventoryDocument[] getPhysicalInventoryDocuments() throws AgentryException {
		_log.entry();
		// Starts empty so that, if rethrowException returns without throwing, the caller gets an
		// empty array rather than null.
		PhysicalInventoryDocument[] array = new PhysicalInventoryDocument[0];
		try {
			GregorianCalendar lastUpdateDt = ConversionUtility.getLastUpdatedDate(_imUser);
			SystemInfoBAPI 		sysBapi = (SystemInfoBAPI) BAPIFactory.create( 
					"SystemInfoBAPI", 
					new Class[] { User.class }, 
					new Object[] { _imUser } );
			// The backend's own timestamp is used as the upper time bound, not the local clock, so
			// it must be read before the fetch runs.
			sysBapi.run();
			GregorianCalendar bapiCallTime = sysBapi.getSystemTimeStamp();
	
			// Built from the class name configured for the user, so a configured subclass is what
			// the fetch BAPI receives.
			PhysicalInventoryDocument obj = 
				(PhysicalInventoryDocument) SAPObjectFactory.create(
					_imUser.getSAPObject("PhysicalInventoryDocument"),
					new Class[] { User.class }, 
					new Object[] { _imUser } );

			PhysicalInventoryFetchBAPI bapi = (PhysicalInventoryFetchBAPI) 
				BAPIFactory.create("PhysicalInventoryFetchBAPI",
					new Class[] { User.class, GregorianCalendar.class, GregorianCalendar.class },
					new Object[] { _imUser, lastUpdateDt, bapiCallTime });

			bapi.run(obj);

			ArrayList<SAPObject> physicalinventorydocuments = bapi.processResults();
			
			array = new PhysicalInventoryDocument[physicalinventorydocuments.size()];
			// The cast needs the factory to return an array whose runtime type is
			// PhysicalInventoryDocument[] or a subtype; a plain Object[] would throw
			// ClassCastException.
			array = (PhysicalInventoryDocument[]) SAPObjectArrayFactory.createSAPObjectArray(
					physicalinventorydocuments, 
					SAPObjectFactory.create( _imUser, "PhysicalInventoryDocument" ) );

			_log.debug("done");

		} catch (Exception e) {
			_imUser.rethrowException(e, true);
		}
		_log.safeExit(array);
		return array;
	}
}
