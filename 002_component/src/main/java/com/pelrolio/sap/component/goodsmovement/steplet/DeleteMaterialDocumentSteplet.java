/*
 * Runs as a step of a transaction session. execute asks the step handler factory for the class
 * registered as GoodsMovementStepHandler, builds it for the session user and calls
 * deleteMaterialDocument. Any Throwable, including errors in building the handler, is passed to
 * throwExceptionToClient, and execute returns false. A true result means the delete call returned
 * normally.
 */
package com.pelrolio.sap.component.goodsmovement.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.stephandler.GoodsMovementStepHandler;

/**
 *         The steplet to cancel a material document in SAP.
 */
public class DeleteMaterialDocumentSteplet extends Steplet
{
    public DeleteMaterialDocumentSteplet(TransactionSession session) throws AgentryException
    {
        super(session);
    }

    @Override
    public boolean execute() throws AgentryException
    {
        try
        {
            GoodsMovementStepHandler stepHandler = (GoodsMovementStepHandler) StepHandlerFactory.create(StepHandlerFactory.getClassName("GoodsMovementStepHandler"),
                new Class[] { User.class }, new Object[] { _user });
            stepHandler.deleteMaterialDocument();
        }
        catch (final Throwable e)
        {
            throwExceptionToClient(e);
            return false;
        }
        return true;
    }
}
