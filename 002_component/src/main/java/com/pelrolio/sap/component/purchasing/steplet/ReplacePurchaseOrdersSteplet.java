/*
 * Replaces purchase orders only when the user's goods movement component manager reports that it
 * is working on a purchase order. The manager is fetched from the user and its purchase order flag
 * is read; only when that flag is true is the replace step handler built and its result kept as
 * return data. A false flag skips the handler, leaves _returnData unchanged and still returns
 * true. Failures go to throwExceptionToClient and return false.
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
import com.pelrolio.sap.component.purchasing.stephandler.ReplacePurchaseOrdersStepHandler;

/**
 * Replaces the purchase orders when the goods movement component manager is working on a purchase order.
 * 
 */
public class ReplacePurchaseOrdersSteplet extends Steplet
{

    public ReplacePurchaseOrdersSteplet(final TransactionSession session) throws AgentryException
    {
        super(session);
    }

    public ReplacePurchaseOrdersSteplet(final FetchSession session) throws AgentryException
    {
        super(session);
    }

    public ReplacePurchaseOrdersSteplet(final PushSession session) throws AgentryException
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
        ReplacePurchaseOrdersStepHandler stepHandler = null;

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
            if (_goodsMovementComponentManager.getIsPurchaseOrder())
            {
                stepHandler = (ReplacePurchaseOrdersStepHandler) StepHandlerFactory.create(StepHandlerFactory.getClassName("ReplacePurchaseOrdersStepHandler"),
                    new Class[] { User.class }, new Object[] { _user });
                _returnData = stepHandler.replacePurchaseOrders();
            }

            return true;
        }
        catch (final Throwable e)
        {
            // This also catches any Throwable raised while reading the flag, building the handler
            // or replacing the orders.
            throwExceptionToClient(e);
            return false;
        }

    }
}
