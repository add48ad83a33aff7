package com.pelrolio.sap.component.delivery.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.agentry.PushSession;
import com.pelrolio.agentry.ServiceEventSession;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.sap.PushUserSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.delivery.stephandler.DeliveryDocumentsPostStepHandler;

/**
 * A service steplet to post delivery documents.
 */
public class DeliveryDocumentsPostSteplet extends Steplet {

	/**
	 * The constructor with a TransactionSession parameter.
	 * 
	 * @param session
	 *            the TransactionSession object
	 */
	public DeliveryDocumentsPostSteplet(TransactionSession session) throws AgentryException, BusinessLogicException {
		// Each constructor passes its session type straight to Steplet; execute is the same
		// whichever session built it.
		super(session);
	}

	/**
	 * The constructor with a FetchSession parameter.
	 * 
	 * @param session
	 *            the FetchSession object
	 */
	public DeliveryDocumentsPostSteplet(FetchSession session) throws AgentryException, BusinessLogicException {
		super(session);
	}

	/**
	 * The constructor with a PushSession parameter.
	 * 
	 * @param session
	 *            the PushSession object
	 */
	public DeliveryDocumentsPostSteplet(PushSession session) throws AgentryException, BusinessLogicException {
		super(session);
	}

	/**
	 * The constructor with a PushUserSession parameter.
	 * 
	 * @param session
	 *            the PushUserSession object
	 */
	public DeliveryDocumentsPostSteplet(PushUserSession session) throws AgentryException, BusinessLogicException {
		super(session);
	}

	/**
	 * The constructor with a ServiceEventSession parameter.
	 * 
	 * @param session
	 *            the ServiceEventSession object
	 */
	public DeliveryDocumentsPostSteplet(ServiceEventSession session) throws AgentryException, BusinessLogicException {
		super(session);
	}

	/**
	 * Post Delivery Documents from the client to SAP.
	 * 
	 * @return boolean The return status to be sent back to the client.
	 * @throws AgentryException
	 *             the Delivery Documents cannot be posted, or other exception occurs.
	 */
	public boolean execute() throws AgentryException {
		try {
			// The class name comes from the factory's lookup, so a configured subclass may be
			// used; the cast fails unless it extends DeliveryDocumentsPostStepHandler.
			DeliveryDocumentsPostStepHandler deliveryDocumentsPostCompHandler = (DeliveryDocumentsPostStepHandler) StepHandlerFactory
					.create(StepHandlerFactory.getClassName("DeliveryDocumentsPostStepHandler"),
							new Class[] { User.class }, new Object[] { _user });

			deliveryDocumentsPostCompHandler.issueItem();
		}

		catch (Throwable e) {
			// Catches Throwable, Errors included, and hands it to throwExceptionToClient; if that
			// returns, the client gets false.
			throwExceptionToClient(e);
			return false;
		}

		// Reached only when issueItem finished without throwing.
		return true;
	}

}
