package com.pelrolio.sap.component.purchasing.object;

import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocumentItem;
import com.pelrolio.sap.jco.JCO;

/**
 * Production order receipt
 * 
 * 
 * @pelrolio.library purchasing
 *
 */
public class ProductionOrderReceipt extends MaterialDocumentItem
{
	/**
	 * movement type for good receipt
	 */
	public final static String GOODS_RECEIPT 	= "101";

	/**
	 * movement type for good return
	 */
	public final static String GOODS_RETURN 	= "102";

	/**
	 * movement type for good receipt into "blocked" stock
	 */
	public final static String GOODS_BLOCKED 	= "103";

	/**
	 * 
	 * Goods issue for order  
	 */
	public final static String GOODS_ISSUE 		= "261";

	/**
	 * Reversal of goods issue
	 */
    public final static String ISSUE_REVERSAL 	= "262";
    
	/**
	 * Stays null unless setPOItem is called; setProperties does not set it.
	 */
	public String POItem;

	/**
	 * ProductionOrderReceipt constructor
	 */
	public ProductionOrderReceipt()
	{
	}
	
	public ProductionOrderReceipt( String docID, JCO.Table items )
	{
		// The items table is read at its current row, so the caller must position it first.
		setProperties( docID, items );
	}

	public void setProperties( String docID, JCO.Table items )
	{
	    // Zeros are stripped from both order ID and item before the ID is built, so this ID is not
	    // padded the same way as ProductionOrderItem's.
	    setOrderID( ConversionUtility.removeLeadingZeros(docID) );
		
		setItem( ConversionUtility.removeLeadingZeros( items.getString( "POSNR" ) ));
		// Must follow the two setters above, because the ID is read back from them.
		setID( getOrderID() + getItem() );		

		setPlant(items.getString("DWERK"));
		setStorageLocation(items.getString("LGORT"));
		setMaterial(items.getString(getFieldName(getClass(),"FETCH.MATNR"))); 
		setPostingDate(items.getString("LTRMI"));
		// Quantity is filled from WEMNG, the same column ProductionOrderItem uses for
		// DeliveredQuantity.
		setQuantity(items.getString("WEMNG"));
	}		
	
	
	public String getPOItem()
	{
		return POItem;
	}

	public void setPOItem( String item )
	{
		POItem = item;
	}
}
