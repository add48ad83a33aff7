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
import com.pelrolio.sap.component.delivery.stephandler.GetDeliveryDocumentsStepHandler;

/**
 * A service steplet to fetch delivery documents.
 */
public class GetDeliveryDocumentsSteplet extends Steplet {

	/**
	 * The constructor with a TransactionSession parameter.
	 * 
	 * @param session
	 *            the TransactionSession object
	 */
	public GetDeliveryDocumentsSteplet(TransactionSession session) throws AgentryException, BusinessLogicException {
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
	public GetDeliveryDocumentsSteplet(FetchSession session) throws AgentryException, BusinessLogicException {
		super(session);
	}

	/**
	 * The constructor with a PushSession parameter.
	 * 
	 * @param session
	 *            the PushSession object
	 */
	public GetDeliveryDocumentsSteplet(PushSession session) throws AgentryException, BusinessLogicException {
		super(session);
	}

	/**
	 * The constructor with a PushUserSession parameter.
	 * 
	 * @param session
	 *            the PushUserSession object
	 */
	public GetDeliveryDocumentsSteplet(PushUserSession session) throws AgentryException, BusinessLogicException {
		super(session);
	}

	/**
	 * The constructor with a ServiceEventSession parameter.
	 * 
	 * @param session
	 *            the ServiceEventSession object
	 */
	public GetDeliveryDocumentsSteplet(ServiceEventSession session) throws AgentryException, BusinessLogicException {
		super(session);
	}

	/**
	 * Fetch delivery documents from SAP to the client.
	 * 
	 * @return boolean The return status to be sent back to the client.
	 * @throws AgentryException
	 *             the delivery documents cannot be fetched, or other exception occurs.
	 */
	public boolean execute() throws AgentryException {
		try {
			// The class name comes from the factory's lookup, so a configured subclass may be
			// used; the cast fails unless it extends GetDeliveryDocumentsStepHandler.
			GetDeliveryDocumentsStepHandler deliveryDocumentsFetchCompHandler = (GetDeliveryDocumentsStepHandler) StepHandlerFactory
					.create(StepHandlerFactory.getClassName("GetDeliveryDocumentsStepHandler"),
							new Class[] { User.class }, new Object[] { _user });

			// _returnData is assigned only when the fetch returns; on failure it keeps whatever it
			// held before. It may be an empty array.
			_returnData = deliveryDocumentsFetchCompHandler.getDeliveryDocuments();
		}

		catch (Throwable e) {
			// Catches Throwable, Errors included, and hands it to throwExceptionToClient; if that
			// returns, the client gets false.
			throwExceptionToClient(e);
			return false;
		}

		return true;
	}

}
