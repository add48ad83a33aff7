/*
 * Represents one goods receipt line against a purchase order, mapped from a history table row
 * together with an order number passed separately. The constructor taking docID and a table runs
 * init, which hands both to setProperties. The resulting ID joins the material document number
 * with its item number.
 */
package com.pelrolio.sap.component.purchasing.object;

import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocumentItem;
import com.pelrolio.sap.jco.JCO;

public class PurchaseOrderReceipt extends MaterialDocumentItem 
{
    public static final String GOODS_RECEIPT_FOR_PURCHASE_ORDER = "101";
	public static final String GOODS_BLOCKED_FOR_PURCHASE_ORDER = "103";
	
	/**
	 * Filled only through setPOItem; the table mapping does not touch it.
	 */
	public String POItem;
	/**
	 * The overridden material document item getter and setter below read and write this field.
	 */
	public String MaterialDocumentItem ;

	public PurchaseOrderReceipt()
	{

	}

	public PurchaseOrderReceipt(User user)
	{
		super(user);
	}

	public PurchaseOrderReceipt(String docID, JCO.Table tbl)
	throws Exception
	{
		init(docID, tbl);
	}

	public void init(String docID, JCO.Table tbl)
	throws Exception
	{
			setProperties(docID, tbl);
	}

	public void setProperties(String docID, JCO.Table items)
	{
		// EBELP goes into Item with its leading zeros stripped, not into POItem.
		setItem(ConversionUtility.removeLeadingZeros(items.getString("EBELP")));
		setPlant(items.getString("WERKS"));
		setMaterial(items.getString(getFieldName(this.getClass(), "FETCH.MATNR")));
		setBatch(items.getString("CHARG"));
		setMaterialDocument(items.getString("BELNR"));
		setMaterialDocumentItem(items.getString("BUZEI"));
		setPostingDate(items.getString("BUDAT"));
		setMovementType(items.getString("BWART"));
		// Quantity comes from MENGE, except for the blocked movement type, where WESBS replaces
		// it.
		setQuantity(items.getString("MENGE"));
		if (MovementType.equals(GOODS_BLOCKED_FOR_PURCHASE_ORDER))
		    setQuantity(items.getString("WESBS"));
		// The order number comes from docID, not from the row.
		setPurchaseOrder(docID);
		// Example: document "5000000001" and item "0001" give ID "50000000010001".
		setID(getMaterialDocument() + getMaterialDocumentItem());
	}

    /**
     * @return Returns the materialDocumentItem.
     */
    @Override
    public String getMaterialDocumentItem()
    {
        return this.MaterialDocumentItem;
    }

    /**
     * @param materialDocumentItem The materialDocumentItem to set.
     */
    @Override
    public void setMaterialDocumentItem(String materialDocumentItem)
    {
        this.MaterialDocumentItem = materialDocumentItem;
    }
	
	//* Get the purchase order item
	//* @return String containing the item
	//*/
	public String getPOItem()
	{
		return this.POItem;
	}

	//* Set the item
	//* @param item the item
	//*/
	public void setPOItem(String item)
	{
		this.POItem = item;
	}

	/**
	 * @return Returns the purchaseOrder.
	 */
	@Override
	public String getPurchaseOrder() 
	{
		return OrderID;
	}
	/**
	 * @param orderID The purchaseOrder to set.
	 */
	@Override
	public void setPurchaseOrder(String orderID)
	{
		this.OrderID = orderID;
	}
}
