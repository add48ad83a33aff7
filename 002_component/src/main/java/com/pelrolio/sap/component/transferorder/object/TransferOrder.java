/*
 * Holds one warehouse transfer order header and its items as public fields for the mobile client.
 * It is filled either from the current row of a JCo header table, after which setItems attaches
 * the items grouped by order number, or from the user's transaction properties, which also builds
 * every item through TransferOrderItem's prefix-based setProperties. The getters return the fields
 * as they are; isTwoStepPick derives a flag from the text.
 */
package com.pelrolio.sap.component.transferorder.object;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.SAPObjectI;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.transferorder.bapi.TransferOrderAddBAPI;
import com.pelrolio.sap.component.transferorder.bapi.TransferOrderConfirmBAPI;
import com.pelrolio.sap.jco.JCO;

import java.util.HashMap;
import java.util.List;

/**
 * Header of a warehouse transfer order, filled from ET_TRANSFERORDER_HEADER when fetched,
 * from the transaction when confirmed or created.
 */
public class TransferOrder extends SAPObject implements SAPObjectI {

    /**
     * Both filling paths set ID equal to TransferOrderNumber.
     */
    public String ID = "";
    public String WarehouseNum = "";
    public String TransferOrderNumber = "";
    public String MovementType = "";
    public String ShipmentType = "";
    public String CreationDate = "";
    public String Queue = "";
    public String Plant = "";
    public String StorageLocation = "";
    /** "X" if the transfer order is picked in two steps */
    public String TwoStepPick = "";
    public String PickIndicator = "";
    public String ConfirmationIndicator = "";
    public boolean Pick = false;
    public boolean Confirm = false;

    /**
     * Starts empty and is only replaced by non-null arrays in this class, so callers can loop over
     * getItems without a null check.
     */
    public TransferOrderItem[] Items = new TransferOrderItem[0];

    public TransferOrder() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        ID = id;
    }

    /**
     * Reads the table's current row, so the caller positions the row first; Plant,
     * StorageLocation, the indicators and Pick/Confirm are not mapped here and keep their earlier
     * values.
     */
    public void setProperties(JCO.Table tbl) throws Exception {
        WarehouseNum = tbl.getString("LGNUM");
        TransferOrderNumber = tbl.getString("TANUM");
        ID = TransferOrderNumber;
        MovementType = tbl.getString("BWLVS");
        ShipmentType = tbl.getString("TRART");
        CreationDate = tbl.getString("BDATU");
        Queue = tbl.getString("QUEUE");
        TwoStepPick = tbl.getString("L2SKR");
    }

    /**
     * Takes this transfer order's items out of the fetched items, grouped by transfer order number.
     */
    public void setItems(HashMap<String, List<TransferOrderItem>> items) {
        // The key is TransferOrderNumber exactly as read from TANUM, so the map must use the same
        // text; an order with no entry keeps its current Items, the empty array on a fresh object.
        List<TransferOrderItem> list = items.get(TransferOrderNumber);
        if (list != null) {
            Items = list.toArray(new TransferOrderItem[list.size()]);
        }
    }

    /**
     * Both BAPI-typed overloads ignore the BAPI argument and read the same transaction properties.
     */
    public void setProperties(User u, TransferOrderConfirmBAPI bapi) throws Exception {
        setTransactionProperties(u);
    }

    public void setProperties(User u, TransferOrderAddBAPI bapi) throws Exception {
        setTransactionProperties(u);
    }

    /**
     * Reads the header and its items from the transaction.
     */
    protected void setTransactionProperties(User u) throws Exception {
        setUser(u);
        WarehouseNum = u.getString("transaction.WarehouseNum");
        TransferOrderNumber = u.getString("transaction.TransferOrderNumber");
        ID = TransferOrderNumber;
        MovementType = u.getString("transaction.MovementType");
        ShipmentType = u.getString("transaction.ShipmentType");
        CreationDate = u.getHistoryDateString("transaction.CreationDate");
        Queue = u.getString("transaction.Queue");
        Plant = u.getString("transaction.Plant");
        StorageLocation = u.getString("transaction.StorageLocation");
        TwoStepPick = u.getString("transaction.TwoStepPick");
        PickIndicator = u.getString("transaction.PickIndicator");
        ConfirmationIndicator = u.getString("transaction.ConfirmationIndicator");
        Pick = u.getBoolean("transaction.Pick");
        Confirm = u.getBoolean("transaction.Confirm");

        // The count comes from the size of the transaction.Items collection; text that is not an
        // integer makes parseInt throw before Items is replaced. Item i reads under
        // transaction.Items.i., e.g. the third item uses transaction.Items.2.
        int count = Integer.parseInt(u.eval("<<size transaction.Items>>"));
        Items = new TransferOrderItem[count];
        for (int i = 0; i < count; i++) {
            Items[i] = (TransferOrderItem) SAPObjectFactory.create("TransferOrderItem");
            Items[i].setProperties(u, "transaction.Items." + i + ".");
        }
    }

    public void setNotes(JCO.Table notesTable) throws Exception {
    }

    public TransferOrderItem[] getItems() {
        return Items;
    }

    public String getWarehouseNum() {
        return WarehouseNum;
    }

    public String getTransferOrderNumber() {
        return TransferOrderNumber;
    }

    public void setTransferOrderNumber(String transferOrderNumber) {
        TransferOrderNumber = transferOrderNumber;
    }

    public String getMovementType() {
        return MovementType;
    }

    public String getShipmentType() {
        return ShipmentType;
    }

    public String getCreationDate() {
        return CreationDate;
    }

    public String getQueue() {
        return Queue;
    }

    public String getPlant() {
        return Plant;
    }

    public String getStorageLocation() {
        return StorageLocation;
    }

    /**
     * Any non-blank value counts as two-step, not only "X": "X" gives true, "" or "  " gives
     * false.
     */
    public boolean isTwoStepPick() {
        return !TwoStepPick.trim().isEmpty();
    }

    public String getPickIndicator() {
        return PickIndicator;
    }

    public String getConfirmationIndicator() {
        return ConfirmationIndicator;
    }

    /** @return true if the whole transfer order is picked */
    public boolean isPick() {
        return Pick;
    }

    /** @return true if the whole transfer order is confirmed */
    public boolean isConfirm() {
        return Confirm;
    }
}
