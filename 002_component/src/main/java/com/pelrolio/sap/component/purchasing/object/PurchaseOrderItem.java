/*
 * Represents one purchase order line, filled from an SAP table row or from fetch and read criteria
 * held on the user. The four-argument constructor stores the user and runs init, which maps the
 * row and then applies the notes. The table mapping normalises the item number and numeric
 * material numbers, then derives ID from the order number plus the item. The two user-driven
 * overloads set only selection criteria such as plant, material, the delivery date range and the
 * open-for-receipt flag.
 */
package com.pelrolio.sap.component.purchasing.object;

import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.purchasing.bapi.PurchaseOrderFetchBAPI;
import com.pelrolio.sap.component.purchasing.bapi.PurchaseOrderReadBAPI;
import com.pelrolio.sap.jco.JCO;

public class PurchaseOrderItem extends OrderItem
{

	/**
	 * Set only by the four-argument constructor; the other constructors leave it null.
	 */
	protected User       _imUser        = null;

	public String						MaterialGroup = "";
	public String						TrackingNumber = "";
	public String						ItemCat = "";
	public String						AcctAssCat = "";
  public String             ItemsOpenForReceipt = "";
  public String             DeliveryDate = "";
  public String             DeliveryDateHigh = "";
  public String             ItemNotes = "";
	public String							LastUpdate = "";
	public String             Batch = "";
	public String             ValuationType = "";
	/**
	 * Has no initializer, so it stays null until a table row is mapped.
	 */
	public String             StockType;

	public PurchaseOrderItem()
	{
	}

	public PurchaseOrderItem(User user)
	{
		super(user);
	}

	public PurchaseOrderItem(User user, JCO.Table tbl, String returnUpdateDT, JCO.Table notesTbl)
	throws Exception
	{
		super(user);
		_imUser = user;
		init(user, tbl, returnUpdateDT, notesTbl);
	}

	public void init(User u, JCO.Table tbl, String returnUpdateDT, JCO.Table notesTbl)
	throws Exception
	{
			setProperties(tbl);
			setNotes(notesTbl);

	}

	public String getPurchaseOrder()
	{
		return this.OrderID;
	}

	public void setPurchaseOrder(String purchaseOrder)
	{
		this.OrderID = purchaseOrder;
	}

	public String getMaterialGroup()
	{
		return this.MaterialGroup;
	}

	public void setMaterialGroup(String materialGroup)
	{
		this.MaterialGroup = materialGroup;
	}

	public String getTrackingNumber()
	{
		return this.TrackingNumber;
	}

	public void setTrackingNumber(String trackingNumber)
	{
		this.TrackingNumber = trackingNumber;
	}

	public String getItemCat()
	{
		return this.ItemCat;
	}

	public void setItemCat(String itemCat)
	{
		this.ItemCat = itemCat;
	}

	public String getAcctAssCat()
	{
		return this.AcctAssCat;
	}

	public void setAcctAssCat(String acctAssCat)
	{
		this.AcctAssCat = acctAssCat;
	}

  public String getDeliveryDate()
  {
    return this.DeliveryDate;
  }

  public void setDeliveryDate(String DeliveryDate)
  {
    this.DeliveryDate = DeliveryDate;
  }
  
  public String getDeliveryDateHigh()
  {
    return this.DeliveryDateHigh;
  }

  public void setDeliveryDateHigh(String deliveryDateHigh)
  {
    this.DeliveryDateHigh = deliveryDateHigh;
  }
  
  public String getItemsOpenForReceipt()
  {
    return this.ItemsOpenForReceipt;
  }

  public void setItemsOpenForReceipt(String itemsOpenForReceipt)
  {
    this.ItemsOpenForReceipt = itemsOpenForReceipt;
  }

	@Override
	public String getID()
	{
		// Joins the order number and item with no separator, the same concatenation that
		// setProperties stores in ID.
		return getPurchaseOrder() + getItem();
	}

	/**
	 * Get the batch number
	 * @return String containing the batch number
	 */
	public String getBatch()
	{
		return this.Batch;
	}

	/**
	 * Set the batch number
	 * @param batch the batch number
	 */
	public void setBatch(String batch)
	{
		this.Batch = batch;
	}
	

	@Override
	public void setProperties(JCO.Table tbl)
	throws Exception
	{
		this.OrderID = tbl.getString("EBELN");
		// Leading zeros are stripped from the item, e.g. EBELP "00010" becomes "10".
		this.Item = ConversionUtility.removeLeadingZeros(tbl.getString("EBELP"));
		// The material column name is looked up per class under the key FETCH.MATNR. The value is
		// trimmed, and only all-numeric values lose their leading zeros, e.g. "000000000000012345"
		// becomes "12345", while an alphanumeric code stays as read.
		this.Material = tbl.getString(getFieldName(this.getClass(), "FETCH.MATNR")).trim();
		if (ConversionUtility.isNumber(this.Material))
			this.Material = removeLeadingZeros(Material);

		this.MaterialGroup = tbl.getString("MATKL");
		this.Plant = tbl.getString("WERKS");
		this.StorageLocation = tbl.getString("LGORT");
		this.Quantity = tbl.getString("MENGE");
		this.Unit = tbl.getString("MEINS");
		// MEINS fills both Unit and UOM, so either field gives the same unit.
		this.UOM = tbl.getString("MEINS");
		this.TrackingNumber = tbl.getString("BEDNR");
		this.ItemCat = tbl.getString("PSTYP");
		this.AcctAssCat = tbl.getString("KNTTP");
		this.ShortText = tbl.getString("TXZ01");
	    this.OverdeliveryTolerance = tbl.getString("UEBTO");
	    this.UnderdeliveryTolerance = tbl.getString("UNTTO");
	    this.Unlimited = tbl.getString("UEBTK"); 
	    
		
		// Example: order "4500000001" and item "10" give ID "450000000110".
		this.ID = OrderID + Item;
		this.ValuationType = tbl.getString("BWTAR");
		this.StockType =  tbl.getString("INSMK");
	}

	public void setProperties(User u, PurchaseOrderFetchBAPI bapi)
			throws Exception {

		try {
			// Copies the fetch criteria from the user, with the delivery dates taken from the
			// user's history date strings; any failure is logged and rethrown.
			setMaterial(u.getString("fetch.Material"));
			setPlant(u.getString("fetch.Plant"));
			setItemsOpenForReceipt(u.getString("fetch.openItemsOnly"));
			setDeliveryDate(u.getHistoryDateString("fetch.DeliveryDate"));
			setDeliveryDateHigh(u.getHistoryDateString("fetch.DeliveryDateHigh"));
		} catch (Exception e) {
			_log.error(e.getMessage(), e);
			throw e;
		}
	}

	public void setProperties(User u, PurchaseOrderReadBAPI bapi)
			throws Exception {
		try{
				// Each read marks the item as open for receipt, whatever the user holds.
				this.ItemsOpenForReceipt = "X";
			} catch (Exception e) {
		    _log.error(e.getMessage(), e);
		    throw e;
			}
	}


	/**
	 * Get the valuation type
	 * @return String
	**/
	public String getValuationType()
    {
        return this.ValuationType; 
    }
}
