package com.pelrolio.sap.component.purchasing.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.agentry.PushSession;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.GoodsMovementComponentManager;
import com.pelrolio.sap.component.purchasing.stephandler.GetProductionOrdersStepHandler;

/**
 *         The steplet for retrieving production orders from sap.
 */
public class GetProductionOrdersSteplet extends Steplet
{
    /**
     *            The transaction session for the steplet.
     */
    public GetProductionOrdersSteplet(final TransactionSession session) throws AgentryException
    {
        super(session);
    }

    /**
     *            The fetch session for the steplet.
     */
    public GetProductionOrdersSteplet(final FetchSession session) throws AgentryException
    {
        super(session);
    }

    /**
     *            The push session for the steplet.
     */
    public GetProductionOrdersSteplet(final PushSession session) throws AgentryException
    {
        super(session);
    }

    protected GoodsMovementComponentManager _goodsMovementComponentManager = null;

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
        GetProductionOrdersStepHandler stepHandler = null;
        try
        {
            try
            {
                // The manager comes from the user, so the flags set below are shared with the
                // receipt and replace steplets that read or reset them.
                _goodsMovementComponentManager = (GoodsMovementComponentManager) _user
                    .getComponentManager(GoodsMovementComponentManager.COMPONENT_MANAGER_CLASS_NAME);
            }
            catch (final Exception e)
            {
                _user.logException(e);
            }
            // These flags mark a production order fetch rather than a purchase order fetch. They
            // also clear the production order flag that ReplaceProductionOrdersSteplet checks
            // before replacing production orders.
            _goodsMovementComponentManager.setIsProductionOrder(false);
            _goodsMovementComponentManager.setIsPurchaseOrderFetch(false);
            _goodsMovementComponentManager.setIsProductionOrderFetch(true);
            stepHandler = (GetProductionOrdersStepHandler) StepHandlerFactory.create(StepHandlerFactory.getClassName("GetProductionOrdersStepHandler"), new Class[] { User.class }, new Object[] { _user });

            // Only a successful fetch stores data. If the handler throws, the error goes to the
            // client and false is returned, but the flags set above are not reset.
            _returnData = stepHandler.getProductionOrders();
        }
        catch (final Throwable e)
        {
            throwExceptionToClient(e);
            return false;
        }
        return true;
    }
}
