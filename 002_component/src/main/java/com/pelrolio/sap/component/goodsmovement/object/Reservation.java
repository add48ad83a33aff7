/*
 * Holds the header of a reservation read from a JCo table row. init copies the reservation number,
 * base date and movement type from the current row, stores the last-update string passed by the
 * caller, and then calls setNotes, which does nothing here. The item and issue arrays start empty
 * rather than null, so callers can iterate them before anything is attached. getItems creates a
 * new, empty item through the object factory, using the stored user.
 */
package com.pelrolio.sap.component.goodsmovement.object;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.SAPObjectI;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

/**
 * Header of a reservation, filled from ET_RES_HEADER.
 */
public class Reservation extends SAPObject implements SAPObjectI {
    /**
     * Set only by the User constructor. On an instance built with the no-argument constructor it
     * stays null, so getItems would fail with a NullPointerException.
     */
    protected User _imUser = null;

    public String ID = "";
    public String ReservationNumber = "";
    public String BaseDate = "";
    public String MovementType = "";
    public String LastUpdate = "";

    public ReservationItem[] Items = new ReservationItem[0];
    public MaterialDocumentItem[] Issues = new MaterialDocumentItem[0];

    public Reservation() {
    }

    public Reservation(User user) {
        super(user);
        _imUser = user;
    }

    public void init(User user, JCO.Table tbl, String returnUpdateDT, JCO.Table notesTable) throws Exception {
        setProperties(tbl);
        LastUpdate = returnUpdateDT;
        setNotes(notesTable);
    }

    /**
     * Creates an empty item of this reservation.
     */
    public ReservationItem getItems() throws Exception {
        return (ReservationItem) SAPObjectFactory.create(_imUser.getSAPObject("ReservationItem"),
                new Class[] { User.class }, new Object[] { _imUser });
    }

    public void setProperties(JCO.Table tbl) throws Exception {
        ReservationNumber = tbl.getString("RSNUM");
        // The ID is the reservation number itself, so RSNUM 0000012345 gives ID 0000012345.
        ID = ReservationNumber;
        BaseDate = tbl.getString("RSDAT");
        MovementType = tbl.getString("BWART");
    }

    public void setNotes(JCO.Table notesTable) throws Exception {
    }

    public String getID() {
        return ID;
    }

    public String getReservationNumber() {
        return ReservationNumber;
    }

    public String getBaseDate() {
        return BaseDate;
    }

    public String getMovementType() {
        return MovementType;
    }

    public boolean isReservation() {
        return true;
    }
}
