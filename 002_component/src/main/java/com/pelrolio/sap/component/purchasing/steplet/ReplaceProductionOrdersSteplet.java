/*
 * Replaces production orders only when the user's goods movement component manager reports that it
 * is working on a production order. The manager is looked up and its production order flag is
 * read; only if that flag is true is the replace step handler built and its result stored as
 * return data. When the flag is false nothing runs, _returnData is left as it was, and execute
 * still returns true. The flag is shared state on the manager, and the production order fetch
 * steplet in this package sets it to false.
 */
package com.pelrolio.sap.component.purchasing.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.agentry.PushSession;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.GoodsMovementComponentManager;
import com.pelrolio.sap.component.purchasing.stephandler.ReplaceProductionOrdersStepHandler;

/**
 * Replaces the production orders when the goods movement component manager is working on a production order.
 * 
 */
public class ReplaceProductionOrdersSteplet extends Steplet
{
    public ReplaceProductionOrdersSteplet(final TransactionSession session) throws AgentryException
    {
        super(session);
    }

    public ReplaceProductionOrdersSteplet(final FetchSession session) throws AgentryException
    {
        super(session);
    }

    public ReplaceProductionOrdersSteplet(final PushSession session) throws AgentryException
    {
        super(session);
    }

    /**
     * Reassigned from the user's component manager on each execute where the lookup returns
     * normally.
     */
    protected GoodsMovementComponentManager _goodsMovementComponentManager = null;

    @Override
    public boolean execute() throws AgentryException
    {
        ReplaceProductionOrdersStepHandler stepHandler = null;

        try
        {
            try
            {
                _goodsMovementComponentManager = (GoodsMovementComponentManager) _user
                    .getComponentManager(GoodsMovementComponentManager.COMPONENT_MANAGER_CLASS_NAME);
            }
            catch (final Exception e)
            {
                // A lookup failure is only logged, and control goes on to read the flag below.
                _user.logException(e);
            }
            // Example: with the flag false, no handler is created and execute returns true with no
            // new return data.
            if (_goodsMovementComponentManager.getIsProductionOrder())
            {
                stepHandler = (ReplaceProductionOrdersStepHandler) StepHandlerFactory.create(StepHandlerFactory.getClassName("ReplaceProductionOrdersStepHandler"),
                    new Class[] { User.class }, new Object[] { _user });
                _returnData = stepHandler.replaceProductionOrders();
            }

            return true;
        }
        catch (final Throwable e)
        {
            throwExceptionToClient(e);
            return false;
        }

    }
}
