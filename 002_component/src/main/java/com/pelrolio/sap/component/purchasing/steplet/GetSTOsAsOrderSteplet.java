/*
 * Builds the step handler found under the GetSTOsAsOrderStepHandler key for the current user,
 * keeps its purchase order result as the steplet's return data, and then flags the user as being
 * in a fetch. Any failure goes to the client and makes execute return false.
 */
package com.pelrolio.sap.component.purchasing.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.agentry.PushSession;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.purchasing.stephandler.GetSTOsAsOrderStepHandler;

/**
 *         The steplet for retrieving purchase orders from sap.
 */
public class GetSTOsAsOrderSteplet extends Steplet
{

    public GetSTOsAsOrderSteplet(final TransactionSession session) throws AgentryException
    {
        super(session);

    }

    public GetSTOsAsOrderSteplet(final FetchSession session) throws AgentryException
    {
        super(session);
    }

    public GetSTOsAsOrderSteplet(final PushSession session) throws AgentryException
    {
        super(session);
    }

    @Override
    public boolean execute() throws AgentryException
    {
        GetSTOsAsOrderStepHandler sh = null;
        try
        {

            // The Class and Object arrays give the handler a constructor with one User parameter,
            // filled with this steplet's _user.
            sh = (GetSTOsAsOrderStepHandler) StepHandlerFactory.create(StepHandlerFactory.getClassName("GetSTOsAsOrderStepHandler"),
                new Class[] { User.class },
                new Object[] { _user });

            // The result is stored before the fetch flag is set, so if getPurchaseOrders throws,
            // the flag stays as it was and the catch below runs instead.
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
