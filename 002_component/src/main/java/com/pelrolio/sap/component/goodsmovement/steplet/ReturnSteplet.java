/*
 * Runs as a step of a transaction session. execute asks the step handler factory for the class
 * registered as ReturnStepHandler, builds it for the session user and calls returnItem. Any
 * Throwable, including errors in building the handler, goes to throwExceptionToClient and execute
 * returns false. Otherwise it returns true.
 */
package com.pelrolio.sap.component.goodsmovement.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.stephandler.ReturnStepHandler;

/**
 *         The steplet to post the return of an issued item to SAP.
 */
public class ReturnSteplet extends Steplet
{
    public ReturnSteplet(TransactionSession session) throws AgentryException
    {
        super(session);
    }

    @Override
    public boolean execute() throws AgentryException
    {
        try
        {
            ReturnStepHandler stepHandler = (ReturnStepHandler) StepHandlerFactory.create(StepHandlerFactory.getClassName("ReturnStepHandler"),
                new Class[] { User.class }, new Object[] { _user });
            stepHandler.returnItem();
        }
        catch (final Throwable e)
        {
            throwExceptionToClient(e);
            return false;
        }
        return true;
    }
}
