/*
 * Creates the receipt return step handler for the current user and calls its poReceiptReturnItem
 * operation, leaving the return data unset. Success gives true, while any Throwable is passed to
 * throwExceptionToClient and gives false.
 */
package com.pelrolio.sap.component.purchasing.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.agentry.PushSession;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.purchasing.stephandler.ReceiptReturnStepHandler;

/**
 *         The steplet to handle posting receipt returns to SAP.
 */
public class ReceiptReturnSteplet extends Steplet
{

    /**
     * 
     *            The transaction session for the steplet.
     */
    public ReceiptReturnSteplet(final TransactionSession session) throws AgentryException
    {
        super(session);
    }

    /**
     *            The fetch session for the steplet.
     */
    public ReceiptReturnSteplet(final FetchSession session) throws AgentryException
    {
        super(session);
    }

    /**
     *            The push session for the steplet.
     */
    public ReceiptReturnSteplet(final PushSession session) throws AgentryException
    {
        super(session);
    }

    @Override
    public boolean execute() throws AgentryException
    {
        try
        {
            // The handler is declared inside the try and used only there. Its class name comes
            // from the ReceiptReturnStepHandler key, and its constructor takes the steplet's User.
            ReceiptReturnStepHandler stepHandler = (ReceiptReturnStepHandler) StepHandlerFactory.create(StepHandlerFactory.getClassName("ReceiptReturnStepHandler"),
                new Class[] { User.class }, new Object[] { _user });

            stepHandler.poReceiptReturnItem();
        }
        catch (final Throwable e)
        {
            // Throwable covers errors as well as exceptions from either the factory or the
            // handler.
            throwExceptionToClient(e);
            return false;
        }

        return true;
    }

}
