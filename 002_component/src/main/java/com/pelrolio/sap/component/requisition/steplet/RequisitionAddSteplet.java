/*
 * Entry point for a requisition add transaction. execute looks up the configured class name for
 * the step handler and builds the handler through the factory with the session user. It then runs
 * the handler on a Requisition object built for that user. A failure is sent to the client and
 * reported as false; otherwise execute returns true.
 */
package com.pelrolio.sap.component.requisition.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.requisition.stephandler.RequisitionAddStepHandler;

public class RequisitionAddSteplet extends Steplet
{
	
	public RequisitionAddSteplet(TransactionSession handler) throws AgentryException, BusinessLogicException
	{
		super(handler);
	}

	public boolean execute() throws AgentryException 
	{
		RequisitionAddStepHandler handler = null;
		try
		{
			
			String className = StepHandlerFactory.getClassName("RequisitionAddStepHandler");
			handler = (RequisitionAddStepHandler) StepHandlerFactory.create(className, new Class[]{User.class}, new Object[]{_user});
			handler.run(getSAPObject());
		} 
		catch (Throwable t) 
		{
			// Throwable is caught, so errors as well as exceptions from the lookup, the creation
			// or the run reach the client instead of escaping.
			throwExceptionToClient(t);
			return false;
		}
		return true;
	}
	
		public SAPObject getSAPObject() throws Exception
		{
			return createSAPObject("Requisition", _user);
		}
}
