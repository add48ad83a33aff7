/*
 * Runs the create-or-post logic of PostCountsStepHandler.count, the same path PostCountsSteplet
 * takes, so isLocal on the document decides the backend action. execute returns true on success.
 * Any Throwable, errors included, is passed to throwExceptionToClient, and execute returns false.
 */
package com.pelrolio.sap.component.physicalinventory.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.agentry.PushSession;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.physicalinventory.stephandler.PostCountsStepHandler;

/**
 * Adds a physical inventory document or posts its counts to the backend
 * through the PostCountsStepHandler.
 */
public class PhysicalInventoryDocumentAddSteplet extends Steplet {
	/**
	 * One constructor per session kind, each handing the session to Steplet.
	 */
	public PhysicalInventoryDocumentAddSteplet(TransactionSession session) throws AgentryException {
		super(session);
	}

	public PhysicalInventoryDocumentAddSteplet(FetchSession session) throws AgentryException {
		super(session);
	}

	public PhysicalInventoryDocumentAddSteplet(PushSession session) throws AgentryException {
		super(session);
	}

	public boolean execute() throws AgentryException {
		// Execute backend transaction.
		try {
			// The handler class name is resolved through StepHandlerFactory.getClassName, so a
			// configured subclass can replace it; the cast still requires a PostCountsStepHandler
			// or a subtype.
			PostCountsStepHandler handler = (PostCountsStepHandler)
					StepHandlerFactory.create(
							StepHandlerFactory.getClassName("PostCountsStepHandler"),
							new Class[] {User.class},
							new Object[] {_user});

			handler.count();

		} catch (Throwable e) {
			// Catches Throwable rather than Exception, so errors also reach the client through
			// this call.
			throwExceptionToClient(e);
			// Reached only if throwExceptionToClient returns without throwing, and tells the
			// caller the step failed.
			return false;
		}

		return true;

	}
}
