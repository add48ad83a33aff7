/*
 * Decides whether to create a physical inventory document or post counts for it, using values from
 * the user's transaction. A document number with the local prefix leads to
 * PhysicalInventoryCreateBAPI. Any other number gets a count date from the handler's timestamp and
 * goes to PhysInvCountUpdateBAPI. Both BAPIs receive the same document in their constructor and in
 * run. Only the create branch calls processResults.
 */
package com.pelrolio.sap.component.physicalinventory.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.StepHandler;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.physicalinventory.bapi.PhysInvCountUpdateBAPI;
import com.pelrolio.sap.component.physicalinventory.bapi.PhysicalInventoryCreateBAPI;
import com.pelrolio.sap.component.physicalinventory.object.PhysicalInventoryDocument;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class PostCountsStepHandler extends StepHandler {
	public PostCountsStepHandler(User user) {
		super(user);
	}
	
	public void count() throws AgentryException {

		try {
			// Created with only the user, so PhysInventory is empty here and isLocal fills it from
			// the transaction.
			PhysicalInventoryDocument phyInvtDoc = (PhysicalInventoryDocument)
				SAPObjectFactory.create( 
					_user.getSAPObject("PhysicalInventoryDocument"), 
					new Class[] { User.class }, 
					new Object[] { _user } );

			// This call also writes the transaction's document number into phyInvtDoc, which both
			// branches then rely on.
			if ( phyInvtDoc.isLocal( _user ) ) {
				// Create the new physical inventory document in ERP.
				PhysicalInventoryCreateBAPI bapi = (PhysicalInventoryCreateBAPI)
					BAPIFactory.create(
						"PhysicalInventoryCreateBAPI", 
						new Class[] { User.class, GregorianCalendar.class, PhysicalInventoryDocument.class }, 
						new Object[] { _user, new GregorianCalendar(), phyInvtDoc } );
	
				bapi.run(phyInvtDoc);		
	
				bapi.processResults();
			}
			else {
				// Built per call from HISTORYDATEFORMAT, so no formatter instance is shared
				// between threads.
				SimpleDateFormat sdf = new SimpleDateFormat(HISTORYDATEFORMAT);
				// The count date must be set before the BAPI is built, because the BAPI receives
				// this document both in its constructor and in run.
				phyInvtDoc.setCountDate(sdf.format(this.getTimestamp()));

				// Post the counts		
				PhysInvCountUpdateBAPI bapi = (PhysInvCountUpdateBAPI)
					BAPIFactory.create(
						"PhysInvCountUpdateBAPI", 
						new Class[] { User.class, GregorianCalendar.class, PhysicalInventoryDocument.class }, 
						new Object[] { _user, new GregorianCalendar(), phyInvtDoc } );
		
				bapi.run(phyInvtDoc);
			}
		} catch (Exception e) {
			// Every failure from either branch goes through the user's rethrowException with the
			// flag set to true.
			_user.rethrowException(e, true);
		}
	}	
}
