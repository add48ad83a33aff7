/*
 * Holds one reservation item, loaded in one of two ways. init and setProperties(JCO.Table) copy
 * the current row of a JCo table, store the caller's last-update string, and then call setNotes,
 * which does nothing here. setProperties(User, ReservationFetchBAPI) loads only the fetch filter
 * values from the user's properties. The other fields keep their empty-string defaults.
 */
package com.pelrolio.sap.component.goodsmovement.object;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectI;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.bapi.ReservationFetchBAPI;
import com.pelrolio.sap.jco.JCO;

/**
 * Item of a reservation, filled from ET_RES_ITEMS. Also holds the filter values of a reservation fetch.
 */
public class ReservationItem extends SAPObject implements SAPObjectI {
    /**
     * Set only by the User constructor. It stays null after the no-argument constructor.
     */
    protected User _imUser = null;

    public String ID = "";
    public String ReservationNumber = "";
    public String ReservationItem = "";
    public String ReservationType = "";
    public String Material = "";
    public String Plant = "";
    public String StorageLocation = "";
    public String Quantity = "";
    public String Unit = "";
    public String Batch = "";
    public String ReqDate = "";
    public String Bin = "";
    public String FinalIssue = "";
    public String LastUpdate = "";

    public ReservationItem() {
    }

    public ReservationItem(User user) {
        super(user);
        _imUser = user;
    }

    public void init(User user, JCO.Table tbl, String returnUpdateDT, JCO.Table notesTable) throws Exception {
        setProperties(tbl);
        LastUpdate = returnUpdateDT;
        setNotes(notesTable);
    }

    public void setProperties(JCO.Table tbl) throws Exception {
        ReservationNumber = tbl.getString("RSNUM");
        ReservationItem = tbl.getString("RSPOS");
        ReservationType = tbl.getString("RSART");
        // Unlike the other columns, the material column name is not fixed. getFieldName resolves
        // it from the key FETCH.MATNR for this class.
        Material = tbl.getString(getFieldName(getClass(), "FETCH.MATNR"));
        Plant = tbl.getString("WERKS");
        StorageLocation = tbl.getString("LGORT");
        Quantity = tbl.getString("ERFMG");
        Unit = tbl.getString("ERFME");
        Batch = tbl.getString("CHARG");
        ReqDate = tbl.getString("BDTER");
        Bin = tbl.getString("LGPLA");
        FinalIssue = tbl.getString("KZEAR");
        // The ID joins the reservation number and the item number with no separator. RSNUM
        // 0000012345 and RSPOS 0001 give 00000123450001.
        ID = ReservationNumber + ReservationItem;
    }

    /**
     * Loads the filter values of the reservation fetch.
     */
    public void setProperties(User u, ReservationFetchBAPI bapi) throws Exception {
        // The bapi argument is not read. Every value comes from the user's fetch properties, and
        // the required date is read with getHistoryDateString instead of getString. ID, Quantity,
        // Unit and LastUpdate are left unchanged.
        ReservationNumber = u.getString("fetch.ReservationNumber");
        Material = u.getString("fetch.Material");
        Plant = u.getString("fetch.Plant");
        ReqDate = u.getHistoryDateString("fetch.RequiredDate");
        StorageLocation = u.getString("fetch.StorageLocation");
        Batch = u.getString("fetch.Batch");
    }

    public void setNotes(JCO.Table notesTable) throws Exception {
    }

    public String getID() {
        return ID;
    }

    public String getReservationNumber() {
        return ReservationNumber;
    }

    public String getReservationItem() {
        return ReservationItem;
    }

    public String getMaterial() {
        return Material;
    }

    public String getPlant() {
        return Plant;
    }

    public String getReqDate() {
        return ReqDate;
    }

    public String getStorageLocation() {
        return StorageLocation;
    }

    public String getBatch() {
        return Batch;
    }

    public String getQuantity() {
        return Quantity;
    }

    public String getUnit() {
        return Unit;
    }

    public String getBin() {
        return Bin;
    }
}
