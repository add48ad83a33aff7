/*
 * Holds an advance shipping notice as an Order subtype: the fetch criteria that select deliveries,
 * the header fields read from one delivery row, and the item, receipt, reversal and return arrays
 * that the fetch BAPI attaches. The user constructor fills the criteria, either with orders to
 * refetch or from the fetch settings. The table constructor and init fill the header from the
 * current row of a delivery table. The delivery number getter and setter work on the inherited
 * OrderID, which setProperties keeps equal to the DeliveryNumber field.
 */
package com.pelrolio.sap.component.asn.object;

import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocumentItem;
import com.pelrolio.sap.component.purchasing.object.Order;
import com.pelrolio.sap.jco.JCO;

public class ASN extends Order
{

    public String DeliveryNumber = "";
    /**
     * Has no initial value, unlike the other filters, so it stays null until set; the fetch BAPI
     * reads null as no date range.
     */
    public String DeliveryDate;
    public String ItemNotes = "";

    /**
     * Copied from the returnUpdateDT argument of init.
     */
    public String LastUpdate = "";

    public String DeliveryNumberHigh = "";
    public String MaterialLow = "";
    public String MaterialHigh = "";
    public String PlanningPlantLow = "";
    public String PlanningPlantHigh = "";
    public String SupplPlntHigh = "";
    public String DeliveryDateHigh = "";

    /**
     * The relation arrays start empty rather than null, so an ASN that no fetch has filled still
     * has zero-length arrays.
     */
    public ASNItem[] Items = new ASNItem[0];
    public ASNReceipt[] Receipts = new ASNReceipt[0];
    /**
     * Declared as MaterialDocumentItem, but the fetch BAPI stores ASNReceipt arrays here.
     */
    public MaterialDocumentItem[] Reversals = new MaterialDocumentItem[0];
    public MaterialDocumentItem[] ReturnDeliveries = new MaterialDocumentItem[0];
    /**
     * Holds True or False as text, set from LVSTK_VBUK in setProperties.
     */
    public String isWarehouseRelevant = "";

    public static final String TypeName = "ASN";

    /**
     * Sets only OrderType; every other field keeps its default.
     */
    public ASN()
    {
        OrderType = "ASN";
    }

    public ASN(User user) throws Exception
    {
        super(user);
        OrderType = "ASN";

        try
        {
            // If the next line doesn't throw NumberFormatException there are
            // orders to refetch; otherwise the fetch properties are used
            Integer.parseInt(user.eval("<<size fetch.RefetchOrders>>"));
            // On this path the refetch list becomes the delivery number, and no other fetch
            // criteria are set.
            setDeliveryNumber(Order.setOrdersForRefetch(user));
        }
        catch (NumberFormatException e)
        {
            setFetchProperties();
        }
    }

    /**
     * Copies the fetch criteria from the user's settings into the filter fields.
     */
    protected void setFetchProperties()
    {
        setDeliveryNumber(_imUser.getString("fetch.DeliveryNumber"));
        setDeliveryNumberHigh(_imUser.getString("fetch.DeliveryNumberHigh"));
        setMaterialLow(_imUser.getString("fetch.Material"));
        setMaterialHigh(_imUser.getString("fetch.materialHigh"));
        setPlanningPlantLow(_imUser.getString("fetch.planningPlantLow"));
        setPlanningPlantHigh(_imUser.getString("fetch.planningPlantHigh"));
        setSupplPlnt(_imUser.getString("fetch.plant"));
        setSupplPlntHigh(_imUser.getString("fetch.produtionPlantHigh"));
        setVendor(_imUser.getString("fetch.vendor"));
        // The dates are set only when fetch.EnableDates is non-empty; otherwise DeliveryDate stays
        // null and DeliveryDateHigh stays empty.
        if (!_imUser.getString("fetch.EnableDates").equals(""))
        {
            setDeliveryDate(_imUser.getHistoryDateString("fetch.DeliveryDate"));
            setDeliveryDateHigh(_imUser.getHistoryDateString("fetch.DeliveryDateHigh"));
        }
    }

    public ASN(User u, JCO.Table tbl, String returnUpdateDT) throws Exception
    {
        // Stores the user before the row is read, because init itself ignores its user argument.
        _imUser = u;
        init(u, tbl, returnUpdateDT);
    }

    /**
     * Reads the current row of tbl and records the update time, so callers must position the row
     * with setRow first.
     */
    public void init(User u, JCO.Table tbl, String returnUpdateDT) throws Exception
    {
        this.setProperties(tbl);
        this.LastUpdate = returnUpdateDT;
    }

    /**
     * Returns OrderID, not the DeliveryNumber field; the two agree after setProperties, but
     * setDeliveryNumber changes only OrderID.
     */
    public String getDeliveryNumber()
    {
        return OrderID;
    }

    public void setDeliveryNumber(String id)
    {
        OrderID = id;
    }

    /**
     * Returns a new, unfilled item of the configured ASNItem class, built with _imUser; the catch
     * rethrows the exception unchanged.
     */
    public ASNItem getItem() throws Exception
    {
        ASNItem item = null;

        try
        {
            item = (ASNItem) SAPObjectFactory.create(_imUser.getSAPObject("ASNItem"), new Class[] { User.class }, new Object[] { _imUser });
        }
        catch (Exception e)
        {
            throw e;
        }

        return item;
    }

    public void setItems(ASNItem[] items)
    {
        Items = items;
    }

    @Override
    public void setProperties(JCO.Table tbl) throws Exception
    {
        _log.entry();

        try
        {
            // mapping from SAP Order Data to Agentry ASN Properties
            DeliveryNumber = tbl.getString("VBELN");
            DocumentDate = tbl.getString("ERDAT");
            DeliveryDate = tbl.getString("LFDAT");
            Vendor = tbl.getString("LIFNR");
            CreatedBy = tbl.getString("ERNAM");
            // OrderID and ID both receive the delivery number, so getDeliveryNumber and the
            // generic ID agree with it.
            OrderID = DeliveryNumber;
            ID = DeliveryNumber;
            this.OrderType = TypeName;            
            // Blank after trimming means not warehouse relevant: a value of two spaces gives
            // False, and any other character gives True.
            if (tbl.getString("LVSTK_VBUK").trim().equals("")) {
                isWarehouseRelevant = "False";
            } else {
                isWarehouseRelevant = "True";
            }
        }
        catch (Exception e)
        {
            // The error is logged here and then rethrown unchanged to the caller.
            _log.error(e.getMessage(), e);
            throw e;
        }
        _log.exit();
    }

    public String getDeliveryDate()
    {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate)
    {
        DeliveryDate = deliveryDate;
    }

    public String getDeliveryNumberHigh()
    {
        return DeliveryNumberHigh;
    }

    public void setDeliveryNumberHigh(String deliveryNumberHigh)
    {
        DeliveryNumberHigh = deliveryNumberHigh;
    }

    public String getMaterialLow()
    {
        return MaterialLow;
    }

    public void setMaterialLow(String material)
    {
        MaterialLow = material;
    }

    public String getMaterialHigh()
    {
        return MaterialHigh;
    }

    public void setMaterialHigh(String materialHigh)
    {
        MaterialHigh = materialHigh;
    }

    public String getPlanningPlantLow()
    {
        return PlanningPlantLow;
    }

    public void setPlanningPlantLow(String planningPlantLow)
    {
        PlanningPlantLow = planningPlantLow;
    }

    public String getPlanningPlantHigh()
    {
        return PlanningPlantHigh;
    }

    public void setPlanningPlantHigh(String planningPlantHigh)
    {
        PlanningPlantHigh = planningPlantHigh;
    }

    public String getSupplPlntHigh()
    {
        return SupplPlntHigh;
    }

    public void setSupplPlntHigh(String supplPlntHigh)
    {
        SupplPlntHigh = supplPlntHigh;
    }

    public String getDeliveryDateHigh()
    {
        return DeliveryDateHigh;
    }

    public void setDeliveryDateHigh(String deliveryDateHigh)
    {
        DeliveryDateHigh = deliveryDateHigh;
    }

}
