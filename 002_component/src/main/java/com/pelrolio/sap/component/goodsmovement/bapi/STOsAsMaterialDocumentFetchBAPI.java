/*
 * Fetches stock transport orders and returns each one as a GoodsMovementDocument. setParameters
 * turns the user's fetch properties into range filters before the call. processResults reads
 * ET_PO_HEADER and, for each header row, collects items from ET_PO_ITEMS and issues from
 * ET_PO_ISSUES whose EBELN matches the document ID, ignoring case. Each item is then filled
 * further from ET_PO_SCHEDULE rows that match its document and item number. The read class in this
 * document keeps all of the result handling and changes only the filters.
 */
package com.pelrolio.sap.component.goodsmovement.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.component.goodsmovement.object.Component;
import com.pelrolio.sap.component.goodsmovement.object.GoodsMovementDocument;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocumentItem;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class STOsAsMaterialDocumentFetchBAPI
    extends BAPI {
    public STOsAsMaterialDocumentFetchBAPI(User user, GregorianCalendar lu) throws Exception {
        super(user, lu);
    }

    @Override
    public void setParameters(SAPObject obj)
        throws AgentryException {
        _log.entry();

        try {
            // The parent's parameters are set first, and then the ranges below are added.
            super.setParameters(obj);

            // The date range is added only when the flag is X, in either case; any other value
            // leaves delivery dates unfiltered.
            if (_user.getString("fetch.EnableDeliveryDate").equalsIgnoreCase("X")) {
                // The user expression formats the date as year, month and day digits, giving the
                // form the range expects.
                String deliveryDateFrom = _user.eval("<<fetch.DeliveryDateFrom format=\"%Y%m%d\">>");
                String deliveryDateTo = _user.eval("<<fetch.DeliveryDateTo format=\"%Y%m%d\">>");
                // A result of 00000101 becomes an empty bound, so the range is open on that side.
                if (deliveryDateFrom.equals("00000101")) {
                    deliveryDateFrom = "";
                }
                if (deliveryDateTo.equals("00000101")) {
                    deliveryDateTo = "";
                }
                // BT puts both bounds in one row: an empty upper bound with a set lower bound
                // still goes in as a between range.
                this.setFilterRange("IT_DELIVERY_DATE_RA", "I", "BT", deliveryDateFrom, deliveryDateTo);
            }

            // Same handling as the delivery date, for the document date range.
            if (_user.getString("fetch.EnableDocumentDate").equalsIgnoreCase("X")) {
                String documentDateFrom = _user.eval("<<fetch.DocumentDateFrom format=\"%Y%m%d\">>");
                String documentDateTo = _user.eval("<<fetch.DocumentDateTo format=\"%Y%m%d\">>");
                if (documentDateFrom.equals("00000101")) {
                    documentDateFrom = "";
                }
                if (documentDateTo.equals("00000101")) {
                    documentDateTo = "";
                }
                this.setFilterRange("IT_DOC_DATE_RA", "I", "BT", documentDateFrom, documentDateTo);
            }

            String materialFrom = _user.getString("fetch.MaterialFrom");
            String materialTo = _user.getString("fetch.MaterialTo");
            // The material range is always added, even when both bounds are empty.
            this.setFilterRange("IT_MATERIAL_RA", "I", "BT", materialFrom, materialTo);

            if (_user.getString("fetch.OpenItemsOnly").equalsIgnoreCase("X")) {
                // The value sent is the flag itself, which the check above makes X or x.
                setFilterRange("IT_ITEMS_OPEN_FOR_RECEIPT_RA", "I", "EQ", _user.getString("fetch.OpenItemsOnly"), "");
            }

            String stockTransportOrderFrom = _user.getString("fetch.StockTransportOrderFrom");
            String stockTransportOrderTo = _user.getString("fetch.StockTransportOrderTo");
            // The STO number, storage location and supplying plant ranges are always added, in the
            // same way as material.
            this.setFilterRange("IT_PO_NUMBER_RA", "I", "BT", stockTransportOrderFrom, stockTransportOrderTo);

            String storageLocationFrom = _user.getString("fetch.StorageLocationFrom");
            String storageLocationTo = _user.getString("fetch.StorageLocationTo");
            this.setFilterRange("IT_STGE_LOC_RA", "I", "BT", storageLocationFrom, storageLocationTo);

            String supplyingPlantFrom = _user.getString("fetch.SupplyingPlantFrom");
            String supplyingPlantTo = _user.getString("fetch.SupplyingPlantTo");
            this.setFilterRange("IT_SUPPL_PLNT_RA", "I", "BT", supplyingPlantFrom, supplyingPlantTo);

            _log.debug("done");
        }
        catch (Exception e) {
            _user.rethrowException(e, true);
        }

        _log.exit();
    }

    public ArrayList< ? extends SAPObject> processResults()
        throws AgentryException {
        _log.entry();

        ArrayList<SAPObject> goodsMovementDocs = new ArrayList<SAPObject>();

        try {
            // Get the goods movement/STO headers
            JCO.Table stoHeaderTbl = _tables.getTable("ET_PO_HEADER");
            // The three child tables are fetched once and passed down, so each helper reads the
            // same table object.
            _log.debug("ET_PO_HEADER Rows Returned: {}", new Object[] { new Integer(stoHeaderTbl.getNumRows()) });

            // Get the sto items
            JCO.Table stoItemsTbl = _tables.getTable("ET_PO_ITEMS");
            _log.debug("ET_PO_ITEMS Rows Returned: {}", new Object[] { new Integer(stoItemsTbl.getNumRows()) });

            // Get the GI/GRs
            JCO.Table stoIssuesTbl = _tables.getTable("ET_PO_ISSUES");
            _log.debug("ET_PO_ISSUES Rows Returned: {}", new Object[] { new Integer(stoIssuesTbl.getNumRows()) });

            JCO.Table stoScheduleTbl = _tables.getTable("ET_PO_SCHEDULE");
            _log.debug("ET_PO_SCHEDULE Rows Returned: {}", new Object[] { new Integer(stoScheduleTbl.getNumRows()) });

            // One document per header row; unlike the reservation fetch, no header is skipped for
            // an empty ID.
            int totalSTOs = stoHeaderTbl.getNumRows();
            for (int i = 0; i < totalSTOs; i++) {
                stoHeaderTbl.setRow(i);
                GoodsMovementDocument goodsMovementDoc =
                    (GoodsMovementDocument)
                    SAPObjectFactory.create(_user.getSAPObject("GoodsMovementDocument"), new Class[] { User.class },
                                            new Object[] { _user });
                // setProperties reads the header row selected just above.
                goodsMovementDoc.setProperties(stoHeaderTbl);
                _log.trace("STO = {}", new Object[] { goodsMovementDoc.getID() });
                // getItems moves the cursor of the items table only, so the header row stays
                // selected.
                ArrayList<Component> items = getItems(goodsMovementDoc.getID(), stoItemsTbl);
                // Lists become typed arrays sized to their contents; a header with no matches gets
                // empty arrays.
                goodsMovementDoc.setItems(items.toArray(new Component[items.size()]));
                ArrayList<MaterialDocumentItem> materialDocItems = getIssues(goodsMovementDoc.getID(), stoIssuesTbl);
                goodsMovementDoc.setIssues(materialDocItems.toArray(new MaterialDocumentItem[materialDocItems.size()]));
                goodsMovementDocs.add(goodsMovementDoc);
            }
        }
        catch (Exception e) {
            _user.rethrowException(e, true);
        }

        _log.exit(new Integer(goodsMovementDocs.size()));
        return goodsMovementDocs;
    }

    /**
     * Returns the items whose EBELN equals the document ID, ignoring case, with no duplicate
     * removal. On a failure the exception is rethrown through the user, so the partial list is not
     * returned.
     */
    protected ArrayList<Component> getItems(String stoDocID, JCO.Table stoItemsTbl)
        throws AgentryException {
        int totalItems = stoItemsTbl.getNumRows();
        ArrayList<Component> components = new ArrayList<Component>(totalItems);

        try {
            String itemStoDocID = "";
            for (int i = 0; i < totalItems; i++) {
                stoItemsTbl.setRow(i);
                itemStoDocID = stoItemsTbl.getString("EBELN");

                if (itemStoDocID.equalsIgnoreCase(stoDocID)) {
                    Component item =
                        (Component)
                        SAPObjectFactory.create(_user.getSAPObject("Component"), new Class[] { User.class }, new Object[] { _user });
                    item.setSTOItemProperties(stoItemsTbl);
                    // Must come after setSTOItemProperties, since the schedule match uses the
                    // item's document and item number.
                    setItemPropertiesFromScheduleTbl(item);

                    components.add(item);
                }
            }
        }
        catch (Exception e) {
            _user.rethrowException(e, true);
        }

        return components;
    }

    /**
     * Applies, in row order, every schedule row whose EBELN equals the item's document exactly and
     * whose EBELP, with leading zeros removed, equals the item number; for example EBELP 00010
     * becomes 10 and matches item 10. The table is fetched and logged again for each item, and the
     * whole table is scanned each time.
     */
    public void setItemPropertiesFromScheduleTbl(Component item)
        throws Exception {
        _log.entry();

        JCO.Table stoScheduleTbl = _tables.getTable("ET_PO_SCHEDULE");
        _log.debug("ET_PO_SCHEDULE Rows Returned: {}", new Object[] { new Integer(stoScheduleTbl.getNumRows()) });

        int totalRecords = stoScheduleTbl.getNumRows();

        String matDocID = "";
        String itemID = "";

        for (int i = 0; i < totalRecords; i++) {
            stoScheduleTbl.setRow(i);
            matDocID = stoScheduleTbl.getString("EBELN");
            itemID = SAPObject.removeLeadingZeros(stoScheduleTbl.getString("EBELP"));

            if (matDocID.equals(item.getMaterialDocument()) && itemID.equals(item.getItem())) {
                item.setSTOItemPropertiesFromScheduleTbl(stoScheduleTbl);
            }
        }

        _log.exit();
    }

    /**
     * Returns the issues whose EBELN matches the document ID, ignoring case, each filled through
     * setPropertiesForSTO; errors are handled as in getItems.
     */
    protected ArrayList<MaterialDocumentItem> getIssues(String stoDocID, JCO.Table stoIssuesTbl)
        throws AgentryException {
        int totalIssues = stoIssuesTbl.getNumRows();
        ArrayList<MaterialDocumentItem> issues = new ArrayList<MaterialDocumentItem>(totalIssues);

        try {
            String issueStoDocID = "";
            for (int i = 0; i < totalIssues; i++) {
                stoIssuesTbl.setRow(i);
                issueStoDocID = stoIssuesTbl.getString("EBELN");

                if (issueStoDocID.equalsIgnoreCase(stoDocID)) {
                    MaterialDocumentItem issue =
                        (MaterialDocumentItem)
                        SAPObjectFactory.create(_user.getSAPObject("MaterialDocumentItem"), new Class[] { User.class },
                                                new Object[] { _user });
                    issue.setPropertiesForSTO(stoIssuesTbl);

                    issues.add(issue);
                }
            }
        }
        catch (Exception e) {
            _user.rethrowException(e, true);
        }

        return issues;
    }
}
