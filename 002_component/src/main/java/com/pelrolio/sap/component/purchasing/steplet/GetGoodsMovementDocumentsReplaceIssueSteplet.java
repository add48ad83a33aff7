package com.pelrolio.sap.component.purchasing.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.agentry.PushSession;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.purchasing.stephandler.GetProductionOrderReplaceIssuesStepHandler;

/**
 *         The steplet for retrieving goods movement documents from sap.
 */
public class GetGoodsMovementDocumentsReplaceIssueSteplet extends Steplet
{
    /**
     *            The transaction session for the steplet.
     */
    public GetGoodsMovementDocumentsReplaceIssueSteplet(TransactionSession session) throws AgentryException
    {
        super(session);
    }

    /**
     *            The fetch session for the steplet.
     */
    public GetGoodsMovementDocumentsReplaceIssueSteplet(FetchSession session) throws AgentryException
    {
        super(session);
    }

    /**
     *            The push session for the steplet.
     */
    public GetGoodsMovementDocumentsReplaceIssueSteplet(PushSession session) throws AgentryException
    {
        super(session);
    }

    /**
     * Executes the steplet business logic.
     * <p>
     * This method will return true if the steplet is executed successfully.
     * <p>
     * This method will return false if there is an error during the Steplet execution, after passing the error on
     * to the client.
     * 
     */
    @Override
    public boolean execute() throws AgentryException
    {
        GetProductionOrderReplaceIssuesStepHandler stepHandler = null;
        try
        {
            // The handler class is looked up by name and built through a constructor taking one
            // User, so the configured class must have that constructor and be a
            // GetProductionOrderReplaceIssuesStepHandler.
            stepHandler = (GetProductionOrderReplaceIssuesStepHandler) StepHandlerFactory.create(StepHandlerFactory.getClassName("GetProductionOrderReplaceIssuesStepHandler"), new Class[] { User.class }, new Object[] { _user });
            // _returnData is assigned only when getGoodsMovementDocuments returns; if it throws,
            // the field keeps its earlier value.
            _returnData = stepHandler.getGoodsMovementDocuments();
        }
        catch (final Throwable e)
        {
            // Any Throwable, including a failed lookup or cast, goes to the client and the steplet
            // reports false.
            throwExceptionToClient(e);
            return false;
        }
        return true;
    }
}
