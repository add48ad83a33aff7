/*
 * Runs as a step of a fetch session. execute asks the step handler factory for the class
 * registered as GetMaterialDocumentsStepHandler, builds it for the session user and stores the
 * result of getMaterialDocuments in the inherited _returnData. Any Throwable goes to
 * throwExceptionToClient and makes execute return false, and _returnData is then not assigned by
 * this call.
 */
package com.pelrolio.sap.component.goodsmovement.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.stephandler.GetMaterialDocumentsStepHandler;

/**
 *         The steplet for retrieving material documents from SAP.
 */
public class GetMaterialDocumentsSteplet extends Steplet
{
    public GetMaterialDocumentsSteplet(FetchSession session) throws AgentryException
    {
        super(session);
    }

    @Override
    public boolean execute() throws AgentryException
    {
        try
        {
            GetMaterialDocumentsStepHandler stepHandler = (GetMaterialDocumentsStepHandler) StepHandlerFactory.create(StepHandlerFactory.getClassName("GetMaterialDocumentsStepHandler"),
                new Class[] { User.class }, new Object[] { _user });
            _returnData = stepHandler.getMaterialDocuments();
        }
        catch (final Throwable e)
        {
            throwExceptionToClient(e);
            return false;
        }
        return true;
    }
}
