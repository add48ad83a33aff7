package com.pelrolio.sap.component.goodsmovement.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.User;

/**
 * The Return Step handler class for the Handheld client.
 * 
 * The Return call is made here.
 *
 */
public class ReturnStepHandler extends GoodsMovementStepHandler {
	
	    /**
     * Default Constructor.
     */
    public ReturnStepHandler()
    {
    	
    }
    
    /**
     * Creates a new instance of this class.
     * 
     * @param user the user that the stephandler is for.
     */
    public ReturnStepHandler(User user)
    {
        super(user);
    }
   
    /**
     * A Return GM Create call is made here.
     *  
     * @throws AgentryException if any error occurs.
     */
    public void returnItem() throws AgentryException
    {
        _log.entry();
 
        try
        {
        	// Create the Material Doc with the standard code for REVERSAL_OF_GOODS_MOVEMENT
			createMaterialDocument(REVERSAL_OF_GOODS_MOVEMENT);
			
			// Logged only when createMaterialDocument returns normally. It uses
			// REVERSAL_OF_GOODS_MOVEMENT, "06", as the movement key.
			_log.debug(Ex12nManager.getMessage("ITEM_RETURNED"));
        } 
        catch (Exception e)
        {
          // Errors from the create call, already passed through rethrowException once inside it,
          // reach here as well.
          _imUser.rethrowException(e, true);
        }
        
        _log.exit();
    }

}
