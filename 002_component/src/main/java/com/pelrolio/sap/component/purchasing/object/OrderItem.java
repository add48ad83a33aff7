/*
 * Bean for one line of an order. It stores string fields with getters and setters, and its
 * identity is the order number joined with the item number. setOrderID writes the same value to
 * both OrderID and MaterialDocument, so those two fields stay equal as long as callers use it. The
 * User constructor also records the user in _imUser for subclasses.
 */
package com.pelrolio.sap.component.purchasing.object;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectI;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

/**
 * Order item
 * 
 * @pelrolio.library purchasing
 */
public class OrderItem extends SAPObject implements SAPObjectI
{
	/**
	 * Null when an item is built with the no-argument constructor.
	 */
	protected User _imUser = null;

	/**
	 * Written only by setID. getID computes its own value and does not return this field.
	 */
	public String ID                            = "";
	public String OrderID						= "";
	/**
	 * Has no setter of its own; setOrderID mirrors OrderID into it.
	 */
	public String MaterialDocument					= "";
	public String Item						    = "";
	public String Material 						= "";
	public String Plant  						= "";
	public String StorageLocation 				= "";
	public String DeliveredQuantity 			= "";
	public String Quantity 						= "";
	/**
	 * Unit and UOM are separate fields with separate setters. ProductionOrderItem fills both from
	 * the same column.
	 */
	public String Unit 				            = "";
	public String UOM							= "";
	public String ShortText 					= ""; 
	public String OverdeliveryTolerance         = "";
	public String UnderdeliveryTolerance        = "";
	public String Unlimited						= "";
	

	
	/**
	 * OrderItem constructor
	 */
	public OrderItem()
	{}

	/**
	 * OrderItem constructor
	 * 
	 * @param user
	 */
	public OrderItem( User user )
	{
		// Hands the user to the base class; the next line also keeps it here.
		super( user );
		
		_imUser = user;
	}
	
	public OrderItem( String docID, JCO.Table items )
	{
	}

	
	/**
	 * 
	 * @return orderID + item #
	 */
	public String getID()
	{
	    // Concatenates with no separator or trimming. For example, OrderID "4500000010" and Item
	    // "00010" give "450000001000010".
	    return getOrderID() + getItem(); 
	}
	
	public void setID( String id )
	{
	    ID = id;
	}

	public String getOrderID()
	{
		return OrderID;
	}

	/**
	 * Sets both the order ID and the material document.
	 * 
	 * @param id
	 */
	public void setOrderID( String id )
	{
		// Both fields are set together. Writing OrderID directly, as some subclasses do, leaves
		// MaterialDocument unchanged.
		OrderID 	  	= id;
		MaterialDocument	= id;
	}

	public String getItem()
	{
		return Item;
	}

	public void setItem( String item )
	{
		Item = item;
	}

	public String getMaterial()
	{
		return Material;
	}
	
	public void setMaterial( String material )
	{
		Material = material;
	}
	
	public String getPlant()
	{
		return Plant;
	}

	public void setPlant( String plant )
	{
		Plant = plant;
	}

	
	public String getStorageLocation()
	{
		return StorageLocation;
	}
	
	public void setStorageLocation( String storageLocation )
	{
		StorageLocation = storageLocation;
	}
	
	public String getQuantity()
	{
		return Quantity;
	}
	
	public void setQuantity( String quantity )
	{
		Quantity = quantity;
	}

	public String getUnit()
	{
		return Unit;
	}

	public void setUnit( String unit )
	{
		Unit = unit;
	}
	
	public String getUOM()
	{
		return UOM;
	}

	/**
	 * The parameter is named unit but only UOM is written; Unit is left as it was.
	 */
	public void setUOM( String unit )
	{
		UOM = unit;
	}
    
    public String getShortText()
    {
    	return ShortText;
    }
    
    public void setShortText( String shortText )
    {
    	ShortText = shortText;
    }
    
    public String getDeliveredQuantity()
    {
    	return DeliveredQuantity;
    }
    
    public void setDeliveredQuantity( String deliveredQuantity)
    {
    	DeliveredQuantity = deliveredQuantity;
    }
    
    public String getOverdeliveryTolerance()
    {
    	return OverdeliveryTolerance;
    }
    
    public void setOverdeliveryTolerance( String overdeliveryTolerance)
    {
        OverdeliveryTolerance = overdeliveryTolerance;
    }
    
    public String getUnderdeliveryTolerance()
    {
    	return UnderdeliveryTolerance;
    }
    
    public void setUnderdeliveryTolerance( String underdeliveryTolerance)
    {
        UnderdeliveryTolerance = underdeliveryTolerance;
    }
    
    public String getUnlimited()
    {
    	return Unlimited;
    }
    
    public void setUnlimited(String unlimited)
    {
        Unlimited = unlimited;
    }


	public void setNotes(JCO.Table notesTable) throws Exception
	{}


	public void setProperties(JCO.Table tbl) throws Exception
	{}

}
