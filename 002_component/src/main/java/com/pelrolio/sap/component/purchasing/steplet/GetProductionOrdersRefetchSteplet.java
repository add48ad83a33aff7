package com.pelrolio.sap.component.purchasing.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.agentry.PushSession;
import com.pelrolio.agentry.ServiceEventSession;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.sap.PushUserSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.purchasing.stephandler.GetProductionOrdersRefetchStepHandler;

/**
 *                            this steplet is used when refetching the production orders
 * 
 */
public class GetProductionOrdersRefetchSteplet extends Steplet
{

    /**
     * @param session
     * @throws BusinessLogicException
     *             - the cause for this failure
     * @throws AgentryException
     *             - the cause for this failure
     */
    public GetProductionOrdersRefetchSteplet(final TransactionSession session) throws AgentryException,
        BusinessLogicException
    {
        super(session);
    }

    /**
     * @param session
     * @throws BusinessLogicException
     *             - the cause for this failure
     * @throws AgentryException
     *             - the cause for this failure
     */
    public GetProductionOrdersRefetchSteplet(final FetchSession session) throws AgentryException,
        BusinessLogicException
    {
        super(session);
    }

    /**
     * @param session
     * @throws BusinessLogicException
     *             - the cause for this failure
     * @throws AgentryException
     *             - the cause for this failure
     */
    public GetProductionOrdersRefetchSteplet(final PushSession session) throws AgentryException,
        BusinessLogicException
    {
        super(session);
    }

    /**
     * @param session
     * @throws BusinessLogicException
     *             - the cause for this failure
     * @throws AgentryException
     *             - the cause for this failure
     */
    public GetProductionOrdersRefetchSteplet(final PushUserSession session) throws AgentryException,
        BusinessLogicException
    {
        // Unlike the plain fetch steplets, this one also accepts a PushUserSession and a
        // ServiceEventSession. Each constructor only hands its session to Steplet.
        super(session);
    }

    /**
     * @param session
     * @throws BusinessLogicException
     *             - the cause for this failure
     * @throws AgentryException
     *             - the cause for this failure
     * 
     */
    public GetProductionOrdersRefetchSteplet(final ServiceEventSession session) throws AgentryException,
        BusinessLogicException
    {
        super(session);
    }

    /*
     * (non-Javadoc)
     * @see com.pelrolio.sap.Steplet#execute()
     */
    @Override
    public boolean execute() throws AgentryException
    {
        // This steplet leaves the goods movement component manager flags alone, unlike
        // GetProductionOrdersSteplet, which sets them before fetching.
        try
        {
            // create the StepHandler to execute the steplet logic
            GetProductionOrdersRefetchStepHandler stepHandler = (GetProductionOrdersRefetchStepHandler) StepHandlerFactory
                .create(StepHandlerFactory.getClassName("GetProductionOrdersRefetchStepHandler"),
                    new Class[] { User.class }, new Object[] { _user });

            // The handler result is stored only on success. True is returned inside the try, so
            // only the catch path yields false.
            _returnData = stepHandler.getProductionOrders();

            return true;
        }
        catch (final Throwable e)
        {
            // Any Throwable, including a failed factory lookup or cast to
            // GetProductionOrdersRefetchStepHandler, goes to the client and becomes a false
            // result.
            throwExceptionToClient(e);
            return false;
        }

    }

}
