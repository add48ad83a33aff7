/*
 * Holds one transfer order item: source and destination storage data, quantities and pick/confirm
 * state. The JCo-table setProperties fills the fetched fields from the table's current row and
 * seeds the editable copies, while the user-and-prefix setProperties reads every field back from
 * the transaction, as TransferOrder does for each of its items. Quantities stay as text and are
 * converted to double only by their getters.
 */
package com.pelrolio.sap.component.transferorder.object;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectI;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

/**
 * Item of a transfer order, filled from ET_TRANSFERORDER_ITEMS when fetched, from the transaction when posted.
 */
public class TransferOrderItem extends SAPObject implements SAPObjectI {

    public String ID = "";
    public String TransferOrderNumber = "";
    public String TransferItemNumber = "";
    public String Material = "";
    public String Plant = "";
    public String StorageLocation = "";
    public String Batch = "";
    public String StorageTypeFrom = "";
    public String StorageBinFrom = "";
    public String StorageSectionFrom = "";
    public String StorageUnitFrom = "";
    public String StorageTypeDestination = "";
    public String StorageBinDestination = "";
    /**
     * Keeps the destination bin as fetched, so it stays available after StorageBinDestination is
     * changed; on the transaction path it is read from its own property rather than copied.
     */
    public String OriginalStorageBinDestination = "";
    public String StorageSectionDestination = "";
    public String StorageUnitDestination = "";
    public String QuantityFrom = "";
    public String QuantityDestination = "";
    /**
     * Starts as the planned destination quantity on fetch; on the transaction path it is read
     * separately, so it can differ from QuantityDestination.
     */
    public String PickQuantityDestination = "";
    public String UOM = "";
    public String SpecialStockIndicator = "";
    /**
     * The four indicator fields and Pick/Confirm are not in the table mapping; they are filled
     * only from the transaction and otherwise keep their defaults.
     */
    public String DifferenceIndicator = "";
    public String ConfirmIndicator = "";
    public String PickDifferenceIndicator = "";
    public String PickConfirmIndicator = "";
    public boolean Pick = false;
    public boolean Confirm = false;

    public TransferOrderItem() {
    }

    public String getID() {
        return ID;
    }

    /**
     * Reads the table's current row, so the caller positions the row before each call.
     */
    public void setProperties(JCO.Table tbl) throws Exception {
        TransferOrderNumber = tbl.getString("TANUM");
        TransferItemNumber = removeLeadingZeros(tbl.getString("TAPOS"));
        // The item number has been passed through removeLeadingZeros before the ID is built from
        // the order number, an underscore and that item number, e.g. order 1234 with item number 1
        // gives 1234_1.
        ID = TransferOrderNumber + "_" + TransferItemNumber;
        Material = tbl.getString("MATNR");
        Plant = tbl.getString("WERKS");
        StorageLocation = tbl.getString("LGORT");
        Batch = tbl.getString("CHARG");
        StorageTypeFrom = tbl.getString("VLTYP");
        StorageBinFrom = tbl.getString("VLPLA");
        StorageSectionFrom = tbl.getString("VLBER");
        StorageUnitFrom = tbl.getString("VLENR");
        StorageTypeDestination = tbl.getString("NLTYP");
        StorageBinDestination = tbl.getString("NLPLA");
        OriginalStorageBinDestination = StorageBinDestination;
        StorageSectionDestination = tbl.getString("NLBER");
        StorageUnitDestination = tbl.getString("NLENR");
        QuantityFrom = tbl.getString("VSOLA");
        QuantityDestination = tbl.getString("NSOLA");
        PickQuantityDestination = QuantityDestination;
        UOM = tbl.getString("ALTME");
        SpecialStockIndicator = tbl.getString("SOBKZ");
    }

    /**
     * Reads the item from the transaction.
     *
     * @param prefix the item's property prefix, e.g. "transaction.Items.0."
     */
    public void setProperties(User u, String prefix) throws Exception {
        // Each property name is the prefix plus the field name, e.g. prefix transaction.Items.0.
        // reads transaction.Items.0.Material.
        TransferOrderNumber = u.getString(prefix + "TransferOrderNumber");
        TransferItemNumber = u.getString(prefix + "TransferItemNumber");
        // The ID is read as stored rather than rebuilt from the order and item numbers, so the ID
        // the client holds is kept.
        ID = u.getString(prefix + "ID");
        Material = u.getString(prefix + "Material");
        Plant = u.getString(prefix + "Plant");
        StorageLocation = u.getString(prefix + "StorageLocation");
        Batch = u.getString(prefix + "Batch");
        StorageTypeFrom = u.getString(prefix + "StorageTypeFrom");
        StorageBinFrom = u.getString(prefix + "StorageBinFrom");
        StorageSectionFrom = u.getString(prefix + "StorageSectionFrom");
        StorageUnitFrom = u.getString(prefix + "StorageUnitFrom");
        StorageTypeDestination = u.getString(prefix + "StorageTypeDestination");
        StorageBinDestination = u.getString(prefix + "StorageBinDestination");
        OriginalStorageBinDestination = u.getString(prefix + "OriginalStorageBinDestination");
        StorageSectionDestination = u.getString(prefix + "StorageSectionDestination");
        StorageUnitDestination = u.getString(prefix + "StorageUnitDestination");
        QuantityFrom = u.getString(prefix + "QuantityFrom");
        QuantityDestination = u.getString(prefix + "QuantityDestination");
        PickQuantityDestination = u.getString(prefix + "PickQuantityDestination");
        UOM = u.getString(prefix + "UOM");
        SpecialStockIndicator = u.getString(prefix + "SpecialStockIndicator");
        DifferenceIndicator = u.getString(prefix + "DifferenceIndicator");
        ConfirmIndicator = u.getString(prefix + "ConfirmIndicator");
        PickDifferenceIndicator = u.getString(prefix + "PickDifferenceIndicator");
        PickConfirmIndicator = u.getString(prefix + "PickConfirmIndicator");
        Pick = u.getBoolean(prefix + "Pick");
        Confirm = u.getBoolean(prefix + "Confirm");
    }

    public void setNotes(JCO.Table notesTable) throws Exception {
    }

    protected static double toDouble(String quantity) {
        // Blank or whitespace-only text counts as 0; other text is trimmed and parsed, so " 12.5 "
        // gives 12.5, while non-numeric text throws NumberFormatException and null throws
        // NullPointerException.
        return quantity.trim().isEmpty() ? 0 : Double.parseDouble(quantity.trim());
    }

    public String getTransferOrderNumber() {
        return TransferOrderNumber;
    }

    public String getTransferItemNumber() {
        return TransferItemNumber;
    }

    public String getMaterial() {
        return Material;
    }

    public String getBatch() {
        return Batch;
    }

    public String getStorageTypeFrom() {
        return StorageTypeFrom;
    }

    public String getStorageBinFrom() {
        return StorageBinFrom;
    }

    public String getStorageSectionFrom() {
        return StorageSectionFrom;
    }

    public String getStorageUnitFrom() {
        return StorageUnitFrom;
    }

    public String getStorageTypeDestination() {
        return StorageTypeDestination;
    }

    public String getStorageBinDestination() {
        return StorageBinDestination;
    }

    public String getOriginalStorageBinDestination() {
        return OriginalStorageBinDestination;
    }

    public String getStorageSectionDestination() {
        return StorageSectionDestination;
    }

    public String getStorageUnitDestination() {
        return StorageUnitDestination;
    }

    public double getQuantityFrom() {
        return toDouble(QuantityFrom);
    }

    public double getQuantityDestination() {
        return toDouble(QuantityDestination);
    }

    public double getPickQuantityDestination() {
        return toDouble(PickQuantityDestination);
    }

    public String getUOM() {
        return UOM;
    }

    public String getSpecialStockIndicator() {
        return SpecialStockIndicator;
    }

    public String getDifferenceIndicator() {
        return DifferenceIndicator;
    }

    public String getConfirmIndicator() {
        return ConfirmIndicator;
    }

    public String getPickDifferenceIndicator() {
        return PickDifferenceIndicator;
    }

    public String getPickConfirmIndicator() {
        return PickConfirmIndicator;
    }

    public boolean isPick() {
        return Pick;
    }

    public boolean isConfirm() {
        return Confirm;
    }
}
