/*
 * Runs as a step of a transaction session. execute asks the step handler factory for the class
 * registered as ReverseStepHandler, builds it for the session user and calls reverseItem. Any
 * Throwable, including errors in building the handler, goes to throwExceptionToClient and execute
 * returns false. Otherwise it returns true.
 */
package com.pelrolio.sap.component.goodsmovement.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.stephandler.ReverseStepHandler;

/**
 *         The steplet to post the reversal of a goods movement to SAP.
 */
public class ReverseSteplet extends Steplet
{
    public ReverseSteplet(TransactionSession session) throws AgentryException
    {
        super(session);
    }

    @Override
    public boolean execute() throws AgentryException
    {
        try
        {
            ReverseStepHandler stepHandler = (ReverseStepHandler) StepHandlerFactory.create(StepHandlerFactory.getClassName("ReverseStepHandler"),
                new Class[] { User.class }, new Object[] { _user });
            stepHandler.reverseItem();
        }
        catch (final Throwable e)
        {
            throwExceptionToClient(e);
            return false;
        }
        return true;
    }
}
