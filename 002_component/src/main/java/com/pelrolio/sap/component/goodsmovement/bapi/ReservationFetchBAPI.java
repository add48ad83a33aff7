/*
 * Builds the filters for a reservation fetch and turns the returned tables into Reservation
 * objects. Each constructor stores the user, a template Reservation whose item supplies
 * single-value filters, and the call time; the second also stores a list of reservation numbers
 * that, when non-empty, replaces those item filters. setParameters must run before the call and
 * processResults after it. processResults walks ET_RES_HEADER, and for each header with a
 * non-empty ID it collects matching rows from ET_RES_ITEMS and ET_ISSUES by RSNUM. returnUpdateDT
 * and notesTable are handed to every created object's init.
 */
package com.pelrolio.sap.component.goodsmovement.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectArrayFactory;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocumentItem;
import com.pelrolio.sap.component.goodsmovement.object.Reservation;
import com.pelrolio.sap.component.goodsmovement.object.ReservationItem;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class ReservationFetchBAPI
    extends BAPI {
    // ------------------------------------------
    // Data Members
    // ------------------------------------------

    // Reservation Objects
    User _imUser = null;
    /**
     * Template reservation; only its item is read, and only when building filters.
     */
    public Reservation _reservation = null;
    /**
     * Single item taken from the template; its values become the filter values in setParameters
     * when no number list is set.
     */
    public ReservationItem _reservationItem = null;

    // Return Update Date and Time
    public String returnUpdateDT;

    // Notes Table
    public JCO.Table notesTable = null;

    /**
     * Turned into the returnUpdateDT string at the start of processResults.
     */
    protected java.util.GregorianCalendar _callTime = null;

    // Reservation Numbers
    protected ArrayList<String> _reservationNumbers = null;

    // ------------------------------------------
    // Constructors
    // ------------------------------------------

    public ReservationFetchBAPI(User user, GregorianCalendar lu, Reservation obj, GregorianCalendar callTime)
        throws Exception {
        super(user, lu);

        try {
            _imUser = user;
            _reservation = obj;
            _reservationItem = _reservation.getItems();
            // Hands the item the user and this BAPI before any filter is read from it.
            _reservationItem.setProperties(_imUser, this);
            _callTime = callTime;
        }
        catch (Exception e) {
            // A failure in any assignment goes through the user's rethrowException, as in every
            // method here.
            _imUser.rethrowException(e, true);
        }
    }

    public ReservationFetchBAPI(User user,
                                ArrayList<String> reservationNumbers,
                                GregorianCalendar lu,
                                Reservation obj,
                                GregorianCalendar callTime)
        throws Exception {
        super(user, lu);

        try {
            _imUser = user;
            _reservation = obj;
            _reservationItem = _reservation.getItems();
            _reservationItem.setProperties(_imUser, this);
            _callTime = callTime;
            // Stored without a size check; an empty list is handled the same as null in
            // setParameters.
            _reservationNumbers = reservationNumbers;
        }
        catch (Exception e) {
            _imUser.rethrowException(e, true);
        }
    }

    @Override
    public void setParameters(SAPObject obj)
        throws AgentryException {
        _log.entry();

        try {
            super.setParameters(obj);

            // Set Filters
            if (_reservationNumbers != null && _reservationNumbers.size() > 0) {
                // Each number adds one include/equal row to IT_RESERV_NO_RA, so two numbers give
                // two rows in that range table.
                for (int i = 0; i < _reservationNumbers.size(); i++) {
                    String reservationNumber = _reservationNumbers.get(i);
                    this.setFilterRange("IT_RESERV_NO_RA", "I", "EQ", reservationNumber, "");
                }
            }
            else {

                // Reached for a null or empty number list, which includes every object built with
                // the first constructor.
                this.setFilterRange("IT_RESERV_NO_RA", "I", "EQ", _reservationItem.getReservationNumber(), "");
                this.setFilterRange("IT_MATERIAL_RA", "I", "EQ", _reservationItem.getMaterial(), "");
                this.setFilterRange("IT_PLANT_RA", "I", "EQ", _reservationItem.getPlant(), "");
                // Any non-empty value of fetch.EnableDates turns on the requirement date filter;
                // an empty value leaves the date out.
                if (!_imUser.getString("fetch.EnableDates").equals("")) {
                    this.setFilterRange("IT_REQ_DATE_RA", "I", "EQ", _reservationItem.getReqDate(), "");
                }
                this.setFilterRange("IT_SLOC_RA", "I", "EQ", _reservationItem.getStorageLocation(), "");
                this.setFilterRange("IT_BATCH_RA", "I", "EQ", _reservationItem.getBatch(), "");
            }

            _log.debug(Ex12nManager.getMessage("DONE"));
        }
        catch (Exception e) {
            _imUser.rethrowException(e, true);
        }
        _log.exit();
    }

    public ArrayList<SAPObject> processResults()
        throws AgentryException {
        _log.entry();

        ArrayList<SAPObject> reservations = new ArrayList<SAPObject>();

        try {
            // Get Return Update Date and Time
            returnUpdateDT = ConversionUtility.getTimeStampAsString(_callTime, "MM/dd/yyyy HH:mm:ss");

            JCO.Table _reservations = _tables.getTable("ET_RES_HEADER");
            String message = Ex12nManager.getMessage("ROWS_RETURNED", new Object[] { new Integer(_reservations.getNumRows()) });

            _log.debug(message);

            for (int i = 0, numRows = _reservations.getNumRows(); i < numRows; i++) {
                _reservations.setRow(i);

                // The class is looked up per user by the name Reservation and built through its
                // User constructor, so the configured class is created.
                Reservation rs =
                    (Reservation)
                    SAPObjectFactory.create(_imUser.getSAPObject("Reservation"), new Class[] { User.class }, new Object[] { _imUser });
                // init reads the current row, so setRow(i) must come first.
                rs.init(_imUser, _reservations, returnUpdateDT, notesTable);

                String rsNum = rs.getID();
                // if the RS Number is valid, add it to the returned array
                if (!rsNum.equals("")) {

                    // get the reservation items
                    ArrayList<ReservationItem> rsItems = getItems(rsNum);
                    // The array factory gets a fresh ReservationItem as a prototype to type the
                    // array it builds.
                    rs.Items =
                            (ReservationItem[])SAPObjectArrayFactory.createSAPObjectArray(rsItems, SAPObjectFactory.create(_imUser, "ReservationItem"));

                    // get the goods movements
                    JCO.Table _rsIssues = _tables.getTable("ET_ISSUES");
                    // The issues table is read again for each header and scanned in full by
                    // getGoodsMovement.
                    ArrayList<MaterialDocumentItem> rsIssues = getGoodsMovement(rsNum, _rsIssues);
                    rs.Issues =
                            (MaterialDocumentItem[])SAPObjectArrayFactory.createSAPObjectArray(rsIssues, SAPObjectFactory.create(_imUser, "MaterialDocumentItem"));

                    reservations.add(rs);
                }
            }
        }
        catch (Exception e) {
            _imUser.rethrowException(e, true);
        }

        // Logs how many reservations are returned.
        _log.exit(new Integer(reservations.size()));
        return reservations;
    }

    /**
     * Returns the items whose RSNUM equals rsNum, ignoring case, in table row order.
     */
    protected ArrayList<ReservationItem> getItems(String rsNum)
        throws AgentryException {
        try {
            JCO.Table _reservationItems = _tables.getTable("ET_RES_ITEMS");

            int numItems = _reservationItems.getNumRows();

            ArrayList<ReservationItem> rsItems = new ArrayList<ReservationItem>(numItems);

            for (int j = 0; j < numItems; j++) {
                _reservationItems.setRow(j);
                String itemRsNum = _reservationItems.getString("RSNUM");

                if (itemRsNum.equalsIgnoreCase(rsNum)) {

                    ReservationItem rsItem =
                        (ReservationItem)
                        SAPObjectFactory.create(_imUser.getSAPObject("ReservationItem"), new Class[] { User.class }, new Object[] { _imUser });
                    // init reads the row set just above.
                    rsItem.init(_imUser, _reservationItems, returnUpdateDT, notesTable);

                    // remove and add, so an equal item is not listed twice
                    rsItems.remove(rsItem);
                    // remove relies on the equals of ReservationItem: an earlier equal item is
                    // dropped and the new one appended, so the later row wins and moves to the
                    // end.
                    rsItems.add(rsItem);
                }
            }

            return rsItems;
        }
        catch (Exception e) {
            _imUser.rethrowException(e, true);
            // The method must return a value on this path; the value is null.
            return null;
        }
    }

    /**
     * Same pattern as getItems, but over the table passed in, with MaterialDocumentItem objects.
     */
    protected ArrayList<MaterialDocumentItem> getGoodsMovement(String rsNum, JCO.Table _rsGoodsMvt)
        throws AgentryException {
        try {
            int numGoodsMvt = _rsGoodsMvt.getNumRows();

            ArrayList<MaterialDocumentItem> rsMvts = new ArrayList<MaterialDocumentItem>(numGoodsMvt);

            for (int j = 0; j < numGoodsMvt; j++) {
                _rsGoodsMvt.setRow(j);
                String thisRsNum = _rsGoodsMvt.getString("RSNUM");

                if (thisRsNum.equalsIgnoreCase(rsNum)) {

                    MaterialDocumentItem goodsMvt =
                        (MaterialDocumentItem)
                        SAPObjectFactory.create(_imUser.getSAPObject("MaterialDocumentItem"), new Class[] { User.class },
                                                new Object[] { _imUser });
                    goodsMvt.init(_imUser, _rsGoodsMvt, returnUpdateDT, notesTable);

                    // remove and add, so an equal item is not listed twice
                    rsMvts.remove(goodsMvt);
                    // As in getItems, a later equal movement replaces the earlier one and ends up
                    // last.
                    rsMvts.add(goodsMvt);
                }
            }
            return rsMvts;
        }
        catch (Exception e) {
            _imUser.rethrowException(e, true);
            return null;
        }
    }

}
