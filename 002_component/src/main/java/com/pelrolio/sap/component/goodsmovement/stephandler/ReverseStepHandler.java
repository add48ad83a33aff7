package com.pelrolio.sap.component.goodsmovement.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.bapi.MaterialDocumentReversalCreateBAPI;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocument;

import java.util.GregorianCalendar;

/**
 * The Reverse Step handler class for the Handheld client.
 * It allows the user to reverse a GM Item.
 * 
 * The Reverse call is made here.
 *
 */
public class ReverseStepHandler extends GoodsMovementStepHandler {
	
	    /**
     * Default Constructor.
     */
    public ReverseStepHandler()
    {
    	
    }
    
    /**
     * Creates a new instance of this class.
     * 
     * @param user the user that the stephandler is for.
     */
    public ReverseStepHandler(User user)
    {
        super(user);
    }
   
    /**
     * A GM MATERIAL_DOCUMENT_REVERSAL_CREATE is called here.
     *  
     * @throws AgentryException if any error occurs.
     */
    public void reverseItem() throws AgentryException
    {
        _log.entry();
 
        try
        {
        	// This document is filled by setProperties, which receives this handler, and is used
        	// only for its GM code. createReversalMaterialDocument builds a separate empty
        	// document of its own.
        	MaterialDocument doc = (MaterialDocument) SAPObjectFactory.create(_imUser.getSAPObject("MaterialDocument"), 
        																	 new Class[] { User.class }, 
        																	 new Object[] { _imUser });
        	
        	// Set the properties for the Goods Issue to reverse
        	doc.setProperties(_imUser,this);
        	
        	// Create the reverse GM Document.
			createReversalMaterialDocument(doc.getGMCode());
			
			// Reached only when the reversal create returns normally.
			_log.debug(Ex12nManager.getMessage("ITEM_REVERSED"));
        } 
        catch (Exception e)
        {
          _imUser.rethrowException(e, true);
        }
        
        _log.exit();
    }
    
    /**
     * creates a reversal Material Document for the given movement code.
     * 
     * @param GM_CODE String - the movement type for the document.
     * @throws AgentryException
     */
    public void createReversalMaterialDocument(String GM_CODE) throws AgentryException
    {
        _log.entry();
         
        try
        {
            // Dynamic creation of Material Document 
            MaterialDocument obj = (MaterialDocument) SAPObjectFactory.create(_imUser.getSAPObject("MaterialDocument"), 
														new Class[] { User.class }, 
														new Object[] { _imUser });
            
            // The reversal BAPI gets the current time, the empty document and the movement code
            // read from the document being reversed.
            MaterialDocumentReversalCreateBAPI bapi = (MaterialDocumentReversalCreateBAPI) BAPIFactory.create("MaterialDocumentReversalCreateBAPI", 
									            		new Class[] { User.class, GregorianCalendar.class, MaterialDocument.class, String.class }, 
									            		new Object[] { _imUser, new GregorianCalendar(), 
									            						obj, GM_CODE });
            
            // bapi.run is called on the created reversal object. 
            bapi.run(obj);


            // Process results
            bapi.processResults();
          // processResults has returned without throwing, but no document key is read or stored
          // for the reversal.
          _log.debug("Created Material Document for Reversal");
        } 
        catch (Exception e)
        {
          _imUser.rethrowException(e, true);
        }
        
        _log.exit();
    }

}
