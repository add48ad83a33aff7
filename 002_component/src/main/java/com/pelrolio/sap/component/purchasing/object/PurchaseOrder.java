/*
 * Represents a purchase order header, filled either from an SAP table row or from fetch and read
 * criteria held on the user. There are two table mappings: the plain one tags the order as PO,
 * while the overload taking the STO fetch BAPI reads the document date from another column, sets
 * Plant from the supplying plant and tags the order as STO. Each table mapping copies the order
 * number into OrderID and ID as well as into the PurchaseOrder field. The item, receipt, reversal
 * and return delivery arrays start empty rather than null.
 */
package com.pelrolio.sap.component.purchasing.object;

import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocumentItem;
import com.pelrolio.sap.component.purchasing.bapi.PurchaseOrderFetchBAPI;
import com.pelrolio.sap.component.purchasing.bapi.PurchaseOrderReadBAPI;
import com.pelrolio.sap.component.purchasing.bapi.STOsAsOrderFetchBAPI;
import com.pelrolio.sap.component.purchasing.bapi.STOsAsOrderReadBAPI;
import com.pelrolio.sap.jco.JCO;

public class PurchaseOrder extends Order 
{
	public static final String TypeName = "PO";
	public static final String STOTypeName = "STO";

	/**
	 * Written by the table and read mappings; setPurchaseOrder writes OrderID instead, so getPONum
	 * and getPurchaseOrder can differ after the fetch mapping.
	 */
	public String             PurchaseOrder = "";
	public String             ItemNotes = "";
	public String            LastUpdate = "";
	public PurchaseOrderItem[] Items = new PurchaseOrderItem[0];
	public PurchaseOrderReceipt[] Receipts = new PurchaseOrderReceipt[0];
	public MaterialDocumentItem[] Reversals = new MaterialDocumentItem[0];
	public MaterialDocumentItem[] ReturnDeliveries = new MaterialDocumentItem[0];
	
	public PurchaseOrder()
	{
		this.OrderType = TypeName;
	}

	public PurchaseOrder(User user)
	{
		super(user);
		this.OrderType = TypeName;
	}

	public PurchaseOrder(User u, JCO.Table tbl, String returnUpdateDT, JCO.Table notesTable)
	throws Exception
	{
		// OrderType is not assigned here; the setProperties call inside init sets it to PO.
		_imUser = u;
		init(u, tbl, returnUpdateDT, notesTable);
	}

	public void init(User u, JCO.Table tbl, String returnUpdateDT, JCO.Table notesTable)
	throws Exception
	{
			setProperties(tbl);
			this.LastUpdate = returnUpdateDT;
			setNotes(notesTable);
	}

	/**
	 * Passing the STO fetch BAPI routes the row through the STO mapping; otherwise the steps match
	 * the four-argument init.
	 */
	public void init(User u, JCO.Table tbl, String returnUpdateDT, JCO.Table notesTable, STOsAsOrderFetchBAPI bapi)
	throws Exception
	{
			setProperties(tbl, bapi);
			this.LastUpdate = returnUpdateDT;
			setNotes(notesTable);
	}


	public String getPurchaseOrder()
	{
		return this.OrderID;
	}

	public void setPurchaseOrder(String id)
	{
		this.OrderID = id;
	}

	/**
	 * Get the purchase order number
	 * @return the purchase order number
	 */
	public String getPONum()
	{
		return PurchaseOrder;
}

	public PurchaseOrderItem getItems()
	throws Exception
	{
				PurchaseOrderItem item = null;
				try
				{
				 	// Returns one new item built by the object factory from whatever the user's
				 	// getSAPObject returns for "PurchaseOrderItem", with the user passed to its
				 	// User constructor; nothing is read from this order, and a factory failure is
				 	// rethrown unchanged.
				 	item = (PurchaseOrderItem)SAPObjectFactory.create(_imUser.getSAPObject("PurchaseOrderItem"),
				 													  new Class [] { User.class },
				 													  new Object[] { _imUser });
				 	return item;
			    }
			    catch (Exception e)
			    {
			    	throw e;
			    }
	}


	@Override
	public void setProperties(JCO.Table tbl)
	throws Exception
	{
		// A failure reading any column is logged and rethrown, and fields assigned before it keep
		// their new values.
		try
		{
			this.PurchaseOrder = tbl.getString("EBELN");
			this.DocType = tbl.getString("BSART");
			this.DocumentDate = tbl.getString("AEDAT");
			this.PurGroup = tbl.getString("EKGRP");
			this.PurOrg = tbl.getString("EKORG");
			this.Vendor = tbl.getString("LIFNR");
			this.SupplPlnt = tbl.getString("RESWK");
			this.CreatedBy = tbl.getString("ERNAM");
			this.OrderID = PurchaseOrder;
			this.ID = PurchaseOrder;
			this.OrderType  = TypeName;
		}
		catch (Exception e)
		{
			_log.error(e.getMessage(), e);
			throw e;
		}
	}

	public void setProperties(JCO.Table tbl, STOsAsOrderFetchBAPI bapi)
	throws Exception
	{
		try
		{
			this.PurchaseOrder = tbl.getString("EBELN");
			this.DocType = tbl.getString("BSART");
			// STO rows take DocumentDate from BEDAT rather than AEDAT, and RESWK fills both
			// SupplPlnt and Plant.
			this.DocumentDate = tbl.getString("BEDAT");
			this.PurGroup = tbl.getString("EKGRP");
			this.PurOrg = tbl.getString("EKORG");
			this.Vendor = tbl.getString("LIFNR");
			this.SupplPlnt = tbl.getString("RESWK");
			this.Plant = tbl.getString("RESWK");
			this.CreatedBy = tbl.getString("ERNAM");
			this.OrderID = PurchaseOrder;
			this.ID = PurchaseOrder;
			this.OrderType  = STOTypeName;
		}
		catch (Exception e)
		{
			_log.error(e.getMessage(), e);
			throw e;
		}
	}
	
	public void setProperties(User u, PurchaseOrderFetchBAPI bapi)
			throws Exception {

		try {

			// Stores the fetch selection criteria: the order number goes into OrderID, and the
			// date range comes from the user's history date strings.
			setPurchaseOrder(u.getString("fetch.purchaseOrder"));
			setVendor(u.getString("fetch.vendor"));
			setDocumentDate(u.getHistoryDateString("fetch.DocumentDate"));
			setDocumentDateHigh(u.getHistoryDateString("fetch.DocumentDateHigh"));
		} catch (Exception e) {
			_log.error(e.getMessage(), e);
			throw e;
		}
	}
	
	public void setProperties(User u, PurchaseOrderReadBAPI bapi)
			throws Exception {
		try{
			// A blank transaction order id falls back to setOrdersForRefetch, whose result becomes
			// the order number; a non-blank id is used as given.
			PurchaseOrder = u.getString("transaction.OrderID");
	    if (PurchaseOrder.equalsIgnoreCase(""))
	    	PurchaseOrder = setOrdersForRefetch(u);
			} catch (Exception e) {
		    _log.error(e.getMessage(), e);
		    throw e;
			}
	}
	
	public void setProperties(User u, STOsAsOrderReadBAPI bapi)
	throws Exception {
	try{
		// Same lookup as the PO read overload; the STO read BAPI type selects this overload.
		PurchaseOrder = u.getString("transaction.OrderID");
    if (PurchaseOrder.equalsIgnoreCase(""))
    	PurchaseOrder = setOrdersForRefetch(u);
		} catch (Exception e) {
    _log.error(e.getMessage(), e);
    throw e;
		}
    }

}
