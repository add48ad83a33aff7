package com.pelrolio.sap.component.goodsmovement;

import com.pelrolio.sap.ComponentManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.component.goodsmovement.object.GoodsMovementDocument;

import java.util.ArrayList;

/**
 * Class to handle Goods Movement related components
 */
public class GoodsMovementComponentManager extends ComponentManager<GoodsMovementDocument>
{			
	/**
	 * Resolved once at class load, so it names this class even when a subclass is in use.
	 */
	public static final String COMPONENT_MANAGER_CLASS_NAME = GoodsMovementComponentManager.class.getCanonicalName();
	
	/**
	 * Public and never set in this class; it stays null until a caller assigns it.
	 */
	public String physInvDoc = null;
	
	protected boolean _readPurchaseOrders = false;
	protected boolean _readProductionOrders = false;
	/**
	 * These two fetching flags have no setter that changes them here, so they stay false unless a
	 * subclass assigns them.
	 */
	protected boolean _fetchingProductionOrders = false;
	protected boolean _fetchingPurchaseOrders = false;
	/**
	 * Both lists are null until their setters run; the getters return the stored list itself, so
	 * callers share and can change it.
	 */
	protected ArrayList<SAPObject> _purchaseOrders = null;
	protected ArrayList<SAPObject> _productionOrders = null;
	
	/**
	 * Set the property for reading production orders.
	 * @param fetchProdOrder whether production orders are read
	 */
	public void setIsProductionOrder(boolean fetchProdOrder)
	{
		// Only records the flag; nothing in this class acts on it.
		_readProductionOrders = fetchProdOrder;
	}
	
	/** 
	 * Get the property for reading production orders 
	 */
	public boolean getIsProductionOrder()
	{
		return _readProductionOrders;
	}
	
	/**
	 * Set the property for reading purchase orders.
	 * @param fetchPurchaseOrder whether purchase orders are read
	 */
	public void setIsPurchaseOrder(boolean fetchPurchaseOrder)
	{
		_readPurchaseOrders = fetchPurchaseOrder;
	}
	
	/** 
	 * Get the property for reading purchase orders 
	 */
	public boolean getIsPurchaseOrder()
	{
		return _readPurchaseOrders;
	}
	
	/** 
	 * @return purchase orders ArrayList 
	 */
	public ArrayList<SAPObject> getPurchaseOrders() 
	{
		return _purchaseOrders;
	}

	/** 
	 * Set purchase orders ArrayList 
	 */
	public void setPurchaseOrders(ArrayList<SAPObject> purchaseOrders) 
	{
		_purchaseOrders = purchaseOrders;
	}

	/** 
	 * @return production orders ArrayList 
	 */
	public ArrayList<SAPObject> getProductionOrders() 
	{
		return _productionOrders;
	}

	/** 
	 * Set production orders ArrayList 
	 */
	public void setProductionOrders(ArrayList<SAPObject> productionOrders) 
	{
		_productionOrders = productionOrders;
	}
	
	/**
	* Get the value of the Purchase Order Fetch flag 
	*/  
    public boolean getIsPurchaseOrderFetch()
    {
        return _fetchingPurchaseOrders;
    }
    
	/**
	 * Setter for the Purchase Order Fetch flag; the value is ignored.
	 */
    public void setIsPurchaseOrderFetch(boolean purchaseOrderFetch) 
    {
    }
    
    /** 
	 * Get the value of the Production Order Fetch flag
	 */  
    public boolean getIsProductionOrderFetch()
    {
        return _fetchingProductionOrders;
    }
    
	/** 
	 * Setter for the Production Order Fetch flag; the value is ignored.
	 */
    public void setIsProductionOrderFetch(boolean productionOrderFetch) 
    {
    }
    
}
