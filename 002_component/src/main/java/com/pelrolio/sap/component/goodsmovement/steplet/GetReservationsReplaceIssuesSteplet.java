/*
 * Reloads the reservations for issues through the handler registered as
 * GetReservationsReplaceIssuesStepHandler and stores the result in the inherited _returnData. The
 * three constructors let the same step run in a transaction, fetch or push session, and each of
 * them only hands the session to the base class. Any Throwable goes to throwExceptionToClient and
 * makes execute return false.
 */
package com.pelrolio.sap.component.goodsmovement.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.agentry.PushSession;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.stephandler.GetReservationsReplaceIssuesStepHandler;

/**
 *         The steplet for retrieving again the reservations of the issues listed in the fetch.
 */
public class GetReservationsReplaceIssuesSteplet extends Steplet
{
    public GetReservationsReplaceIssuesSteplet(TransactionSession session) throws AgentryException
    {
        super(session);
    }

    public GetReservationsReplaceIssuesSteplet(FetchSession session) throws AgentryException
    {
        super(session);
    }

    public GetReservationsReplaceIssuesSteplet(PushSession session) throws AgentryException
    {
        super(session);
    }

    @Override
    public boolean execute() throws AgentryException
    {
        try
        {
            GetReservationsReplaceIssuesStepHandler stepHandler = (GetReservationsReplaceIssuesStepHandler) StepHandlerFactory.create(StepHandlerFactory.getClassName("GetReservationsReplaceIssuesStepHandler"),
                new Class[] { User.class }, new Object[] { _user });
            // The replace handler exposes the same method name as the plain reservations handler,
            // getReservationsForIssues.
            _returnData = stepHandler.getReservationsForIssues();
        }
        catch (final Throwable e)
        {
            throwExceptionToClient(e);
            return false;
        }
        return true;
    }
}
