/*
 * Runs the order refetch chosen by the user's order type and places the resulting orders in
 * _returnData. The constructors forward each session type to Steplet. execute builds the class
 * registered as "GetOrdersRefetchStepHandler" with _user and stores its getOrders result.
 */
package com.pelrolio.sap.component.asn.steplet;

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
import com.pelrolio.sap.component.asn.stephandler.GetOrdersRefetchStepHandler;

public class GetOrdersRefetchSteplet extends Steplet {

    public GetOrdersRefetchSteplet(TransactionSession objTransSess)
            throws AgentryException, BusinessLogicException {

        super(objTransSess);
    }

    public GetOrdersRefetchSteplet(FetchSession objFetSess)
            throws AgentryException, BusinessLogicException {

        super(objFetSess);
    }

    public GetOrdersRefetchSteplet(PushSession objPushSess)
            throws AgentryException, BusinessLogicException {

        super(objPushSess);
    }

    public GetOrdersRefetchSteplet(PushUserSession imPushUserSess)
            throws AgentryException, BusinessLogicException {

        super(imPushUserSess);
    }

    public GetOrdersRefetchSteplet(ServiceEventSession imServEventSess)
            throws AgentryException, BusinessLogicException {

        super(imServEventSess);
    }

    /**
     * Catches any Throwable, marks the run as failed and passes the error to
     * throwExceptionToClient. If that call returns, false is the result.
     */
    @Override
	public boolean execute() throws AgentryException {

        // Returns operation success or failure (success if true)
        boolean fPassed = true;

        try {
        	GetOrdersRefetchStepHandler oSH = (GetOrdersRefetchStepHandler)
        		StepHandlerFactory.create(StepHandlerFactory.getClassName("GetOrdersRefetchStepHandler"),
												new Class[]{User.class},
												new Object[]{_user});
         	// Depending on the order type, this holds ASN, purchase-order or production-order
         	// objects, or an empty array when the type is unrecognised.
         	_returnData = oSH.getOrders();

        } catch (Throwable e) {
            fPassed = false;
            throwExceptionToClient(e);
        }

        return fPassed;
    }
}
