/*
 * Runs as a step of a fetch session. execute asks the step handler factory for the class
 * registered as GetReservationsForIssuesStepHandler, builds it for the session user and stores the
 * result of getReservationsForIssues in the inherited _returnData. Any Throwable is passed to
 * throwExceptionToClient and execute returns false, and _returnData is then not assigned by this
 * call.
 */
package com.pelrolio.sap.component.goodsmovement.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.stephandler.GetReservationsForIssuesStepHandler;

/**
 *         The steplet for retrieving reservations to issue from SAP.
 */
public class GetReservationsForIssuesSteplet extends Steplet
{
    public GetReservationsForIssuesSteplet(FetchSession session) throws AgentryException
    {
        super(session);
    }

    @Override
    public boolean execute() throws AgentryException
    {
        try
        {
            GetReservationsForIssuesStepHandler stepHandler = (GetReservationsForIssuesStepHandler) StepHandlerFactory.create(StepHandlerFactory.getClassName("GetReservationsForIssuesStepHandler"),
                new Class[] { User.class }, new Object[] { _user });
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
