/*
 * Steplet that works with a fetch, push or transaction session and does no SAP work of its own.
 * doSteplet always reports success without the base steplet flow, while execute always reports
 * failure.
 */
package com.pelrolio.sap.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.agentry.PushSession;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.sap.Steplet;

public class ErrorSteplet extends Steplet {

	public ErrorSteplet(FetchSession session) throws AgentryException, BusinessLogicException {
		super(session);
	}
	
	public ErrorSteplet(PushSession session) throws AgentryException, BusinessLogicException{
		super(session);
	}
	
	public ErrorSteplet(TransactionSession transSession) throws AgentryException, BusinessLogicException{
           super(transSession);
	}

	@Override
	public boolean doSteplet() throws AgentryException, BusinessLogicException{
		//deliberately does not call super.doSteplet()
		return true;
	}

	/**
	 * Returns false without throwing or calling throwExceptionToClient, so no error detail goes
	 * with the failure.
	 */
	@Override
	public boolean execute() throws AgentryException{
		return false;
	}

}
