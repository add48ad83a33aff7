/*
 * Sends the pick fetch filters, while parsing stays with the parent class. It sets warehouse,
 * transfer order, queue, group and picking area ranges directly. The sales document bounds pass
 * through ConversionUtility.lPad with width 10 and fill '0'. A shipment type range of "A" is added
 * only when a delivery bound is given.
 */
package com.pelrolio.sap.component.transferorder.bapi;

import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.User;

import java.util.GregorianCalendar;

public class TransferOrderFetchPickBAPI extends TransferOrderFetchBAPI {
    
    /**
     * Hides the parent's FETCHTYPE; getFetchType below returns this value.
     */
    public static final String FETCHTYPE = "PICK";

    public TransferOrderFetchPickBAPI(User u, GregorianCalendar lu) throws Exception {
        super(u, lu);
    }
    
    public String getFetchType() {
        return FETCHTYPE;
    }
    
    /* (non-Javadoc)
     * @see com.pelrolio.sap.component.transferorder.bapi.TransferOrderFetchBAPI#setFilterParameters()
     */
    public void setFilterParameters() throws Exception{
        _log.entry();
        // The warehouse is sent as an "EQ" single value with an empty high bound; the remaining
        // ranges are sent without the blank check that the parent's addFilterRange applies.
        setFilterRange("IT_WAREHOUSE_RA", "I", "EQ", _user.getString("fetch.WarehouseNum"),"");
        setFilterRange("IT_TRANSFER_ORDER_RA", "I", "BT", _user.getString("fetch.transferNumberLow"), _user.getString("fetch.transferNumberHigh"));
        setFilterRange("IT_QUEUE_RA", "I", "BT", _user.getString("fetch.queueNameLow").toUpperCase(), _user.getString("fetch.queueNameHigh").toUpperCase());
        setFilterRange("IT_GROUP_RA", "I", "BT", _user.getString("fetch.groupLow"), _user.getString("fetch.groupHigh"));
        setFilterRange("IT_PICKING_AREA_RA", "I", "BT", _user.getString("fetch.pickAreaLow"), _user.getString("fetch.pickAreaHigh"));
        
        // Sales document
        String salesDocumentLow = _user.getString("fetch.salesDocumentLow");
        String salesDocumentHigh = _user.getString("fetch.salesDocumentHigh");
        
        // Only non-null, non-empty sales document bounds are padded; a blank bound is passed on as
        // it is.
        if( salesDocumentLow != null && !salesDocumentLow.equals("") )
        {
            salesDocumentLow = ConversionUtility.lPad(salesDocumentLow,10,'0');
        }
        
        if( salesDocumentHigh != null && !salesDocumentHigh.equals("") )
        {
            salesDocumentHigh = ConversionUtility.lPad(salesDocumentHigh,10,'0');
        }
        
        setFilterRange("IT_SALES_DOC_RA", "I", "BT",salesDocumentLow,salesDocumentHigh);
        
        // Delivery Number
        String deliveryNumberLow = _user.getString("fetch.deliveryNumberLow");
        String deliveryNumberHigh = _user.getString("fetch.deliveryNumberHigh");
        
        // Set delivery number
        setFilterRange("IT_DELIVERY_RA", "I", "BT", deliveryNumberLow, deliveryNumberHigh);

        boolean setShipmentType = false;
        
        // Either bound being non-empty is enough. Example: low "" and high "80001234" still sets
        // the flag.
        if( deliveryNumberLow != null && !deliveryNumberLow.equals("")  )
        {
            setShipmentType = true;
        }

        if( deliveryNumberHigh != null && !deliveryNumberHigh.equals("") )
        {
            setShipmentType = true;
        }

        // If either of the above values are set, set the shipment type range
        // to 'A'
        if( setShipmentType )
        {
            // Shipment type
            setFilterRange("IT_SHIPMENT_TYPE_RA", "I", "BT", "A", "");
        }

        _log.debug("done");
        _log.exit();
    }
    
    
}
