package com.pelrolio.sap.component.goodsmovement.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectArrayFactory;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.StepHandler;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.SystemInfoBAPI;
import com.pelrolio.sap.component.goodsmovement.bapi.MaterialDocumentFetchBAPI;
import com.pelrolio.sap.component.goodsmovement.object.GoodsMovementDocument;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocument;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;

/**
 * This class calls the logic to fetch the Material Documents from the SAP backend.
 */
public class GetMaterialDocumentsStepHandler extends StepHandler {

	/** A reference to the user. */
	protected User _imUser = null; 
	
	/**
	 * Creates a new instance of this class.
	 * 
	 * @param user
	 *            the user that the stephandler is for.
	 */
	public GetMaterialDocumentsStepHandler(User user) {
		super(user);
		_imUser = user;
	}

	/**
	 * This is the logic to get the material documents.
	 * It queries the SAP backend, converts the object to your internal structure and 
	 * returns them.
	 * 
	 * @return An array of GoodsMovementDocument instances. 
	 * 
	 * @exception AgentryException
	 *                if any error occurs.
	 */
    public GoodsMovementDocument[] getMaterialDocuments() throws AgentryException
    {
        _log.entry();
        
        // Starts as an empty array so the exit log and the return never see null if the catch
        // block does not leave the method.
        GoodsMovementDocument[] array = new GoodsMovementDocument[0];
        
        try
        {
        	// Only the objects updated since the last update are fetched.
            GregorianCalendar lastUpdate = ConversionUtility.getLastUpdatedDate(_imUser);
            
            // Reads the backend's current time before the fetch runs. It is passed to the fetch
            // BAPI together with lastUpdate.
            SystemInfoBAPI sysBapi = (SystemInfoBAPI)BAPIFactory.create("SystemInfoBAPI", 
            		new Class[] { User.class }, 
				    new Object[] { _imUser });
            
            sysBapi.run();
            
            GregorianCalendar bapiCallTime = sysBapi.getSystemTimeStamp();
            
            
        	// Step 1: Get an empty instance of the object. This is the object we use to establish connection
        	// with the middleware and fetch the objects.
            MaterialDocument obj = (MaterialDocument) SAPObjectFactory.create(_imUser.getSAPObject("MaterialDocument"), 
            																 new Class[] { User.class }, 
                                                                             new Object[] { _imUser });

            // Step 2: Create a BAPI wrapper object to be used to fetch the objects.
            MaterialDocumentFetchBAPI bapi = (MaterialDocumentFetchBAPI)BAPIFactory.create("MaterialDocumentFetchBAPI", 
            																new Class[] { User.class, GregorianCalendar.class, GregorianCalendar.class }, 
                                                                            new Object[] { _imUser, lastUpdate, bapiCallTime });
            
            // Step 3: Run the bapi to initiate the transfer. Pass the "dummy" object to this call.
            bapi.run(obj);
           
            // Step 4: Read the results. This returns a list of objects on success. Cast the object to 
            // its right type and construct a standard array for ease of iterating over it later. 
            ArrayList<SAPObject> materialdocuments = bapi.processResults();
            
            // Sized to the result count, and the loop below fills each slot in order. An empty
            // result gives a zero-length array.
            array = new GoodsMovementDocument[materialdocuments.size()];
            
        	Iterator<SAPObject> gmI = materialdocuments.iterator();
        	
        	int cnt = 0;
        	// we create a GoodsMovementDocument for each MaterialDocument.
        	while (gmI.hasNext())
        	{
        		// Every result entry is cast to MaterialDocument. Any other SAPObject type throws
        		// ClassCastException, which goes to rethrowException.
        		MaterialDocument matDoc = (MaterialDocument)gmI.next();
        		// A new GoodsMovementDocument is created for each material document, using the
        		// class the user has configured under that name.
        		GoodsMovementDocument gmDoc = (GoodsMovementDocument)SAPObjectFactory.create(_imUser.getSAPObject("GoodsMovementDocument"), 
				 																			 new Class[] { User.class }, 
						                                                                     new Object[] { _imUser });
        		gmDoc.setProperties(matDoc);
        		array[cnt] = gmDoc;
        		cnt++;
        		
        	}        
            
        	// Step 5. Set up system properties for each of the objects returned by the middleware.
   	        array = (GoodsMovementDocument[]) SAPObjectArrayFactory.createSAPObjectArray(array, 
   	        													SAPObjectFactory.create(_imUser, "GoodsMovementDocument" )
   	        													);
        	
   	        // Step 6. Log appropriate message of your choice
            _log.debug(Ex12nManager.getMessage("DONE"));
         }
         catch (Exception e)
         {
            // Every failure comes here, including a failed system time read, fetch or conversion.
            _imUser.rethrowException(e, true);
         }
         
         // Logs how many documents are returned. This is zero when nothing was fetched.
         _log.exit(array.length);
         return array;
    }  
}
