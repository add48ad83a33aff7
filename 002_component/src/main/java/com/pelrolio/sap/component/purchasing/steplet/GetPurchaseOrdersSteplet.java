/*
 * Runs the purchase order retrieval as a steplet in a transaction, fetch or push session. execute
 * creates the step handler for the session's user through StepHandlerFactory, keeps what
 * getPurchaseOrders returns as the steplet's return data and marks the user as being in a fetch.
 */
package com.pelrolio.sap.component.purchasing.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.agentry.PushSession;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.purchasing.stephandler.GetPurchaseOrdersStepHandler;

/**
 *         The steplet for retrieving purchase orders from sap.
 */
public class GetPurchaseOrdersSteplet extends Steplet
{

    public GetPurchaseOrdersSteplet(final TransactionSession session) throws AgentryException
    {
        super(session);

    }

    public GetPurchaseOrdersSteplet(final FetchSession session) throws AgentryException
    {
        super(session);
    }

    public GetPurchaseOrdersSteplet(final PushSession session) throws AgentryException
    {
        super(session);
    }

    @Override
    public boolean execute() throws AgentryException
    {
        GetPurchaseOrdersStepHandler sh = null;
        try
        {

            // The handler class comes from StepHandlerFactory.getClassName, so the named class
            // must be a GetPurchaseOrdersStepHandler with a constructor taking one User, or the
            // creation or cast fails into the catch.
            sh = (GetPurchaseOrdersStepHandler) StepHandlerFactory.create(StepHandlerFactory.getClassName("GetPurchaseOrdersStepHandler"),
                new Class[] { User.class },
                new Object[] { _user });

            // The in-fetch flag is set only after getPurchaseOrders returns; if it throws, the
            // flag is left as it was and the error goes to throwExceptionToClient.
            _returnData = sh.getPurchaseOrders();
            // mark the user as being in a fetch
            _user.inFetch(true);
            return true;
        }
        catch (final Throwable e)
        {
            throwExceptionToClient(e);
            return false;
        }
    }
}
