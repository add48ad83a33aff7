/*
 * Reads the delivery header, item, receipt, return and long-text tables returned by the SAP
 * function call and builds one ASN object per header row, with its items, header notes, receipts,
 * return deliveries and reversals attached. setParameters fills the import ranges from an ASN that
 * holds the fetch criteria, and processResults reads the returned tables. Notes are collected
 * once; then, for each header, getASNItems, getASNReceipts and getASNReturns scan their whole
 * tables for rows whose delivery number matches. getASNReceipts and getASNReturns pass their
 * results back through the asnReceipts, asnReturns and asnReversals fields, so each must run right
 * before those fields are read.
 */
package com.pelrolio.sap.component.asn.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectArrayFactory;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.component.asn.object.ASN;
import com.pelrolio.sap.component.asn.object.ASNItem;
import com.pelrolio.sap.component.asn.object.ASNReceipt;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * The purpose of this class is to populate ASNs that are going to be fetched. Multiple ASN
 * documents can be fetched in this class.
 */
public class ASNDocumentFetchBAPI extends BAPI
{
    /**
     * User whose configuration supplies the object classes, the localized messages and the return
     * movement type, and which handles every caught exception.
     */
    protected User _imUser = null;
    /**
     * Passed as the last-update value to every ASN and item init call; nothing in this class
     * assigns it any other value.
     */
    protected String _returnUpdateDT = "";
    protected GregorianCalendar _callTime = null;

    /**
     * Receipts matched to the delivery being processed; each getASNReceipts call replaces the
     * list, and processResults reads it right afterwards.
     */
    private ArrayList<ASNReceipt> asnReceipts;

    /**
     * Rows from the returns table for the current delivery whose movement type equals the
     * configured return-delivery type; each getASNReturns call rebuilds it.
     */
    private ArrayList<ASNReceipt> asnReturns;

    /**
     * Rows from the returns table for the current delivery whose movement type is anything other
     * than the return-delivery type; getASNReturns fills it alongside asnReturns.
     */
    private ArrayList<ASNReceipt> asnReversals;

    public ASNDocumentFetchBAPI(User user, GregorianCalendar lu, ASN obj, GregorianCalendar callTime) throws Exception
    {
        super(user, lu);
        _imUser = user;
        _callTime = callTime;
    }

    /**
     * This method sets the import parameters to the BAPI. This method calls the {@link super}
     * setParameters to set the import parameters
     * and then it adds additional filter ranges.
     * 
     * @param obj
     *        an {@link ASN} object
     * @throws AgentryException
     */
    @Override
    public void setParameters(SAPObject obj) throws AgentryException
    {
        _log.entry();
        try
        {
            super.setParameters(obj);

            ASN asnDoc = (ASN) obj;

            // Vendor is an exact match, and each of the other criteria is a low/high pair with
            // option BT, so material low M1 and high M9 selects M1 through M9.
            setFilterRange("IT_VENDOR_RA", "I", "EQ", asnDoc.getVendor(), "");
            // The low delivery number comes from getDeliveryNumber, which returns the inherited
            // OrderID rather than the DeliveryNumber field.
            setFilterRange("IT_DELIVERY_NUMBER_RA", "I", "BT", asnDoc.getDeliveryNumber(), asnDoc.getDeliveryNumberHigh());
            setFilterRange("IT_MATERIAL_RA", "I", "BT", asnDoc.getMaterialLow(), asnDoc.getMaterialHigh());
            setFilterRange("IT_PLANPLANT_RA", "I", "BT", asnDoc.getPlanningPlantLow(), asnDoc.getPlanningPlantHigh());
            setFilterRange("IT_PLANT_RA", "I", "BT", asnDoc.getSupplPlnt(), asnDoc.getSupplPlntHigh());
            // DeliveryDate starts as null, and setFetchProperties fills it only when
            // fetch.EnableDates is non-empty; without a date, no date range is sent.
            if (asnDoc.getDeliveryDate() != null)
            {
                setFilterRange("IT_DELIVERY_DATE_RA", "I", "BT", asnDoc.getDeliveryDate(), asnDoc.getDeliveryDateHigh());
            }
            
            _log.debug("done");
        }
        catch (Exception e)
        {
            _imUser.rethrowException(e, true);
        }

        _log.exit();
    }

    public ArrayList<SAPObject> processResults() throws AgentryException
    {
        _log.entry();

        // A header with an empty ID adds nothing, so this list can hold fewer entries than the
        // header table has rows.
        ArrayList<SAPObject> asnDocuments = new ArrayList<SAPObject>();
        try
        {
            /*
             * Get the ASN header table
             */
            JCO.Table _ASNheaders = _tables.getTable("ET_DELIVERY_HEADER");
          
            // Each table's row count is logged through a localized message before any processing.
            String message = Ex12nManager.getMessage("HEADER_ROWS", new Object[] { _ASNheaders.getNumRows() });
            _log.debug(message);

            /*
             * Get the ASN item table
             */
            JCO.Table _orderItems = _tables.getTable("ET_DELIVERY_ITEMS");
            message = Ex12nManager.getMessage("ITEMS_ROWS", new Object[] { _orderItems.getNumRows() });
            _log.debug(message);

            /*
             * Get the ASN receipt table
             */
            JCO.Table _asnRecipts = _tables.getTable("ET_DELIVERY_RECEIPTS");
            message = Ex12nManager.getMessage("RECEIPTS_ROWS", new Object[] { _asnRecipts.getNumRows() });
            _log.debug(message);

            /*
             * Get the ASN return table
             */
            JCO.Table _asnReturns = _tables.getTable("ET_DELIVERY_RETURNS");
            message = Ex12nManager.getMessage("RETURNS_ROWS", new Object[] { _asnReturns.getNumRows() });
            _log.debug(message);

            /**
             * Get all of the notes and store them in a hash ready for when we process
             * on a per asn basis
             */
            Hashtable<String, String> notes = getNotes();

            /*
             * For each document # retrieve the items
             */
            int numOrders = _ASNheaders.getNumRows();

            // Each header row yields at most one ASN; setRow moves the table cursor so that init
            // reads that row.
            for (int i = 0; i < numOrders; i++)
            {
                _ASNheaders.setRow(i);
                // A new instance of whatever class the user configuration registers under ASN.
                ASN asn = (ASN) SAPObjectFactory.create(_imUser.getSAPObject("ASN"));

                asn.init(_imUser, _ASNheaders, _returnUpdateDT);

                // init copies the header's VBELN into the ID, so this is the row's delivery
                // number.
                String asnNumber = asn.getID();
                /*
                 * Skip headers without a delivery number
                 */
                if (asnNumber.equals("")) { continue; }

                // The note keys are OBJKEY values with one leading zero dropped, and this lookup
                // is exact and case-sensitive, unlike the case-insensitive matching of items and
                // receipts.
                if (notes.containsKey(asnNumber))
                {
                    asn.setHeaderText(notes.get(asnNumber));
                }

                _log.debug(asn.asString());
                message = Ex12nManager.getMessage("ASN_DOCUMENT", new Object[] { asn.getID() });
                _log.debug(message);

                // The whole item table is scanned once per header, so the work grows with the
                // number of headers times the number of item rows.
                ArrayList<ASNItem> asnItems = getASNItems(asnNumber);

                asn.setItems((ASNItem[]) SAPObjectArrayFactory.createSAPObjectArray(asnItems, SAPObjectFactory.create(_imUser, "ASNItem")));

                // Order matters: getASNReceipts replaces asnReceipts, so the next line has to read
                // the field before the next delivery overwrites it.
                getASNReceipts(asnNumber, _asnRecipts);

                asn.Receipts = (ASNReceipt[]) SAPObjectArrayFactory.createSAPObjectArray(asnReceipts, SAPObjectFactory.create(_imUser, "ASNReceipt"));

                // One pass over the returns table fills both asnReturns and asnReversals for this
                // delivery.
                getASNReturns(asnNumber, _asnReturns);

                asn.ReturnDeliveries = (ASNReceipt[]) SAPObjectArrayFactory.createSAPObjectArray(asnReturns, SAPObjectFactory.create(_imUser, "ASNReceipt"));
                // An ASNReceipt array is stored in a MaterialDocumentItem[] field, which compiles
                // only because ASNReceipt is a subtype of MaterialDocumentItem.
                asn.Reversals = (ASNReceipt[]) SAPObjectArrayFactory.createSAPObjectArray(asnReversals, SAPObjectFactory.create(_imUser, "ASNReceipt"));

                asnDocuments.add(asn);
            }
        }
        catch (Exception e)
        {
            _imUser.rethrowException(e, true);
        }

        _log.exit();
        return asnDocuments;
    }

    /**
     * Collects, in table order, every item row whose VBELN equals the delivery number, ignoring
     * case.
     */
    protected ArrayList<ASNItem> getASNItems(String ASNNumber) throws AgentryException
    {
        try
        {
            JCO.Table _deliveryItems = _tables.getTable("ET_DELIVERY_ITEMS");
            int numItems = _deliveryItems.getNumRows();
            // The capacity is the size of the whole table, which is an upper bound on the number
            // of matches.
            ArrayList<ASNItem> prodItems = new ArrayList<ASNItem>(numItems);

            for (int j = 0; j < numItems; j++)
            {
                _deliveryItems.setRow(j);
                String itemOrdNum = _deliveryItems.getString("VBELN");

                if (itemOrdNum.equalsIgnoreCase(ASNNumber))
                {
                    ASNItem asnItem = (ASNItem) SAPObjectFactory.create(_imUser.getSAPObject("ASNItem"), new Class[] { User.class }, new Object[] { _imUser });

                    asnItem.init(_imUser, _deliveryItems, _returnUpdateDT);
                    // If an earlier entry equals the new item by equals, it is removed first, so
                    // the later row replaces it at the end of the list.
                    prodItems.remove(asnItem);
                    prodItems.add(asnItem);
                }
            }

            return prodItems;
        }
        catch (Exception e)
        {
            _imUser.rethrowException(e, true);
            return null;
        }
    }

    /**
     * Rebuilds asnReceipts from the rows whose VBELV equals asnNumber, ignoring case; the result
     * is left in the field rather than returned.
     */
    protected void getASNReceipts(String asnNumber, JCO.Table _asnReceipt) throws AgentryException
    {
        _log.entry();
        try
        {
            int numGoodsMvt = _asnReceipt.getNumRows();
            asnReceipts = new ArrayList<ASNReceipt>(numGoodsMvt);

            for (int j = 0; j < numGoodsMvt; j++)
            {
                _asnReceipt.setRow(j);
                String thisOrdNum = _asnReceipt.getString("VBELV");

                if (thisOrdNum.equalsIgnoreCase(asnNumber))
                {
                    ASNReceipt receipt = (ASNReceipt) SAPObjectFactory.create(_imUser.getSAPObject("ASNReceipt"), new Class[] { User.class }, new Object[] { _imUser });

                    receipt.init(asnNumber, _asnReceipt);
                    String message = Ex12nManager.getMessage("ASN_RECEIPT", new Object[] { receipt.MaterialDocument });
                    _log.debug(message);
                    // Uses the same replace-then-append step as getASNItems.
                    asnReceipts.remove(receipt);
                    asnReceipts.add(receipt);
                }
            }
            
            _log.exit(asnReceipts.size());
        }
        catch (Exception e)
        {
            _imUser.rethrowException(e, true);
        }
    }

    /**
     * Splits the matching rows into asnReturns and asnReversals; both lists are recreated on every
     * call, so a delivery with no matching rows leaves both empty.
     */
    protected void getASNReturns(String asnNumber, JCO.Table _asnReceipt) throws AgentryException
    {
        _log.entry();
        try
        {
            int numGoodsMvt = _asnReceipt.getNumRows();
            
            asnReturns = new ArrayList<ASNReceipt>();
            asnReversals = new ArrayList<ASNReceipt>();

            for (int j = 0; j < numGoodsMvt; j++)
            {
                _asnReceipt.setRow(j);
                String thisOrdNum = _asnReceipt.getString("VBELV");

                if (thisOrdNum.equalsIgnoreCase(asnNumber))
                {
                    ASNReceipt receipt = (ASNReceipt) SAPObjectFactory.create(_imUser.getSAPObject("ASNReceipt"), new Class[] { User.class }, new Object[] { _imUser });

                    receipt.init(asnNumber, _asnReceipt);
                    String message = Ex12nManager.getMessage("ASN_RECEIPT", new Object[] { receipt.MaterialDocument });
                    _log.debug(message);

                    // The return-delivery type is evaluated from the user configuration for each
                    // matching row; if it evaluates to X, rows with movement type X are returns
                    // and every other matching row is a reversal.
                    String returnMovementType = _imUser.eval("<<MovementType.ReturnDelivery>>");
                    if (receipt.getMovementType().equals(returnMovementType))
                    {
                        // Handle return delivery
                        asnReturns.remove(receipt);
                        asnReturns.add(receipt);
                    }
                    else
                    {
                        // Handle reversal
                        asnReversals.remove(receipt);
                        asnReversals.add(receipt);
                    }                  
                }
            }
            
            _log.exit(asnReceipts.size());
        }
        catch (Exception e)
        {
            _imUser.rethrowException(e, true);
        }
    }


    /**
     * Creates a hashtable where the key is the delivery number and the value
     * is a string that lists all of the notes for the delivery
     * 
     * @return a hashtable with the delivery number as the key and the notes for the delivery
     *         as the value
     * @throws AgentryException
     */
    protected Hashtable<String, String> getNotes() throws AgentryException
    {
        try
        {
            _log.entry();

            JCO.Table _notes = _tables.getTable("ET_DELIVERY_LONG_TEXT");
            int numNotes = _notes.getNumRows();
            Hashtable<String, String> notes = new Hashtable<String, String>();

            for (int i = 0; i < numNotes; i++)
            {
                _notes.setRow(i);
                String id = _notes.getString("OBJKEY");
                // Rows with a null or empty OBJKEY are skipped because they cannot be tied to a
                // delivery.
                if (id == null || id.length() <= 0)
                    continue;

                // Strip a single leading zero from the id
                String newId = id.replaceFirst("^0", "");

                // Only one zero is dropped: OBJKEY 00123 becomes 0123, which then matches only an
                // ASN whose ID is exactly 0123.
                String note = _notes.getString("TDLINE");
                // Lines are joined in table order for each key, so two rows for key 0123 with
                // texts A and B give 123 mapped to A, a newline, then B.
                if (notes.containsKey(newId))
                {
                    String existingNote = notes.get(newId);
                    note = existingNote + "\n" + note;
                }

                notes.put(newId, note);
            }

            _log.exit();

            // Deliveries with no note row are absent from the table, so processResults leaves
            // their header text unset.
            return notes;
        }
        catch (Exception e)
        {
            _user.rethrowException(e, true);
            return null;
        }
    }
}
