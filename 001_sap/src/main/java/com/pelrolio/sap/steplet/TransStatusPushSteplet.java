package com.pelrolio.sap.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.sap.PushSession;
import com.pelrolio.sap.Server;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.stephandler.PushListenerStepHandler;
import com.pelrolio.sap.stephandler.TransStatusPushStepHandler;

/**
 * Push of the transaction statuses: stores the notification SAP sent (objects.0.id), then pushes the open
 * statuses of the users the notifications of the push's scenario name.
 */
public class TransStatusPushSteplet extends PushSteplet {

	public TransStatusPushSteplet(PushSession session) throws AgentryException, BusinessLogicException {
		super(session);
	}

	@Override
	public boolean execute() throws AgentryException {
		try {
			new PushListenerStepHandler(_pushSession).run();
			TransStatusPushStepHandler handler = (TransStatusPushStepHandler) StepHandlerFactory.create(
					StepHandlerFactory.getClassName("TransStatusPushStepHandler"),
					new Class<?>[] { String.class, PushSession.class, User.class, Server.class },
					new Object[] { _pushName, _pushSession, _user, _server });
			_returnData = createSAPObjectArray(createSAPObject("TransactionStatus", _user), handler.eventPush(_pushSession.getName()));
		}
		catch (Throwable e) {
			throwExceptionToClient(e);
			return false;
		}
		return true;
	}
}
