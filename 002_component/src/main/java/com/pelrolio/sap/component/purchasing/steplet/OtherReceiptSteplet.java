/*
 * Creates the receipt step handler for the current user and runs its otherReceipt operation.
 * Unlike the fetch steplets, it sets no return data. A normal return gives true, while any
 * Throwable is passed to throwExceptionToClient and gives false.
 */
package com.pelrolio.sap.component.purchasing.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.agentry.PushSession;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.purchasing.stephandler.ReceiptStepHandler;

/**
 *         The steplet to handle posting other receipts to SAP.
 */
public class OtherReceiptSteplet extends Steplet
{

    /**
     * 
     *            The transaction session for the steplet.
     */
    public OtherReceiptSteplet(final TransactionSession session) throws AgentryException
    {
        super(session);
    }

    /**
     *            The fetch session for the steplet.
     */
    public OtherReceiptSteplet(final FetchSession session) throws AgentryException
    {
        super(session);
    }

    /**
     *            The push session for the steplet.
     */
    public OtherReceiptSteplet(final PushSession session) throws AgentryException
    {
        super(session);
    }

    @Override
    public boolean execute() throws AgentryException
    {
        ReceiptStepHandler stepHandler = null;
        try
        {
            // The handler's class name is looked up by the ReceiptStepHandler key, and the handler
            // is built through a constructor that takes the steplet's User.
            stepHandler = (ReceiptStepHandler) StepHandlerFactory.create(StepHandlerFactory.getClassName("ReceiptStepHandler"),
                new Class[] { User.class }, new Object[] { _user });
            stepHandler.otherReceipt();

        }
        catch (final Throwable e)
        {
            // Because Throwable is caught, errors as well as exceptions from either creating the
            // handler or posting reach the client this way.
            throwExceptionToClient(e);
            return false;
        }

        return true;
    }
}
