/*
 * Exposes the production order read as a steplet for transaction, fetch and push sessions. execute
 * builds the read step handler for the session's user and passes its result to the host as return
 * data.
 */
package com.pelrolio.sap.component.purchasing.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.agentry.PushSession;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.purchasing.stephandler.ProductionOrderReadStepHandler;

/**
 * Returns the production orders that ReplaceProductionOrdersSteplet left in the goods movement component manager.
 * 
 */
public class ProductionOrderReadSteplet extends Steplet
{
    public ProductionOrderReadSteplet(final TransactionSession session) throws AgentryException
    {
        super(session);
    }

    public ProductionOrderReadSteplet(final FetchSession session) throws AgentryException
    {
        super(session);
    }

    public ProductionOrderReadSteplet(final PushSession session) throws AgentryException
    {
        super(session);
    }

    @Override
    public boolean execute() throws AgentryException
    {
        try
        {
            // The class is looked up by name in StepHandlerFactory, so it must be a
            // ProductionOrderReadStepHandler with a constructor taking one User; anything else
            // ends in the catch.
            ProductionOrderReadStepHandler stepHandler = (ProductionOrderReadStepHandler) StepHandlerFactory.create(StepHandlerFactory.getClassName("ProductionOrderReadStepHandler"),
                new Class[] { User.class }, new Object[] { _user });
            _returnData = stepHandler.ProductionOrderRead();
            return true;
        }
        catch (final Throwable e)
        {
            // Every Throwable, including errors raised by the handler, goes to
            // throwExceptionToClient; false is returned only if that call returns without
            // throwing.
            throwExceptionToClient(e);
            return false;
        }
    }
}
