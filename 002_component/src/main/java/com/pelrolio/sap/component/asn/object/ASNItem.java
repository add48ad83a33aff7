/*
 * Holds one line of an advance shipping notice as an OrderItem subtype. setProperties(JCO.Table)
 * maps the current row of a delivery item table to the item fields and builds the ID from the
 * delivery number and the position. The other two setProperties overloads are chosen by the static
 * type of the BAPI argument: the fetch overload copies criteria from the user's fetch settings,
 * and the read overload sets ItemsOpenForReceipt to X.
 */
package com.pelrolio.sap.component.asn.object;

import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.purchasing.bapi.PurchaseOrderFetchBAPI;
import com.pelrolio.sap.component.purchasing.bapi.PurchaseOrderReadBAPI;
import com.pelrolio.sap.component.purchasing.object.OrderItem;
import com.pelrolio.sap.jco.JCO;

public class ASNItem extends OrderItem
{

    /**
     * Set only by the three-argument constructor; the other constructors leave it null.
     */
    protected User _imUser = null;

    public String MaterialGroup = "";
    public String TrackingNumber = "";
    public String ItemCat = "";
    public String AcctAssCat = "";
    public String DeliveryDate = "";
    public String ItemNotes = "";

    public String DeliveryDateHigh = "";
    public String ItemsOpenForReceipt = "";
    public String specialStockIndicator = "";
    public String ValuationType = "";
    /**
     * Has no initial value, so it stays null until setProperties reads INSMK.
     */
    public String StockType;
    
    public ASNItem()
    {
    }

    public ASNItem(User user)
    {
        super(user);
    }

    /**
     * Builds an item directly from the current row of the table.
     */
    public ASNItem(User user, JCO.Table tbl, String returnUpdateDT) throws Exception
    {
        super(user);
        _imUser = user;
        init(user, tbl, returnUpdateDT);
    }

    /**
     * Only the table is used; the user and update-time arguments have no effect on the item.
     */
    public void init(User u, JCO.Table tbl, String returnUpdateDT) throws Exception
    {
        this.setProperties(tbl);
    }

    /**
     * Although named for purchase orders, it returns the inherited OrderID, which setProperties
     * fills with the delivery number from VBELN.
     */
    public String getPurchaseOrder()
    {
        return OrderID;
    }

    public void setPurchaseOrder(String purchaseOrder)
    {
        this.OrderID = purchaseOrder;
    }

    public String getMaterialGroup()
    {
        return MaterialGroup;
    }

    public void setMaterialGroup(String materialGroup)
    {
        MaterialGroup = materialGroup;
    }

    public String getTrackingNumber()
    {
        return TrackingNumber;
    }

    public void setTrackingNumber(String trackingNumber)
    {
        TrackingNumber = trackingNumber;
    }

    public String getItemCat()
    {
        return ItemCat;
    }

    public void setItemCat(String itemCat)
    {
        ItemCat = itemCat;
    }

    public String getAcctAssCat()
    {
        return AcctAssCat;
    }

    public void setAcctAssCat(String acctAssCat)
    {
        AcctAssCat = acctAssCat;
    }

    public String getDeliveryDate()
    {
        return DeliveryDate;
    }

    public void setDeliveryDate(String DeliveryDate)
    {
        this.DeliveryDate = DeliveryDate;
    }

    public String getDeliveryDateHigh()
    {
        return DeliveryDateHigh;
    }

    public void setDeliveryDateHigh(String deliveryDateHigh)
    {
        this.DeliveryDateHigh = deliveryDateHigh;
    }

    public String getItemsOpenForReceipt()
    {
        return ItemsOpenForReceipt;
    }

    public void setItemsOpenForReceipt(String itemsOpenForReceipt)
    {
        this.ItemsOpenForReceipt = itemsOpenForReceipt;
    }

    @Override
    public String getID()
    {
        // Computed from getPurchaseOrder and getItem rather than read from the ID field.
        return getPurchaseOrder() + getItem();
    }

    @Override
    public void setProperties(JCO.Table tbl) throws Exception
    {
            OrderID = tbl.getString("VBELN");
            // Item is POSNR passed through ConversionUtility.removeLeadingZeros, so the position
            // stored is not the raw column value.
            Item = ConversionUtility.removeLeadingZeros(tbl.getString("POSNR"));
            // The material column name is looked up through getFieldName for this class and the
            // key FETCH.MATNR instead of being fixed.
            Material = tbl.getString(getFieldName(this.getClass(), "FETCH.MATNR"));
            MaterialGroup = tbl.getString("MATKL");
            Plant = tbl.getString("WERKS");
            StorageLocation = tbl.getString("LGORT");
            Quantity = tbl.getString("LGMNG");
            Unit = tbl.getString("MEINS");
            // Unit and UOM both take MEINS, so they hold the same value after this call.
            UOM = tbl.getString("MEINS");
            ShortText = tbl.getString("ARKTX");
            OverdeliveryTolerance = tbl.getString("UEBTO");
            UnderdeliveryTolerance = tbl.getString("UNTTO");
            // The two values are joined with no separator, so OrderID 180000123 and Item 10 give
            // ID 18000012310.
            ID = OrderID + Item;
            setSpecialStockIndicator(tbl.getString("SOBKZ"));
            ValuationType = tbl.getString("BWTAR");
            StockType = tbl.getString("INSMK");
    }

    /**
     * Chosen when the argument's static type is PurchaseOrderFetchBAPI; copies the material,
     * plant, open-items flag and delivery date range from the user's fetch settings.
     */
    public void setProperties(User u, PurchaseOrderFetchBAPI bapi) throws Exception
    {
        _log.entry();
        try
        {
            setMaterial(u.getString("fetch.Material"));
            setPlant(u.getString("fetch.Plant"));
            setItemsOpenForReceipt(u.getString("fetch.openItemsOnly"));

            // The dates are set unconditionally here, whereas ASN.setFetchProperties first checks
            // fetch.EnableDates.
            setDeliveryDate(u.getHistoryDateString("fetch.DeliveryDate"));
            setDeliveryDateHigh(u.getHistoryDateString("fetch.DeliveryDateHigh"));

        }
        catch (Exception e)
        {
            _log.error(e.getMessage(), e);
            throw e;
        }
        _log.exit();
    }

    /**
     * Chosen for PurchaseOrderReadBAPI; sets only ItemsOpenForReceipt to X and leaves every other
     * field as it was.
     */
    public void setProperties(User u, PurchaseOrderReadBAPI bapi) throws Exception
    {
        _log.entry();
        try
        {
            ItemsOpenForReceipt = "X";
        }
        catch (Exception e)
        {
            _log.error(e.getMessage(), e);
            throw e;
        }
        _log.exit();
    }

	public String getSpecialStockIndicator() {
		return specialStockIndicator;
	}

	/**
	 * setProperties calls this with the SOBKZ column.
	 */
	public void setSpecialStockIndicator(String specialStockIndicator) {
		this.specialStockIndicator = specialStockIndicator;
	}

	public String getValuationType() {
		return ValuationType;
	}

	public String getStockType() {
		return StockType;
	}

}
