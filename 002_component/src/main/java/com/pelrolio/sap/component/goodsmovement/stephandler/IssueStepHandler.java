package com.pelrolio.sap.component.goodsmovement.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.User;

/**
 * The Issue Stephandler class. It performs a goods issue for a number 
 * of Reservations.
 * 
 */
public class IssueStepHandler extends GoodsMovementStepHandler {

    
    /**
     * Default Constructor.
     */
    public IssueStepHandler()
    {
    	
    }
    
    /**
     * Creates a new instance of this class.
     * 
     * @param user the user that the stephandler is for.
     */
    public IssueStepHandler(User user)
    {
        super(user);
    }


    
    /**
     * An item is being issued. In this method, we create a material movement document for the
     * Reservation Items in the list of issues, or a stock transport document when the transaction
     * is an STO.
     * 
     * To keep the logic simple, we always create this document.
     *  
     * @throws AgentryException if any error occurs.
     */
    public void issueItem() throws AgentryException
    {
    	  _log.entry();
          // Declared outside the inner try so the branch below can read it after a parse attempt.
          int issuesCount = 0;
    		
        try
        {
           // Read the number of issues in the transaction.
        	try
        	{
            	// A missing or non-numeric size is logged as an error and passed to
            	// rethrowException.
            	issuesCount = Integer.parseInt(_imUser.eval("<<size transaction.Issues>>")); 
            }
            catch (Exception ex)
            {
            	String message = Ex12nManager.getMessage("ISSUES_NOT_SET");
            	_log.error(message);
            	_imUser.rethrowException(ex, true);
            }
           	
            	// The STO flag is checked first. Its movement code comes from transaction.gmCode,
            	// not GOODS_ISSUE. Otherwise a positive count selects the counted overload, and
            	// zero selects the single-argument one.
            	if (_user.getBoolean("transaction.isSTO"))
            		createMaterialDocumentForSTO(_user.getString("transaction.gmCode"));
            	else if (issuesCount > 0)
            		createMaterialDocument(GOODS_ISSUE, issuesCount);
            	else
            		createMaterialDocument(GOODS_ISSUE);
 
        } 
        catch (Exception e)
        {
          // Errors from the create calls also come here.
          _imUser.rethrowException(e, true);
        }
        
        _log.exit();
    }

}
