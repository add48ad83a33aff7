package com.pelrolio.sap.component.delivery.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.StepHandler;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.delivery.bapi.DeliveryDocumentsPostBAPI;
import com.pelrolio.sap.component.delivery.object.DeliveryDocument;

import java.util.GregorianCalendar;

/**
 * Delivery Document post step handler class.
 */
public class DeliveryDocumentsPostStepHandler extends StepHandler
{
	/**
	 * Default constructor for DeliveryDocumentsPostStepHandler.
	 */
    public DeliveryDocumentsPostStepHandler()
    {       
    }
    
	/**
	 * Constructor for DeliveryDocumentsPostStepHandler with a step handler class name.
	 * 
	 * @param user The user object containing connection information.
	 * @param shortClassName The non-canonical (simplified) class name of the step handler.
	 */
    public DeliveryDocumentsPostStepHandler(User user, String shortClassName)
    {
    	super(user, shortClassName);
    }
    
	/**
	 * Constructor for DeliveryDocumentsPostStepHandler.
	 * 
	 * @param user The user object containing connection information.
	 */
    public DeliveryDocumentsPostStepHandler(User user)
    {
    	super(user);
    }

    /**
     * Post an issued Delivery Document.
     * 
     * @throws AgentryException Cannot post the Delivery Document.
     */
    public void issueItem() throws AgentryException
    {
        _log.entry();
        
        try 
        {
            /* get the delivery document back from the client */
            DeliveryDocument salesOrder = (DeliveryDocument) 
            	SAPObjectFactory.create(_user.getSAPObject("DeliveryDocument"), new Class[] { User.class }, new Object[] { _user });
            // The document must be set up for posting before run receives it, or the BAPI gets an
            // unprepared object.
            salesOrder.setPostProperties();
            
            /* post the delivery document */
            DeliveryDocumentsPostBAPI postBAPI = (DeliveryDocumentsPostBAPI) BAPIFactory.create("DeliveryDocumentsPostBAPI", 
            	new Class[] { User.class, GregorianCalendar.class }, new Object[] { _user, new GregorianCalendar() });
            // The BAPI was built with the current time, taken when issueItem runs rather than when
            // the handler was created.
            postBAPI.run(salesOrder);
            
            /* figure out the return codes */
            postBAPI.processResults();            
        }
        catch (Exception e)
        {
            // Every exception from object creation, the run or result processing goes to the
            // user's rethrow; the exit log is reached only if that call returns.
            _user.rethrowException(e, true);
        }

        _log.exit();
    }
}
