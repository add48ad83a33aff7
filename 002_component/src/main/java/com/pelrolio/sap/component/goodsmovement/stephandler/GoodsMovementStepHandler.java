package com.pelrolio.sap.component.goodsmovement.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.StepHandler;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.GoodsMovementComponentManager;
import com.pelrolio.sap.component.goodsmovement.bapi.MaterialDocumentCreateBAPI;
import com.pelrolio.sap.component.goodsmovement.bapi.MaterialDocumentDeleteBAPI;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocument;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocumentItem;

import java.util.GregorianCalendar;

/**
 * GoodsMovement Stephandler class. This class has the generic code
 * to handle all goods movement related operations.
 */
public class GoodsMovementStepHandler extends StepHandler
{
    /** A reference to the user. */
    protected User _imUser = null; 
    
    /** The SAP Document Number */
    protected String _matDocKey = "";
    
    //Some constants that are used by the goods movement handlers.
    
    /** Constant to represent the Goods Receipt for Purchase Order key. */
    public final static String GOODS_RECEIPT_FOR_PURCHASE_ORDER = "01";

    /** Constant to represent the Goods Receipt for Order key. */
    public final static String GOODS_RECEIPT_FOR_ORDER = "02";

    /** Constant to represent the Goods Issue item key. */
    public final static String GOODS_ISSUE = "03";
    
    /** Constant to represent Transfer Posting key */
    public final static String TRANSFER_POSTING = "04";
    
    /** constant to represent the Other Goods Receipts key */
    public final static String OTHER_GOODS_RECEIPTS = "05";
    
    /** Constant to represent Reversal of Goods Movement key */
    public final static String REVERSAL_OF_GOODS_MOVEMENT = "06";
    
    /** constant to represent the Subcontracting Subsequent Adjustment key */
    public final static String SUBCONTRACTING_SUSEQUENT_ADJUSTMENT = "07";
    
    
    /** The GoodsMovement component manager. */
    protected GoodsMovementComponentManager _goodsMovementComponentManager = null;

    
    /**
     * Default Constructor.
     */
    public GoodsMovementStepHandler()
    {
    }
    
    /**
     * Creates a new instance of this class.
     * 
     * @param user
     *            the user that the stephandler is for.
     */
    public GoodsMovementStepHandler(User user)
    {
        super(user);
        _imUser = user;
        
        try
        {
        	// If the component manager cannot be obtained, the exception is only logged.
        	// Construction still completes with the manager left null.
        	_goodsMovementComponentManager = (GoodsMovementComponentManager)_imUser.getComponentManager(GoodsMovementComponentManager.COMPONENT_MANAGER_CLASS_NAME);
        }
        catch (Exception e)
        {
        	_imUser.logException(e);
        }
    }

    
    /**
     * creates a Material Document for the receive and issue. the number of positive
     * and negative items is also passed to the BAPI call.
     * 
     * @param itemCount int - number of items
     * @param returnDeliveryItemCount int - number of return items
     * @throws AgentryException
     */
    public void createMaterialDocument(int itemCount, int returnDeliveryItemCount) throws AgentryException
    {
        // The item counts give how many entries the "items" and "returnDeliveries" collections
        // have. Indexes run from 0 to count-1.
        _log.entry();
         
        try
        {
            // Dynamic creation of Receipt Document 
            MaterialDocument obj = (MaterialDocument) SAPObjectFactory.create(_imUser.getSAPObject("MaterialDocument"), 
							new Class[] { User.class }, 
							new Object[] { _imUser });

            // Dynamic creation of Receipt Item
            MaterialDocumentItem item = (MaterialDocumentItem) SAPObjectFactory.create(_imUser.getSAPObject("MaterialDocumentItem"), 
								new Class[] { User.class }, 
            				new Object[] { _imUser });
            
            MaterialDocumentCreateBAPI bapi = null;
            
              // Populate Receipt Document with the Receipt Item details
              for (int i = itemCount - 1; i >= 0 && item.getGMCode().equals(""); i--)
                  item.setProperties(_imUser, i, "items", bapi);
              
              // if an item does not exist in the normal issues/receipts, check the returns/
              // returnDeliveryItems. 
              String gmCode = item.getGMCode();
              // If no entry in "items" sets a movement code, the "returnDeliveries" collection is
              // searched the same way.
              if (gmCode.equals(""))
              {
            	  	  // Scans from the last index down and stops at the first entry that leaves a
            	  	  // non-empty GM code. With a count of 0 the loop does not run. getGMCode must
            	  	  // not return null, or equals throws.
            	  	  for (int i = returnDeliveryItemCount - 1; i >= 0 && item.getGMCode().equals(""); i--)
            	  	      item.setProperties(_imUser, i, "returnDeliveries", bapi);
            	  	  // gmCode can still be empty after both scans. The empty string is then
            	  	  // passed to the create BAPI as it is.
            	  	  gmCode = item.getGMCode();
              }
           
 

          // Create the Material Document BAPI for the movement code found above
          bapi = (MaterialDocumentCreateBAPI) BAPIFactory.create("MaterialDocumentCreateBAPI", 
									            new Class[] { User.class, GregorianCalendar.class, 
									            			  MaterialDocument.class, int.class, int.class, String.class }, 
									            new Object[] { _imUser, new GregorianCalendar(),
                                                obj, itemCount, returnDeliveryItemCount, gmCode });
            
          // The BAPI is constructed with this same document and runs on it.
          bapi.run(obj);


          // This overload never reads the document key, so _matDocKey keeps its earlier value.
          bapi.processResults();
          
          _log.debug(Ex12nManager.getMessage("CREATED_MATERIAL_DOC"));
          
        } 
        catch (Exception e)
        {
          _imUser.rethrowException(e, true);
        }
        
        _log.exit();
    }
    
    
    /**
     * This is a generic call for the other Goods Movement related Steps.
     * 
     * This call has the logic to query the SAP backend, convert the details,
     * make the BAPI call and process the results.
     * 
     * @param GM_CODE String - the movement type for the document.
     * @throws AgentryException
     */
    public void createMaterialDocument(String GM_CODE) throws AgentryException
    {
        _log.entry();
         
        try
        {
            // Get an empty instance of a Material Document object.
            MaterialDocument obj = (MaterialDocument) SAPObjectFactory.create(_imUser.getSAPObject("MaterialDocument"), 
							new Class[] { User.class }, 
							new Object[] { _imUser });
            
            // The create BAPI is picked by constructor signature. The overloads differ only in the
            // count and code arguments they pass, and new GregorianCalendar() is this server's
            // current time.
            MaterialDocumentCreateBAPI bapi = (MaterialDocumentCreateBAPI) BAPIFactory.create("MaterialDocumentCreateBAPI", 
							            							new Class[] { User.class, GregorianCalendar.class, MaterialDocument.class, String.class }, 
							            							new Object[] { _imUser, new GregorianCalendar(), 
																                 				   obj, GM_CODE });
            
          //Call the BAPI for that specific BAPI Create
          bapi.run(obj);

          // Process results
          bapi.processResults();
          
          // retrieve the SAP Document Number
          _matDocKey = bapi.getKey();
          
          // _matDocKey has been set only if processResults returned normally.
          _log.debug(Ex12nManager.getMessage("CREATED_MATERIAL_DOC"));
          
        } 
        catch (Exception e)
        {
          _imUser.rethrowException(e, true);
        }
        
        _log.exit();
    }
 
    /**
     * Generic Method to perform a STO. Using the provided GoodsMovement CODE.
     * 
     * This call has the logic to query the SAP backend, convert the details,
     * make the BAPI call and process the results.
     * 
     * @param GM_CODE String - the movement type for the document.
     * @throws AgentryException
     */
    public void createMaterialDocumentForSTO(String GM_CODE) throws AgentryException
    {
        _log.entry();
         
        try
        {
            // Get an empty instance of a Material Document object.
        	MaterialDocument materialDoc = (MaterialDocument) SAPObjectFactory.create(_imUser.getSAPObject("MaterialDocument"), 
													new Class[] {User.class}, 
													new Object[] {_user});
            
            // In the STO variant the constructor gets no document. The document is filled
            // afterwards by setProperties, which receives this BAPI, and only then is it run.
            MaterialDocumentCreateBAPI bapi = (MaterialDocumentCreateBAPI) BAPIFactory.create("MaterialDocumentCreateBAPI", 
																				new Class[] { User.class, GregorianCalendar.class, String.class }, 
																				new Object[] { _imUser, new GregorianCalendar(), 
																										GM_CODE });
            
            //Populate the MaterialDocument object with the required details.
            materialDoc.setProperties(_user, bapi);
                 
            //Call the BAPI for that specific BAPI Create
            bapi.run(materialDoc);

            // Process results
            bapi.processResults();
                        
          // retrieve the SAP Document Number
          _matDocKey = bapi.getKey();
          
          // The message includes the key just read from the BAPI.
          String message = Ex12nManager.getMessage("CREATED_MATERIAL_DOC_KEY", new Object[] { _matDocKey });
          _log.debug(message);
           
        } 
        catch (Exception e)
        {
          _imUser.rethrowException(e, true);
        }
        
        _log.exit();
    }

    
    
    /**
     * Generic Method used to create any Material Document.
     * 
     * This call has the logic to query the SAP backend, convert the details,
     * make the BAPI call and process the results.
     * 
     * @param GM_CODE String - the movement type for the document.
     * @param issuesCount int - number of items in the document.
     * @throws AgentryException
     */
    public void createMaterialDocument(String GM_CODE, int issuesCount) throws AgentryException
    {
        _log.entry();
         
        try
        {
        	//Dynamic creation of Receipt Document 
            MaterialDocument obj = (MaterialDocument) SAPObjectFactory.create(_imUser.getSAPObject("MaterialDocument"), 
							new Class[] { User.class }, 
							new Object[] { _imUser });
            
            // issuesCount is handed to the BAPI as the number of items to put in the document.
            MaterialDocumentCreateBAPI bapi = (MaterialDocumentCreateBAPI) BAPIFactory.create("MaterialDocumentCreateBAPI", 
										    			new Class[] { User.class, GregorianCalendar.class, MaterialDocument.class, int.class, String.class }, 
										    			new Object[] { _imUser, new GregorianCalendar(), 
										    					           obj, issuesCount, GM_CODE });
            
            
            //Call the BAPI Create
            bapi.run(obj);


            // retrieve the results
            bapi.processResults();
                  
           // retrieve the SAP Document Number
          _matDocKey = bapi.getKey();
          
          _log.debug(Ex12nManager.getMessage("CREATED_MATERIAL_DOC"));
          
        } 
        catch (Exception e)
        {
          _imUser.rethrowException(e, true);
        }
        
        _log.exit();
    }
    
    /**
     * deletes a Material Document. Currently used to cancel the entire document.
     * 
     * @throws AgentryException
     */
    public void deleteMaterialDocument() throws AgentryException
    {
        _log.entry();
         
        try
        {
        	// Dynamic creation of Material Document Object.
            MaterialDocument obj = (MaterialDocument) SAPObjectFactory.create(_imUser.getSAPObject("MaterialDocument"), 
							new Class[] { User.class }, 
							new Object[] { _imUser });
 
            
            // The delete runs on an empty document with the current time. processResults and
            // getKey are never called, so _matDocKey is left unchanged.
            MaterialDocumentDeleteBAPI bapi = (MaterialDocumentDeleteBAPI) BAPIFactory.create("MaterialDocumentDeleteBAPI", 
								           	           				new Class[] { User.class, GregorianCalendar.class, MaterialDocument.class }, 
									           	   	        new Object[] { _imUser, new GregorianCalendar(), 
									           	   	        			   obj });
            
            bapi.run(obj);

          // Reached only when the delete run returns normally.
          _log.debug(Ex12nManager.getMessage("CANCELLED_GOODS"));
        } 
        catch (Exception e)
        {
          _imUser.rethrowException(e, true);
        }
        
        _log.exit();
    }

}
