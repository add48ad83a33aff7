/*
 * Fetch-only steplet that returns the transfer orders of the type the client sends in
 * fetch.FetchType, using the step handler class StepHandlerFactory names for
 * TransferOrderStepHandler.
 */
package com.pelrolio.sap.component.transferorder.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.transferorder.stephandler.TransferOrderStepHandler;

public class TransferOrderFetchSteplet extends Steplet
{
	public TransferOrderFetchSteplet(FetchSession handler) throws AgentryException
	{
		super(handler);
	}

	public boolean execute() throws AgentryException
	{
		try
		{
			TransferOrderStepHandler handler = (TransferOrderStepHandler) StepHandlerFactory.create(
				StepHandlerFactory.getClassName("TransferOrderStepHandler"), new Class[] { User.class }, new Object[] { _user });
			// A type that no fetch BAPI reports, such as an empty value, runs no BAPI, and the
			// handler builds its result from an empty list.
			_returnData = handler.fetch(_user.getString("fetch.FetchType"));
		}
		catch (Throwable t)
		{
			throwExceptionToClient(t);
			return false;
		}
		return true;
	}
}
