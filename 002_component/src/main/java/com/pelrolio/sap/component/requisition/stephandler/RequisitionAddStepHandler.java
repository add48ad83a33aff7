/*
 * Creates a requisition in SAP for one object. run builds the requisition-add BAPI through the
 * factory, passing the user and the object, then runs it and processes its results, and returns
 * the same object it was given.
 */
package com.pelrolio.sap.component.requisition.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.StepHandler;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.requisition.bapi.RequisitionAddBAPI;

public class RequisitionAddStepHandler extends StepHandler 
{	
	public RequisitionAddStepHandler(User user) 
	{
		super(user);
	}
	
	public SAPObject run(SAPObject object) throws AgentryException 
	{
		RequisitionAddBAPI bapi = null;
		try 
		{
			bapi = (RequisitionAddBAPI) BAPIFactory.create("RequisitionAddBAPI",
							  							   new Class[] { User.class, SAPObject.class}, 
							  							   new Object[]{_user, object});
			bapi.run( object );
			bapi.processResults();
		} catch (Exception e) 
		{
			// Failures from creation, the cast, the run or result processing all go through the
			// user's rethrow routine, with the false flag as written.
			_user.rethrowException(e,false);
		}
		return object;
	}
}
