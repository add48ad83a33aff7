/*
 * Header of a production order. It extends Order with fixed type "Prod", plant, routing and
 * reservation numbers, and arrays for items, goods movements, components, sequences and
 * operations. The full constructor calls init, which loads properties from a header table and a
 * master table, records the update time, and then applies notes. The order number setters
 * (setOrderID, setProductionOrder and setMaterialDocument) all go through setProductionOrder, so
 * OrderID and MaterialDocument stay equal.
 */
package com.pelrolio.sap.component.purchasing.object;

import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocumentItem;
import com.pelrolio.sap.component.purchasing.bapi.ProductionOrderGetBAPI;
import com.pelrolio.sap.jco.JCO;

/**
 * Production Order
 * 
 * @pelrolio.library purchasing
 */
public class ProductionOrder extends Order
{
    /**
     * A string flag with default "1", kept apart from the boolean IsOrder.
     */
    public String IsProductionOrder		= "1";
    public String MaterialDocument		= "";


    public String ProductionPlant	 	= "";
    public String PlanningPlant			= "";
    public String RoutingNum				= "";
    public String ReservationNum			= "";

    public boolean IsOrder				= true;
    /**
     * Unlike the other string fields, these two start as null; LastUpdate is filled by init.
     */
    public String ItemNotes;
    public String LastUpdate;

    /**
     * The arrays start empty rather than null, so their length can be read before anything fills
     * them.
     */
    public ProductionOrderItem[] Items 	        = new ProductionOrderItem[0];
    public MaterialDocumentItem[] Receipts      = new MaterialDocumentItem[0];
    public MaterialDocumentItem[] Reversals     = new MaterialDocumentItem[0];
    public MaterialDocumentItem[] ReturnDeliveries  = new MaterialDocumentItem[0];
    public MaterialDocumentItem[] Issues     = new MaterialDocumentItem[0];

    public ProductionOrderComponent[] Components = new ProductionOrderComponent[0];
    public ProductionOrderSequence[] Sequence	= new ProductionOrderSequence[0];
    public ProductionOrderOperation[] Operations = new ProductionOrderOperation[0];

    public final static String TypeName = "Prod";

    public ProductionOrder()
    {        
		// Each constructor sets OrderType to "Prod", because Order leaves it empty.
		OrderType = ProductionOrder.TypeName;
    }
    
    /**
     * ProductionOrder constructor
     * 
     * @param user
    */
    public ProductionOrder( User user )
    {        
        super( user );
        
        _imUser = user;
        OrderType = ProductionOrder.TypeName;
    }
    
    /**
     * Production order constructor
     * 
     * @param u
     * @param master
     * @param header
     * @param returnUpdateDT
     * @param notesTable
     * @throws Exception
     */
    public ProductionOrder(User u, JCO.Table master, JCO.Table header, String returnUpdateDT, JCO.Table notesTable) throws Exception
    {
        super( u );

        _imUser = u;
        
        // All loading is delegated to init so it can also be called again on an existing instance.
        init(u, master, header, returnUpdateDT, notesTable);
    }

    
    /**
     * setProperties runs first because it sets OrderID and ID. LastUpdate and the notes are
     * applied after it.
     */
    public void init(User u, JCO.Table master, JCO.Table header, String returnUpdateDT, JCO.Table notesTable) throws Exception
    {
        setProperties(master, header);   
        LastUpdate = returnUpdateDT;
        setNotes(notesTable);
    }


	public String getProductionOrder()
	{
		return OrderID;
	}
	
	public void setProductionOrder( String id )
	{
		// Writes the same number to both fields; the other two setters route through here to keep
		// them equal.
		OrderID 			= id; 
		MaterialDocument	= id;
	}

	@Override
	public void setOrderID(String orderID)
	{
		// Overridden so that setting the order ID through the Order API also updates
		// MaterialDocument.
		setProductionOrder(orderID);
	}

    
    public  String getMaterialDocument()
    {
        return MaterialDocument;
    }
    
    public  void setMaterialDocument( String materialDocument )
    {
        // Changes OrderID too, since it goes through setProductionOrder.
        setProductionOrder(materialDocument);
    }
 
    public  String getIsProductionOrder()
    {
        return IsProductionOrder;
    }
    
    public  void setIsProductionOrder( String isProductionOrder )
    {
    	IsProductionOrder = isProductionOrder;
    }
    
    
    public  String getRoutingNumber()
    {
    	return RoutingNum;
    }
    
    public  void setRoutingNumber( String routingNum )
    {
    	RoutingNum = routingNum;
    }
    
    public  String getReservationNumber()
    {
    	return ReservationNum;
    }
    
    public  void setReservationNumber( String reservationNum )
    {
    	ReservationNum = reservationNum;
    }
    
    public  String getPlanningPlant()
    {
    	return PlanningPlant;
    }
    
    public  void setPlanningPlant( String planningPlant )
    {
    	PlanningPlant = planningPlant;
    }
    
    public  String getProductionPlant()
    {
    	return ProductionPlant;
    }
    
    public  void setProductionPlant( String productionPlant )
    {
    	ProductionPlant = productionPlant;
    }

    /**
     * 
     * @return Returns the headerText.
     */
    @Override
    public String getHeaderText()
    {
    	return HeaderText;
    }

    /**
     * 
     * @param headerText The headerText to set.
     */
    @Override
    public void setHeaderText(String headerText)
    {
    	HeaderText = headerText;
    }

	/**
	 * Creates a new ProductionOrderItem through the factory, using the class the user maps to
	 * "ProductionOrderItem". It does not read or fill the Items array. If _imUser is null, as
	 * after the no-argument constructor, calling getSAPObject throws NullPointerException.
	 */
	public ProductionOrderItem getItems() throws Exception
	{ 
		ProductionOrderItem item = null;
		try
		{
			item = (ProductionOrderItem)SAPObjectFactory.create(_imUser.getSAPObject("ProductionOrderItem"),
 					 	new Class[]{User.class}, new Object[]{_imUser});
		}
		catch(Exception e)
		{
			throw e;
		}
		
		return item;
	}

	/**
	 * Reads the current row of header and then scans every row of master for the first AUFNR that
	 * matches OrderID, ignoring case. If no row matches, CreatedBy, ProductionPlant and HeaderText
	 * keep their earlier values. setRow moves the caller's master table to the matching row, or to
	 * the last row when none matches.
	 */
	public void setProperties(JCO.Table master, JCO.Table header) throws Exception
	{
		try {
		    //there will only be one header in the production order structure
		    setProductionOrder(header.getString("AUFNR"));
		    DocumentDate	= header.getString("GSTRS");		    
		    RoutingNum   	= header.getString("AUFPL");
		    ReservationNum  = header.getString("RSNUM");
		
		    //the structure may consist of multiple production orders, find the one we are concerned with 
		    int numOrders = master.getNumRows();
		    for(int i = 0; i < numOrders; i++)
		    {
		    	master.setRow(i);
		    	if(OrderID.equalsIgnoreCase(master.getString("AUFNR")))
		    	{
		    	    CreatedBy 		= master.getString("ERNAM");
		    	    ProductionPlant	= master.getString("WERKS");
		    	    HeaderText		= master.getString("KTEXT");
		    	    break;
		    	}
		    }
		    
		    // OrderType is reset and ID is set to the order number here, because Order's getID
		    // does not use the ID field.
		    OrderType = ProductionOrder.TypeName;
		    ID = OrderID;
		    setIsOrder(true);
	    } catch (Exception e) {
	        // Logs and rethrows, so a failure to read a column still reaches the caller after
	        // logging.
	        _log.error(e.getMessage(),e);
	        throw e;
	    }
	}

	/**
	 * Reads only the order number from the user's "transaction.ProdOrderId" value; the bapi
	 * argument is not read. Because it writes OrderID directly, MaterialDocument is not updated.
	 */
	public void setProperties(User u, ProductionOrderGetBAPI bapi) throws Exception
	{
		try 
		{  OrderID = u.getString("transaction.ProdOrderId");
        } 
		catch (Exception e)
        {
            _log.error(e.getMessage(),e);
            throw e;
        }
	}

	/**
	 * 
	 * @return Returns the isOrder.
	 */
	public boolean isOrder()
	{
		return IsOrder;
	}

	/**
	 * 
	 * @param isOrder The isOrder to set.
	 */
	public void setIsOrder(boolean isOrder)
	{
		IsOrder = isOrder;
	}

}
