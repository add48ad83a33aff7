/*
 * One item of a production order, filled from the current row of a JCO table. It adds planning and
 * production plant, posting date, planned order number, valuation and stock type to the inherited
 * order item fields. The full constructor calls init, which maps the columns, stores the update
 * time and then applies notes.
 */
package com.pelrolio.sap.component.purchasing.object;

import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

/**
 * Production Order Item
 * 
 * Do not instantiate this class directly.  Instead of:
 * <br/>
 * ProductionOrderItem poi = new ProductionOrderItem();
 * <br/>
 * use:
 * <br/>
 * <br/>
 * ProductionOrderItem poi = (ProductionOrderItem)SAPObjectFactory.create(user.getSAPObject("ProductionOrderItem"),
 * 		 new Class[]{User.class}, new Object[]{user});
 * <br/>
 * 
 * @pelrolio.library purchasing
 */
public class ProductionOrderItem extends OrderItem
{
    public String PlannedOrderNumber		= "";
    public String PlanningPlant		= "";
    public String ProductionPlant					= "";
    public String PostingDate				= "";
    public String ItemNotes 		= "";
    public String LastUpdate 		= "";
    public String FinalIssue 		= "";
    /**
     * ValuationType and StockType are assigned only by setProperties and have getters but no
     * setters. StockType starts as null, unlike the other fields.
     */
    public String ValuationType = "";
    public String StockType;

    
    /**
     * ProductionOrderItem constructor
     */
    public ProductionOrderItem()
    {
    }

    
    /**
     * ProductionOrderItem constructor
     * 
     * @param user
    */
    public ProductionOrderItem( User user )
    {
        super( user );
    }

    /**
     * ProductionOrderItem constructor
     * 
     * @param u
     * @param tbl
     * @param returnUpdateDT
     * @param notesTbl
     * @throws Exception
     */
    public ProductionOrderItem(User u, JCO.Table tbl, String returnUpdateDT, JCO.Table notesTbl) throws Exception
    {
        super( u );
        
        // super(u) already stored the same user in _imUser through OrderItem's constructor.
        _imUser = u;
        
        init(u, tbl, returnUpdateDT, notesTbl);
    }
    
    /**
     * The columns are mapped before the notes are applied, so the item's OrderID and Item are
     * already set when setNotes runs.
     */
    public void init(User u, JCO.Table tbl, String returnUpdateDT, JCO.Table notesTbl) throws Exception
    {
        setProperties(tbl);
        LastUpdate = returnUpdateDT;
        setNotes(notesTbl);
    }
    
        
    public String getProductionOrder()
    {
    	return OrderID;
    }
    
    /**
     * Writes only OrderID. The inherited setOrderID also copies the value into MaterialDocument.
     */
    public void setProductionOrder( String orderID )
    {
    	OrderID = orderID;
    }
    
    
    public String getProductionPlant()
    {
    	return ProductionPlant;
    }
    
    public void setProductionPlant( String productionPlant )
    {
    	ProductionPlant = productionPlant;
    }
    
    public String getPlanningPlant()
    {
    	return PlanningPlant;
    }
    
    public void setPlanningPlant( String planningPlant )
    {
    	PlanningPlant = planningPlant;
    }
    
    
    public String getPostingDate()
    {
    	return PostingDate;
    }
    
    public void setPostingDate( String postingDate )
    {
    	PostingDate = postingDate;
    }
    public String getPlannedOrderNumber()
    {
    	return PlannedOrderNumber;
    }
    
    public void setPlannedOrderNumber( String plannedOrderNumber )
    {
    	PlannedOrderNumber = plannedOrderNumber;
    }

	@Override
    public void setProperties(JCO.Table tbl) throws Exception
    {
    	// Assigns the field directly, so MaterialDocument is not changed.
    	OrderID 	   		   = tbl.getString("AUFNR");
    	Item					= tbl.getString("POSNR");
    	// The column name for the material comes from getFieldName for this class and the key
    	// "FETCH.MATNR", not from a fixed name. The value is trimmed before the number test. For
    	// example, "000000000000012345" becomes "12345", while a non-numeric value such as "AB-12"
    	// is kept as read.
    	Material				= tbl.getString(getFieldName(getClass(),"FETCH.MATNR")).trim();
    	if (ConversionUtility.isNumber(Material))
    	    Material = removeLeadingZeros(Material);
    	// DWERK is read into both Plant and ProductionPlant.
    	Plant				= tbl.getString("DWERK");
    	Quantity				= tbl.getString("PSMNG");
    	// MEINS is read into both Unit and UOM.
    	Unit				= tbl.getString("MEINS");
    	UOM					= tbl.getString("MEINS");
    	PlanningPlant 		    = tbl.getString("PWERK");
        ProductionPlant 	    = tbl.getString("DWERK");
        StorageLocation			= tbl.getString("LGORT");
        PostingDate				= tbl.getString("LTRMI");
        DeliveredQuantity		= tbl.getString("WEMNG");
        PlannedOrderNumber	= tbl.getString("PLNUM");
        // Built from the untrimmed OrderID and Item, with the same concatenation that
        // OrderItem.getID computes.
        ID						= OrderID + Item;
        ValuationType           = tbl.getString("BWTAR");
        StockType               = tbl.getString("INSMK");




    }
    
    
   public String getValuationType() {
       return ValuationType;
   }


    public String getStockType() {
        return StockType;
    }
}
