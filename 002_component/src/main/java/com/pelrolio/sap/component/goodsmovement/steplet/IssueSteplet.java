/*
 * Runs as a step of a transaction session. execute asks the step handler factory for the class
 * registered as IssueStepHandler, builds it for the session user and calls issueItem to post the
 * goods issue. Any Throwable is passed to throwExceptionToClient and execute returns false. A true
 * result means issueItem returned normally.
 */
package com.pelrolio.sap.component.goodsmovement.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.stephandler.IssueStepHandler;

/**
 *         The steplet to post goods issues (reservations, orders or a stock transport order) to SAP.
 */
public class IssueSteplet extends Steplet
{
    public IssueSteplet(TransactionSession session) throws AgentryException
    {
        super(session);
    }

    @Override
    public boolean execute() throws AgentryException
    {
        try
        {
            IssueStepHandler stepHandler = (IssueStepHandler) StepHandlerFactory.create(StepHandlerFactory.getClassName("IssueStepHandler"),
                new Class[] { User.class }, new Object[] { _user });
            stepHandler.issueItem();
        }
        catch (final Throwable e)
        {
            throwExceptionToClient(e);
            return false;
        }
        return true;
    }
}
