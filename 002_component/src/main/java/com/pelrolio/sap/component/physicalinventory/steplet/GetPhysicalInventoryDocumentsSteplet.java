/*
 * Runs as a step of a fetch session. execute asks the step handler factory for the class
 * registered as GetPhysicalInventoryDocumentsStepHandler, builds it for the session user and
 * stores the result of getPhysicalInventoryDocuments in the inherited _returnData. Any Throwable
 * is passed to throwExceptionToClient and execute returns false, with _returnData not assigned by
 * this call.
 */
package com.pelrolio.sap.component.physicalinventory.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.physicalinventory.stephandler.GetPhysicalInventoryDocumentsStepHandler;

/**
 * Fetches the physical inventory documents through the GetPhysicalInventoryDocumentsStepHandler.
 */
public class GetPhysicalInventoryDocumentsSteplet extends Steplet {
	public GetPhysicalInventoryDocumentsSteplet(FetchSession session) throws AgentryException {
		super(session);
	}

	public boolean execute() throws AgentryException {
		try {
			GetPhysicalInventoryDocumentsStepHandler handler = (GetPhysicalInventoryDocumentsStepHandler)
					StepHandlerFactory.create(
							StepHandlerFactory.getClassName("GetPhysicalInventoryDocumentsStepHandler"),
							new Class[] {User.class},
							new Object[] {_user});

			_returnData = handler.getPhysicalInventoryDocuments();
		} catch (Throwable e) {
			throwExceptionToClient(e);
			return false;
		}
		return true;
	}
}
