/*
 * Header bean for a purchase order: string fields with getters and setters, where getID reports
 * the order number. The static setOrdersForRefetch reads a counted list of order numbers through
 * the user's expression evaluator and joins them with semicolons. The class comment says to build
 * instances through the factory with the User constructor; that constructor is the only one that
 * stores the user in _imUser.
 */
package com.pelrolio.sap.component.purchasing.object;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectI;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;
import com.pelrolio.sap.logging.LogManager;
import com.pelrolio.sap.logging.Logger;

/**
 * Do not instantiate this class directly.  Instead of:
 * <br/>
 * Order o = new Order();
 * <br/>
 * use:
 * <br/>
 * <br/>
 * Order o = (Order)SAPObjectFactory.create(user.getSAPObject("Order"),
 * 		 new Class[]{User.class}, new Object[]{user});
 * <br/>
 * 
 * @pelrolio.library purchasing
 * 
 */
public class Order extends SAPObject implements SAPObjectI
{
	/**
	 * Static, so that setOrdersForRefetch, which has no instance, can log.
	 */
	protected static final Logger _log_static  	= LogManager.getLogger(Order.class.getName());

	/**
	 * Stays null when the no-argument constructor is used.
	 */
	protected User _imUser = null;
	
  /**
   * getID does not read this field; it returns OrderID. Subclasses such as ProductionOrder fill it
   * themselves.
   */
  public String ID = "";
  
	public String OrderID				= "";
	public String OrderType 				= "";
	public String DocType 				= "";
	public String DocumentDate 			= "";
	public String DocumentDateHigh	= "";
	public String Vendor  				= "";
	public String VendorName			= "";	
	public String PurGroup 				= "";
	public String PurOrg 				= "";
	public String SupplPlnt  			= "";
	public String CreatedBy  			= "";
	public String Plant					= ""; 
	public String HeaderText			= "";
  

	 public Order() {}
	 
   /**
     * Order constructor
     * 
     * @param user
     */
    public Order( User user )
    {
        // Passes the user to the base class as well as keeping it in _imUser for this class and
        // its subclasses.
        super( user );
        _imUser = user;
    }

    public  String getOrderID()
    {
        return OrderID;
    }
    
    public void setOrderID( String OrderID )
    {
        this.OrderID = OrderID;
    }
    
    public  String getOrderType()
    {
        return OrderType;
    }
    
    public  void setOrderType( String OrderType )
    {
        this.OrderType = OrderType;
    }
    
    public  String getDocType()
    {
        return DocType;
    }
    
    public  void setDocType( String DocType )
    {
        this.DocType = DocType;
    }
    
    public  String getDocumentDate()
    {
        return DocumentDate;
    }
    
    public  void setDocumentDate( String DocumentDate )
    {
        this.DocumentDate = DocumentDate;
    }
    
    public String getDocumentDateHigh()
	{
		return DocumentDateHigh;
	}

    public void setDocumentDateHigh(String documentDateHigh)
	{
		DocumentDateHigh = documentDateHigh;
	}

    public  String getVendor()
    {
        return Vendor;
    }
    
    public  void setVendor( String Vendor )
    {
        this.Vendor = Vendor;
    }
    
    public  String getVendorName()
    {
        return VendorName;
    }
    
    public  void setVendorName( String VendorName )
    {
        this.VendorName = VendorName;
    }
    
    public  String getPurGroup()
    {
        return PurGroup;
    }
    
    public  void setPurGroup( String PurGroup )
    {
        this.PurGroup = PurGroup;
    }
    
    public  String getPurOrg()
    {
        return PurOrg;
    }
    
    public  void setPurOrg( String PurOrg )
    {
        this.PurOrg = PurOrg;
    }
    
    public  String getSupplPlnt()
    {
        return SupplPlnt;
    }
    
    public  void setSupplPlnt( String supplPlnt)
    {
        SupplPlnt = supplPlnt;
    }
    
    public String getPlant()
    {
    	return Plant;
    }
    
    public void setPlant( String Plant )
    {
    	this.Plant = Plant;
    }
    
    public String getCreatedBy()
    {
    	return CreatedBy;
    }
    
    public void setCreatedBy(String createdBy)
    {
    	CreatedBy = createdBy;
    }
	
	/**
	 *  This should be the main ID for the object. This is so you can query 
	 *  the object data later.
	 */
	public String getID()
	{
           
		// Goes through getOrderID rather than the field, so a subclass that overrides getOrderID
		// also changes the ID.
		return getOrderID();
	}
    
   
	public void setNotes(JCO.Table notesTable) throws Exception
	{}
	
	public void setProperties(JCO.Table tbl) throws Exception
	{	
	     
    }
	
	/**
	 * Evaluates "<<size fetch.RefetchOrders>>" and parses it as an int; a non-numeric result
	 * throws NumberFormatException. It then evaluates the OrderID of each index in turn. For
	 * example, a count of 3 with orders A, B and C returns "A;B;C". A count of 0 or less returns
	 * "". No field of Order is assigned.
	 */
	public static String setOrdersForRefetch(User u) throws Exception
	{
		try
		{		
		    int orderCount 		= Integer.parseInt(u.eval("<<size fetch.RefetchOrders>>"));
		    StringBuilder documents 	= new StringBuilder();
		    String orderID  		= null;
			for (int i = 0; i < orderCount; i++)
			{
				orderID = u.eval("<<fetch.RefetchOrders."+i+".OrderID>>");
				documents.append(orderID);
				// Adds the separator only between entries, so the result has no trailing
				// semicolon.
				if (i < orderCount -1)
					documents.append(";");
			}
			
			return documents.toString();
		
		}
		catch(Exception e)
		{
			// Logs the failure and rethrows it unchanged, so the caller still sees the original
			// exception.
			_log_static.error(e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 
	 * @return Returns the headerText.
	 */
	public String getHeaderText()
	{
		return HeaderText;
	}

	/**
	 * 
	 * @param headerText The headerText to set.
	 */
	public void setHeaderText(String headerText)
	{
		HeaderText = headerText;
	}

}
