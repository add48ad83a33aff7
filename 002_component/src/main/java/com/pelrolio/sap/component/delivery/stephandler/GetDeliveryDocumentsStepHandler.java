package com.pelrolio.sap.component.delivery.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectArrayFactory;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.StepHandler;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.SystemInfoBAPI;
import com.pelrolio.sap.component.delivery.bapi.DeliveryDocumentFetchBAPI;
import com.pelrolio.sap.component.delivery.object.DeliveryDocument;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Collect Delivery Document data.
 */
public class GetDeliveryDocumentsStepHandler extends StepHandler
{
	/**
	 * Constructor for GetDeliveryDocumentsStepHandler.
	 * 
	 * @param user The user object containing connection information.
	 * @throws AgentryException Error creating the step handler.
	 */
	public GetDeliveryDocumentsStepHandler(User user) throws AgentryException
	{
		super(user);        
	}    
	  
	/**
	 * Get the various documents stored in SAP.
	 * 
	 * @return the DeliveryDocument objects in SAP
	 * @throws AgentryException Error collecting Delivery Document data.
	 */
	public DeliveryDocument[] getDeliveryDocuments() throws AgentryException
	{
		_log.entry();
	    
	    // Starts empty so the exit log and the return have a non-null array with a length even if
	    // an exception is caught and rethrowException returns.
	    DeliveryDocument deliveryDocuments[] = new DeliveryDocument[0];
	    
	    try 
	    {
	      // This date becomes the fetch BAPI's begin date, so it bounds which documents are read.
	      GregorianCalendar updateBeginDate = ConversionUtility.getLastUpdatedDate(_user);  
	    	  
	      /* read the system information */
	      SystemInfoBAPI systemInfoBAPI = (SystemInfoBAPI) BAPIFactory.create("SystemInfoBAPI", new Class[] { User.class }, new Object[] { _user });
	      // Runs before the document fetch, using the same user connection.
	      systemInfoBAPI.run();
	      
	      DeliveryDocument saleDocument = (DeliveryDocument) SAPObjectFactory.create(_user.getSAPObject("DeliveryDocument"), new Class[] { User.class }, new Object[] { _user });
	      saleDocument.setFetchProperties();
	      
	      /* finally get the delivery documents themselves */      
	      DeliveryDocumentFetchBAPI fetchBAPI = (DeliveryDocumentFetchBAPI) BAPIFactory.create("DeliveryDocumentFetchBAPI", 
	          new Class[] { User.class, GregorianCalendar.class }, new Object[] { _user, updateBeginDate });
	      fetchBAPI.run(saleDocument);
	      ArrayList<SAPObject> saleDocuments = fetchBAPI.processResults();

	      /* put them into an array of delivery document objects */
	      deliveryDocuments = new DeliveryDocument[saleDocuments.size()];
	      // The cast needs the factory's result to be a DeliveryDocument[] at runtime; an Object[]
	      // or SAPObject[] here would throw ClassCastException.
	      deliveryDocuments = (DeliveryDocument[]) SAPObjectArrayFactory.createSAPObjectArray(saleDocuments, SAPObjectFactory.create(_user, "DeliveryDocument"));
	      
	      _log.debug("done");
	    }
	    catch (Exception e)
	    {
	      _user.rethrowException(e, true);
	    }

	    // Logs the count returned: 0 when nothing was fetched or when the fetch failed and the
	    // rethrow returned.
	    _log.exit(deliveryDocuments.length);
	    
	    return deliveryDocuments;
	}
}
