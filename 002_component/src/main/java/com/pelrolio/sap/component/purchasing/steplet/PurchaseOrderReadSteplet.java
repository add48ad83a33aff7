/*
 * Exposes the purchase order read as a steplet for transaction, fetch and push sessions. execute
 * creates the read step handler for the session's user and stores its result as the data handed
 * back to the host.
 */
package com.pelrolio.sap.component.purchasing.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.agentry.PushSession;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.purchasing.stephandler.PurchaseOrderReadStepHandler;

/**
 * Returns the purchase orders that ReplacePurchaseOrdersSteplet left in the goods movement component manager.
 * 
 */
public class PurchaseOrderReadSteplet extends Steplet
{
    public PurchaseOrderReadSteplet(final TransactionSession session) throws AgentryException
    {
        super(session);
    }

    public PurchaseOrderReadSteplet(final FetchSession session) throws AgentryException
    {
        super(session);
    }

    public PurchaseOrderReadSteplet(final PushSession session) throws AgentryException
    {
        super(session);
    }

    @Override
    public boolean execute() throws AgentryException
    {
        try
        {
            // StepHandlerFactory maps the handler name to a class, which must be a
            // PurchaseOrderReadStepHandler built from a single User, or the creation or cast
            // throws into the catch.
            PurchaseOrderReadStepHandler stepHandler = (PurchaseOrderReadStepHandler) StepHandlerFactory.create(StepHandlerFactory.getClassName("PurchaseOrderReadStepHandler"),
                new Class[] { User.class }, new Object[] { _user });
            _returnData = stepHandler.PurchaseOrderRead();
            return true;
        }
        catch (final Throwable e)
        {
            // Any Throwable from creating or running the handler is sent on through
            // throwExceptionToClient; the false return is reached only if that call returns
            // normally.
            throwExceptionToClient(e);
            return false;
        }
    }
}
