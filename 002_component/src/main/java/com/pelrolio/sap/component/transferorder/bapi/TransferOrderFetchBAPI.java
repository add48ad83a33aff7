/*
 * Builds filter ranges for a transfer order fetch from the user's "fetch.*" settings, then turns
 * the returned header and item tables into TransferOrder objects. setParameters runs the base
 * setup and then setFilterParameters, which subclasses override to send a different set of ranges.
 * processResults reads the two tables, groups every item row by transfer order number, and then
 * creates one TransferOrder per header row, handing each one the whole item map. Exceptions from
 * either phase are passed to _user.rethrowException with true.
 */
package com.pelrolio.sap.component.transferorder.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.AbstractFetchBAPI;
import com.pelrolio.sap.component.transferorder.object.TransferOrder;
import com.pelrolio.sap.component.transferorder.object.TransferOrderItem;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class TransferOrderFetchBAPI extends AbstractFetchBAPI {
   
    /**
     * Returned by getFetchType; each subclass declares its own FETCHTYPE that hides this one, and
     * overrides getFetchType so an instance reports its subclass's value.
     */
    public static final String FETCHTYPE = "TRANSFERORDER";

    public TransferOrderFetchBAPI(User u, GregorianCalendar lu) throws Exception {
        super(u, lu);
        // Called after super(u, lu); no subclass calls setCallTime itself, so they all get it
        // through this constructor.
        setCallTime(u);
    }

    @Override
    public void setParameters(SAPObject obj) throws Exception {
        // Filters are added only after the base parameters are set, and because
        // setFilterParameters is overridable, a subclass's filter set replaces this one without
        // changing this method.
        try {
            super.setParameters(obj);
            setFilterParameters();
        } catch (Exception e) {
            _user.rethrowException(e, true);
        }
    }
    
    
    /**
     * Every range here goes through addFilterRange, so any range whose low value is blank after
     * trimming is left out of the request.
     */
    public void setFilterParameters() throws Exception{
        _log.entry();
        // The warehouse is sent with an empty high bound.
        addFilterRange("IT_WAREHOUSE_RA", _user.getString("fetch.WarehouseNum"),"");
        addFilterRange("IT_TRANSFER_ORDER_RA", _user.getString("fetch.transferNumberLow"), _user.getString("fetch.transferNumberHigh"));
        addFilterRange("IT_DELIVERY_RA", _user.getString("fetch.deliveryNumberLow"), _user.getString("fetch.deliveryNumberHigh"));
        // Queue names are upper-cased before addFilterRange trims them.
        addFilterRange("IT_QUEUE_RA", _user.getString("fetch.queueNameLow").toUpperCase(), _user.getString("fetch.queueNameHigh").toUpperCase());
        addFilterRange("IT_STAGING_AREA_WH_RA", _user.getString("fetch.stagingAreaLow"), _user.getString("fetch.stagingAreaHigh"));
        addFilterRange("IT_MATERIAL_DOC_RA", _user.getString("fetch.materialDocumentLow"), _user.getString("fetch.materialDocumentHigh"));
        addFilterRange("IT_MATERIAL_DOC_YEAR_RA", _user.getString("fetch.materialDocumentYearLow"), _user.getString("fetch.materialDocumentYearHigh"));
        addFilterRange("IT_PURCHASING_DOC_RA", _user.getString("fetch.PONumLow"), _user.getString("fetch.PONumHigh"));
        addFilterRange("IT_GROUP_RA", _user.getString("fetch.groupLow"), _user.getString("fetch.groupHigh"));
        addFilterRange("IT_PICKING_AREA_RA", _user.getString("fetch.pickAreaLow"), _user.getString("fetch.pickAreaHigh"));
        addFilterRange("IT_SALES_DOC_RA", _user.getString("fetch.salesDocumentLow"), _user.getString("fetch.salesDocumentHigh"));
        addFilterRange("IT_SOURCE_ST_TYPE_RA", _user.getString("fetch.sourceStorageTypeLow"), _user.getString("fetch.sourceStorageTypeHigh"));
        addFilterRange("IT_DESTINATION_ST_TYPE_RA", _user.getString("fetch.destinationStorageTypeLow"), _user.getString("fetch.destinationStorageTypeHigh"));
        _log.debug("done");
        _log.exit();
    }
    

    public ArrayList<SAPObject> processResults() throws AgentryException {
        _log.entry();
        ArrayList<SAPObject> transferOrderArray = new ArrayList<SAPObject>();
        // Items are parsed before headers because parseHeader needs the finished item map.
        try {
            JCO.Table headerTable = 
                _tables.getTable("ET_TRANSFERORDER_HEADER");
            JCO.Table itemTable = 
                _tables.getTable("ET_TRANSFERORDER_ITEMS");
            _log.debug("rows returned:{}", headerTable.getNumRows());
            _log.debug("items returned:{}", itemTable.getNumRows());
            HashMap<String,List<TransferOrderItem>>itemHashMap = parseItems(itemTable);
            transferOrderArray = parseHeader(itemHashMap, headerTable);

        } catch (Exception e) {
            _user.rethrowException(e, true);
        }
        // The list is assigned only after parseHeader returns, so if an exception reaches
        // rethrowException and that call returns, the empty list created above is returned.
        _log.exit(transferOrderArray.size());
        return transferOrderArray;
    }
    
    /**
     * Both bounds are trimmed, and the range is sent only when the trimmed low value is non-empty;
     * the high value may be empty. Example: low " 100 " and high "" gives setFilterRange(table,
     * "I", "BT", "100", ""), while low "" and high "200" adds nothing. Callers must pass non-null
     * strings, because trim is called on both.
     */
    protected void addFilterRange(String tableName, String lowProperty, String highProperty) {
        String low = lowProperty.trim();
        String high = highProperty.trim();
        if (!low.isEmpty()){
            setFilterRange(tableName, "I", "BT", low, high);
        }
    }
    
    
    protected ArrayList<SAPObject> parseHeader(HashMap<String,List<TransferOrderItem>>itemHashMap, JCO.Table headerTable) throws Exception {
        ArrayList<SAPObject> headerList = new ArrayList<SAPObject>();
        
        // The isEmpty check is needed because the do-while reads the current row before its first
        // nextRow call; nextRow returning false ends the loop after the last row.
        if (!headerTable.isEmpty()){
            do{
                TransferOrder transferOrder = (TransferOrder)SAPObjectFactory.create("TransferOrder");
                transferOrder.setProperties(headerTable);
                // Each order receives the full item map, not a list picked out for it.
                transferOrder.setItems(itemHashMap);
                headerList.add(transferOrder);
            }while (headerTable.nextRow());
        }
        return headerList;
    }
    
    protected HashMap<String,List<TransferOrderItem>> parseItems(JCO.Table itemTable) throws Exception {
        HashMap<String,List<TransferOrderItem>>itemHashMap = new HashMap<String,List<TransferOrderItem>>();
        
        // Items are keyed by getTransferOrderNumber, and each key's LinkedList keeps the table
        // order. Example: rows for orders 1, 1 and 2 give {1: [first, second], 2: [third]}.
        if (!itemTable.isEmpty()){
            do{
                TransferOrderItem transferOrderItem =(TransferOrderItem) SAPObjectFactory.create("TransferOrderItem");
                transferOrderItem.setProperties(itemTable);
                List<TransferOrderItem> itemList = itemHashMap.get(transferOrderItem.getTransferOrderNumber());
                if (itemList==null){
                    itemList = new LinkedList<TransferOrderItem>();
                    itemHashMap.put(transferOrderItem.getTransferOrderNumber(),itemList);
                }
                itemList.add(transferOrderItem);
            }while (itemTable.nextRow());
        }
        return itemHashMap;
    }
    
    public String getFetchType() {
        return FETCHTYPE;
    }
}
