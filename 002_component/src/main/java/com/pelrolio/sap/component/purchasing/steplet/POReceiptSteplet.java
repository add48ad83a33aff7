/*
 * Posts a receipt against a purchase order. It first gets the user's goods movement component
 * manager and clears both its purchase order fetch flag and its production order fetch flag, then
 * creates the receipt step handler and calls addReceipt. These flags are shared state on the
 * manager that other steplets in this package also set; for example, the production order fetch
 * steplet sets the production order fetch flag to true. Errors go to the client and make execute
 * return false.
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
import com.pelrolio.sap.component.purchasing.stephandler.ReceiptStepHandler;

/**
 *         The steplet to handle posting receipts against Purchase Orders.
 */
public class POReceiptSteplet extends Steplet
{

    /**
     * 
     *            The transaction session for the steplet.
     */
    public POReceiptSteplet(final TransactionSession session) throws AgentryException
    {
        super(session);
    }

    /**
     *            The fetch session for the steplet.
     */
    public POReceiptSteplet(final FetchSession session) throws AgentryException
    {
        super(session);
    }

    /**
     *            The push session for the steplet.
     */
    public POReceiptSteplet(final PushSession session) throws AgentryException
    {
        super(session);
    }

    /**
     * Reassigned from the user's component manager on each execute where the lookup returns
     * normally.
     */
    protected GoodsMovementComponentManager _goodsMovementComponentManager = null;

    /*
     * (non-Javadoc)
     * @see com.pelrolio.sap.Steplet#execute()
     */
    @Override
    public boolean execute() throws AgentryException
    {

        ReceiptStepHandler stepHandler = null;

        try
        {
            try
            {
                _goodsMovementComponentManager = (GoodsMovementComponentManager) _user.getComponentManager(GoodsMovementComponentManager.COMPONENT_MANAGER_CLASS_NAME);
            }
            catch (final Exception e)
            {
                // A failed lookup is only logged, and execution carries on to the flag calls
                // below.
                _user.logException(e);
            }
            // Both fetch flags are reset before the handler is built, so they are false whenever
            // addReceipt runs from this steplet.
            _goodsMovementComponentManager.setIsPurchaseOrderFetch(false);
            _goodsMovementComponentManager.setIsProductionOrderFetch(false);

            stepHandler = (ReceiptStepHandler) StepHandlerFactory.create(StepHandlerFactory.getClassName("ReceiptStepHandler"),
                new Class[] { User.class }, new Object[] { _user });
            stepHandler.addReceipt();
        }
        catch (final Throwable e)
        {
            throwExceptionToClient(e);
            return false;
        }
        return true;
    }
}
