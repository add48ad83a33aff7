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
import com.pelrolio.sap.component.purchasing.stephandler.GetPurchaseOrdersRefetchStepHandler;

/**
 *                            this steplet is used when refetching the po/po items
 * 
 */
public class GetPurchaseOrdersRefetchSteplet extends Steplet
{

    /**
     * @param session
     * @throws BusinessLogicException
     *             - the cause for this failure
     * @throws AgentryException
     *             - the cause for this failure
     */
    public GetPurchaseOrdersRefetchSteplet(final TransactionSession session) throws AgentryException,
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
    public GetPurchaseOrdersRefetchSteplet(final FetchSession session) throws AgentryException,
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
    public GetPurchaseOrdersRefetchSteplet(final PushSession session) throws AgentryException,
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
    public GetPurchaseOrdersRefetchSteplet(final PushUserSession session) throws AgentryException,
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
    public GetPurchaseOrdersRefetchSteplet(final ServiceEventSession session) throws AgentryException,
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
        // This steplet does not touch the goods movement component manager flags, so the purchase
        // and production order fetch state is left as it was.
        try
        {
            // create the StepHandler to execute the steplet logic
            GetPurchaseOrdersRefetchStepHandler stepHandler = (GetPurchaseOrdersRefetchStepHandler) StepHandlerFactory
                .create(StepHandlerFactory.getClassName("GetPurchaseOrdersRefetchStepHandler"),
                    new Class[] { User.class }, new Object[] { _user });

            // The handler result is stored only on success. True is returned inside the try, so
            // only the catch path yields false.
            _returnData = stepHandler.getPurchaseOrders();

            return true;
        }
        catch (final Throwable e)
        {
            // Any Throwable, including a failed factory lookup or cast to
            // GetPurchaseOrdersRefetchStepHandler, goes to the client and becomes a false result.
            throwExceptionToClient(e);
            return false;
        }

    }

}
