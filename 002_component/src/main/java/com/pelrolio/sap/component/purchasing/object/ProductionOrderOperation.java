/*
 * One operation of a production order's routing. It can be filled from the current row of a JCO
 * table or from values held under "transaction." keys on the user. Its identity is the routing
 * number joined with the item number. getID recomputes that identity from the current fields on
 * every call, so it reflects later setter calls. The stored id field is refreshed only by the
 * table loader.
 */
package com.pelrolio.sap.component.purchasing.object;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectI;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.purchasing.bapi.ProductionOrderFetchBAPI;
import com.pelrolio.sap.jco.JCO;

/**
 * Do not instantiate this class directly.  Instead of:
 * <br/>
 * ProductionOrderOperation poo = new ProductionOrderOperation();
 * <br/>
 * use:
 * <br/>
 * <br/>
 * ProductionOrderOperation poo = (ProductionOrderOperation)SAPObjectFactory.create(user.getSAPObject("ProductionOrderOperation"),
 * 		 new Class[]{User.class}, new Object[]{user});
 * <br/>
 * 
 * 
 * @pelrolio.library purchasing
 */
public class ProductionOrderOperation extends SAPObject implements SAPObjectI
{
	/**
	 * Set only by the constructors that take a user; null otherwise.
	 */
	protected User _imUser = null;
	
	/**
	 * Assigned only in setProperties(JCO.Table). It can fall behind the fields, unlike getID.
	 */
	public String id			= "";
	
	public String routingNum	= "";
	public String itemNumber	= "";	
	public String sequence		= "";
	public String taskListNode	= "";
	public String operationNumber	= "";
   
	public String ItemNotes 		= "";
    /**
     * Starts as null and is set by init.
     */
    public String LastUpdate;
    
    public ProductionOrderOperation()
    {
    }
    
    
    /**
     * Production order operation constructor
     * 
     * @param u
     * @param tbl
     * @param returnUpdateDT
     * @param notesTbl
     * @throws Exception
     */
    public ProductionOrderOperation(User u, JCO.Table tbl, String returnUpdateDT, JCO.Table notesTbl) throws Exception
    {
        super( u );
        
        _imUser = u;
        
        init(u, tbl, returnUpdateDT, notesTbl);
    }
    
    
    /**
     * Fields are mapped from the table first, then the update time is stored, then notes are
     * applied.
     */
    public void init(User u, JCO.Table tbl, String returnUpdateDT, JCO.Table notesTbl) throws Exception
    {
        setProperties(tbl);
        LastUpdate = returnUpdateDT;
        setNotes(notesTbl);
    }
    
    /**
     * ProductionOrderOperation constructor
     * 
     * @param user
    */
    public ProductionOrderOperation( User user )
    {        
        super( user );
        
        _imUser = user;
    }

    
    public String getID()
    {
        // Concatenates with no separator, recomputed on each call.
        return getRoutingNumber()+getItemNumber(); 
    }
  

    public void setNotes(JCO.Table notesTable) throws Exception
    {}

    public String getRoutingNumber()
    {
        return routingNum;
    }


    public void setRoutingNumber(String routingNum)
    {
        this.routingNum = routingNum;
    }


    public String getItemNumber()
    {
        return itemNumber;
    }


    /**
     * The only setter for itemNumber, which getID uses as the second part of the identity.
     */
    public void setItemDel(String itemNumber)
    {
        this.itemNumber = itemNumber;
    }


    public String getSequence()
    {
        return sequence;
    }

    
    public void setSequence(String sequence)
    {
        this.sequence = sequence;
    }


    public String getTaskListNode()
    {
        return taskListNode;
    }


    public void setTaskListNode(String taskListNode)
    {
        this.taskListNode = taskListNode;
    }


    public String getOperationNumber()
    {
        return operationNumber;
    }


    public void setOperationNumber(String operationNumber)
    {
        this.operationNumber = operationNumber;
    }


    /**
     * Reads the row the table is currently on, without trimming. For example, AUFPL "0000001234"
     * and APLZL "00000002" give id "000000123400000002".
     */
    public void setProperties(JCO.Table tbl) throws Exception
	{
    	routingNum		= tbl.getString("AUFPL");
    	itemNumber	= tbl.getString("APLZL");	
    	sequence		= tbl.getString("PLNFL");
    	taskListNode	= tbl.getString("PLNKN");
    	operationNumber	= tbl.getString("VORNR");
    	
    	id				= routingNum + itemNumber;
	}
    
    /**
     * Pulls the five fields from the user's transaction values; the bapi argument is not read. The
     * id field is left unchanged, but getID still reflects the new routing and item numbers.
     */
    public void setProperties(User u, ProductionOrderFetchBAPI bapi) throws Exception
    {
	    routingNum 			= u.getString("transaction.routingNum");
	    itemNumber          = u.getString("transaction.item");
        sequence    		= u.getString("transaction.sequence");
        taskListNode          = u.getString("transaction.taskListNode");
        operationNumber  	= u.getString("transaction.operationNumber");
    }
}
