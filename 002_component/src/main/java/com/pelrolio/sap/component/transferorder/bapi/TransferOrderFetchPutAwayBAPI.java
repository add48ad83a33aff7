/*
 * Sends the put-away fetch filters, while parsing stays with the parent class. It sets warehouse,
 * transfer order, queue, staging area, material document and year, and group ranges directly. PO
 * numbers go into the requirement number range, with requirement type "B" added only when a PO
 * bound is given. Delivery numbers get shipment type "E" on the same condition.
 */
package com.pelrolio.sap.component.transferorder.bapi;

import com.pelrolio.sap.User;

import java.util.GregorianCalendar;

public class TransferOrderFetchPutAwayBAPI extends TransferOrderFetchBAPI {

    /**
     * Hides the parent's FETCHTYPE; getFetchType below returns this value.
     */
    public static final String FETCHTYPE = "PUTAWAY";

    public TransferOrderFetchPutAwayBAPI(User u, GregorianCalendar lu) throws Exception {
        super(u, lu);
    }

    public String getFetchType() {
        return FETCHTYPE;
    }

    public void setFilterParameters() throws Exception {
        _log.entry();
        // The warehouse is sent as an "EQ" single value with an empty high bound; the other ranges
        // are sent even when their bounds are blank.
        setFilterRange("IT_WAREHOUSE_RA", "I", "EQ", _user.getString("fetch.WarehouseNum"),"");
        setFilterRange("IT_TRANSFER_ORDER_RA", "I", "BT", _user.getString("fetch.transferNumberLow"), _user.getString("fetch.transferNumberHigh"));
        setFilterRange("IT_QUEUE_RA", "I", "BT", _user.getString("fetch.queueNameLow").toUpperCase(), _user.getString("fetch.queueNameHigh").toUpperCase());
        setFilterRange("IT_STAGING_AREA_WH_RA", "I","BT", _user.getString("fetch.stagingAreaLow"), _user.getString("fetch.stagingAreaHigh"));
        setFilterRange("IT_MATERIAL_DOC_RA", "I", "BT", _user.getString("fetch.materialDocumentLow"), _user.getString("fetch.materialDocumentHigh"));
        setFilterRange("IT_MATERIAL_DOC_YEAR_RA", "I", "BT",  _user.getString("fetch.materialDocumentYearLow"), _user.getString("fetch.materialDocumentYearHigh"));
        
        // PO number
        
        String poNumLow = _user.getString("fetch.PONumLow");
        String poNumHigh = _user.getString("fetch.PONumHigh");
        // Set when either PO bound is non-null and non-empty. Example: low "4500000001" with high
        // "" sets it.
        boolean setRequiremnetType = false;
        
        if( poNumLow != null && !poNumLow.equals("") )
        {
            setRequiremnetType = true;
        }
        
        if( poNumHigh != null && !poNumHigh.equals("") )
        {
            setRequiremnetType = true;
        }
        
        // PO bounds go to IT_REQUIREMENT_NUMBER_RA rather than the IT_PURCHASING_DOC_RA range the
        // parent uses, and are sent even when blank.
        setFilterRange("IT_REQUIREMENT_NUMBER_RA", "I", "BT", poNumLow,poNumHigh);

        // The requirement type range is only added alongside a PO bound, with "B" as low and an
        // empty high.
        if( setRequiremnetType )
        {
            // Requirement type
            setFilterRange("IT_REQUIREMENT_TYPE_RA","I", "BT","B","");
        }
        
        // Inbound delivery number
        
        String deliveryNumberLow = _user.getString("fetch.deliveryNumberLow");
        String deliveryNumberHigh = _user.getString("fetch.deliveryNumberHigh");
        
        boolean setShipmentType = false;
        
        if( deliveryNumberLow != null && !deliveryNumberLow.equals(""))
        {
            setShipmentType = true;
        }
        
        if( deliveryNumberHigh != null && !deliveryNumberHigh.equals("") )
        {
            setShipmentType = true;
        }
        
        // The delivery range is always sent; only the shipment type range below depends on a
        // delivery bound being present.
        setFilterRange("IT_DELIVERY_RA","I","BT",deliveryNumberLow,deliveryNumberHigh);
        
        if( setShipmentType )
        {
            // Shipment type
            setFilterRange("IT_SHIPMENT_TYPE_RA","I", "BT", "E", "");
        }
        
        // The group range is set last, after the conditional ranges; it does not depend on them.
        setFilterRange("IT_GROUP_RA","I", "BT", _user.getString("fetch.groupLow"), _user.getString("fetch.groupHigh"));
        
        _log.debug("done");
        _log.exit();
    }
}
