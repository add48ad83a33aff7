/*
 * Sends the bin-to-bin fetch filters, while parsing stays with the parent class. Unlike the
 * parent, it calls setFilterRange directly, so every range is sent even when its bounds are blank.
 * It also adds source and destination storage bin ranges, both upper-cased.
 */
package com.pelrolio.sap.component.transferorder.bapi;

import com.pelrolio.sap.User;

import java.util.GregorianCalendar;

public class TransferOrderFetchBinToBinBAPI extends TransferOrderFetchBAPI {
    
    /**
     * Hides the parent's FETCHTYPE; getFetchType below returns this value.
     */
    public static final String FETCHTYPE = "BINTOBIN";

    public TransferOrderFetchBinToBinBAPI(User u, GregorianCalendar lu) throws Exception {
        super(u, lu);
    }
    
    public String getFetchType() {
        return FETCHTYPE;
    }
    
    
    /**
     * Replaces the parent's filter set entirely and does not call super, so delivery, staging
     * area, material document, PO, picking area and sales document ranges are not sent for this
     * type.
     */
    public void setFilterParameters() throws Exception{
        _log.entry();
        // The warehouse is sent as an "EQ" single value with an empty high bound.
        setFilterRange("IT_WAREHOUSE_RA", "I", "EQ", _user.getString("fetch.WarehouseNum"),"");
        setFilterRange("IT_TRANSFER_ORDER_RA", "I", "BT", _user.getString("fetch.transferNumberLow"), _user.getString("fetch.transferNumberHigh"));
        setFilterRange("IT_QUEUE_RA", "I", "BT", _user.getString("fetch.queueNameLow").toUpperCase(), _user.getString("fetch.queueNameHigh").toUpperCase());
        setFilterRange("IT_GROUP_RA", "I", "BT", _user.getString("fetch.groupLow"), _user.getString("fetch.groupHigh"));
        setFilterRange("IT_SOURCE_ST_TYPE_RA", "I", "BT", _user.getString("fetch.sourceStorageTypeLow"), _user.getString("fetch.sourceStorageTypeHigh"));
        setFilterRange("IT_DESTINATION_ST_TYPE_RA", "I", "BT", _user.getString("fetch.destinationStorageTypeLow"), _user.getString("fetch.destinationStorageTypeHigh"));
        
        // Source storage bin
        String sourceStoragebinLow = _user.getString("fetch.SourceStorageBinLow");
        String sourceStoragebinHigh = _user.getString("fetch.SourceStorageBinHigh");
        
        // convert the values to upper case
        if( sourceStoragebinLow != null && !sourceStoragebinLow.equals("") )
        {
            sourceStoragebinLow = sourceStoragebinLow.toUpperCase();
        }
        
        if( sourceStoragebinHigh != null && !sourceStoragebinHigh.equals("") )
        {
            sourceStoragebinHigh = sourceStoragebinHigh.toUpperCase();
        }
        
        // Sent even when both bin bounds are empty or null.
        setFilterRange("IT_SOURCE_ST_BIN_RA", "I", "BT", sourceStoragebinLow,sourceStoragebinHigh);
        
        // Destination storage bin
        
        String destinationStorageBinLow = _user.getString("fetch.DestinationStorageBinLow");
        String destinationStorageBinHigh = _user.getString("fetch.DestinationStorageBinHigh");
        
        // convert the values to upper case
        if( destinationStorageBinLow != null && !destinationStorageBinLow.equals("") )
        {
            destinationStorageBinLow = destinationStorageBinLow.toUpperCase();
        }
        
        if( destinationStorageBinHigh != null && !destinationStorageBinHigh.equals("") )
        {
            destinationStorageBinHigh = destinationStorageBinHigh.toUpperCase();
        }
        
        setFilterRange("IT_DESTINATION_ST_BIN_RA", "I", "BT", destinationStorageBinLow,destinationStorageBinHigh);
        
        
        _log.debug("done");
        _log.exit();
    }
            
    
}
