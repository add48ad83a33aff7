/*
 * Builds the selection ranges for a goods-movement fetch call and turns the returned tables into
 * MaterialDocument objects. The constructor reads the user's movement group first and then uses it
 * to choose the MDO name, so setMovementGroup must run before setMDONameFromMovementGroup.
 * setParameters copies low/high pairs from the user's settings into range tables. After the call,
 * processResults walks the header table and, for each header with a non-empty ID, gathers the
 * matching rows from the item and reversal tables through getItems. Every object it creates is
 * initialised with the same update timestamp, taken from the call time, and with notesTable.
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
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocument;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocumentItem;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * This class generates the import parameters required for an "Fetch" call to be
 * executed against SAP, which fetches data objects from SAP.
 * This operation conforms to the JCO API.
 */
public class MaterialDocumentFetchBAPI extends BAPI {

    User                   _imUser      = null;
    /**
     * Call time formatted as text; it is set in processResults before any object is initialised
     * and is handed to every header, item and reversal init.
     */
    private String       returnUpdateDT = "";
    /**
     * Passed to every init call; nothing in this class assigns it, so it stays null here.
     */
    private JCO.Table    notesTable     = null;
    /**
     * Time of the fetch call, used as the returned objects' update timestamp in place of the
     * current clock.
     */
    protected GregorianCalendar _callTime    = null;
    /**
     * Filled from the fetch.MovementGroup expression; an empty value leaves the MDO name
     * untouched.
     */
    protected String     movementGroup  = ""; // only data of this movement group type is sent back

    public MaterialDocumentFetchBAPI(User imUser, GregorianCalendar luTime, GregorianCalendar callTime)
            throws Exception {
    	
        super(imUser, luTime);
        _imUser = imUser;
        _callTime = callTime;
        // Order matters: the MDO name is chosen by comparing movementGroup, so the group must be
        // read first.
        setMovementGroup();
        setMDONameFromMovementGroup();
       
    }

    /**
     * Method overriden from Base class. This sets the import parameters required
     * by the fetch call to the BAPI function
     */
    @Override
    public void setParameters(SAPObject dataOptions) throws AgentryException {
        _log.entry();

        try {
            super.setParameters(dataOptions);
           
            String batchLow = _imUser.getString("fetch.BatchLow");
            String batchHigh = _imUser.getString("fetch.BatchHigh");
            // Each filter is an SAP range row with sign I (include) and option BT (between low and
            // high), fed from a pair of user settings.
            setFilterRange("IT_BATCH_RA", "I", "BT", batchLow, batchHigh);

            String MaterialDocumentNumberLow = _imUser.getString("fetch.MaterialDocumentNumberLow");
            String MaterialDocumentNumberHigh = _imUser.getString("fetch.MaterialDocumentNumberHigh");
            setFilterRange("IT_MAT_DOC_RA", "I", "BT", MaterialDocumentNumberLow, MaterialDocumentNumberHigh);

            String materialLow = _imUser.getString("fetch.MaterialLow");
            String materialHigh = _imUser.getString("fetch.MaterialHigh");
            setFilterRange("IT_MATERIAL_RA", "I", "BT", materialLow, materialHigh);

            String movementTypeLow = _imUser.getString("fetch.MovementTypeLow");
            String movementTypeHigh = _imUser.getString("fetch.MovementTypeHigh");
            setFilterRange("IT_MOVE_TYPE_RA", "I", "BT", movementTypeLow, movementTypeHigh);

            String plantLow = _imUser.getString("fetch.PlantLow");
            String plantHigh = _imUser.getString("fetch.PlantHigh");
            setFilterRange("IT_PLANT_RA", "I", "BT", plantLow, plantHigh);
            
            // The posting-date range is added only when fetch.EnableDates evaluates to a non-empty
            // string, and its bounds come through getHistoryDateString rather than getString,
            // unlike the other ranges.
            if (!_imUser.getString("fetch.EnableDates").equals("")) {
                String postingDateLow = _imUser.getHistoryDateString("fetch.PostingDateLow");
                String postingDateHigh = _imUser.getHistoryDateString("fetch.PostingDateHigh");
                setFilterRange("IT_POSTING_DATE_RA", "I", "BT",	postingDateLow, postingDateHigh);

            }

            String storageLocationLow = _imUser.getString("fetch.StorageLocationLow");
            String storageLocationHigh = _imUser.getString("fetch.StorageLocationHigh");
            setFilterRange("IT_STORAGELOC_RA", "I", "BT", storageLocationLow, storageLocationHigh);

            _log.debug("done");

        } catch (Exception e) {
            _imUser.rethrowException(e, true);
        }
        _log.exit();
    }

    /**
     * Method overriden from Base class. Processes the results returned from SAP.
     * Adds a list of objects of the type upto the caller.
     */
    public ArrayList<SAPObject> processResults() throws AgentryException {
        _log.entry();

        ArrayList<SAPObject> materialdocuments = new ArrayList<SAPObject>();
        try {

            // Two-digit month, day, four-digit year and 24-hour time; this single string is shared
            // by every object built below.
            returnUpdateDT = ConversionUtility.getTimeStampAsString(_callTime, "MM/dd/yyyy HH:mm:ss");

            JCO.Table _materialDocuments = _tables.getTable("ET_GOODSMVT_HEADERS");
            _log.debug("rows returned:{}", _materialDocuments.getNumRows());

            JCO.Table _materialDocumentItems = _tables.getTable("ET_GOODSMVT_ITEMS");
            _log.debug("rows returned:{}", _materialDocumentItems.getNumRows());
            
            JCO.Table _reversals = _tables.getTable("ET_REVERSALS");
            _log.debug("rows returned:{}", _reversals.getNumRows());

            // Each header row becomes one MaterialDocument; setRow moves the table cursor so that
            // init reads that row's fields.
            int numHdrRecs = _materialDocuments.getNumRows();
            for (int i = 0; i < numHdrRecs; i++) {
                _materialDocuments.setRow(i);
                MaterialDocument obj = (MaterialDocument) SAPObjectFactory.create(_imUser.getSAPObject("MaterialDocument"),
                        new Class[] { User.class }, new Object[] { _imUser });
                obj.init(_imUser, _materialDocuments, returnUpdateDT, notesTable);
                obj.setMovementGroup(getMovementGroup());
                String hdrID = obj.getID();
                // Headers whose ID comes back empty are dropped, so the result can hold fewer
                // objects than there are header rows.
                if (!hdrID.equals("")){
                	 _log.trace(obj.asString());

                     String message = Ex12nManager.getMessage("ADDRESSES_FOUND", new Object[]{ obj.ID });
                     _log.trace(message);

                     // Add items
                     ArrayList<MaterialDocumentItem> matDocItems = this.getItems(hdrID, _materialDocumentItems);
                     // getItems scans the whole item table for every header, so 3 headers and 10
                     // item rows mean 30 row visits; the list is then passed to the array factory
                     // together with a new MaterialDocumentItem, and the result is cast to
                     // MaterialDocumentItem[].
                     obj.Items = (MaterialDocumentItem[]) SAPObjectArrayFactory.createSAPObjectArray(matDocItems, SAPObjectFactory.create(_imUser,
                             "MaterialDocumentItem"));
                     
                     // Reversal rows are matched by the same MBLNR+MJAHR key and are also built as
                     // MaterialDocumentItem objects, kept in a separate Reversals array.
                     ArrayList<MaterialDocumentItem> matReversals = this.getItems(hdrID, _reversals);
                     obj.Reversals = (MaterialDocumentItem[]) SAPObjectArrayFactory.createSAPObjectArray(matReversals, SAPObjectFactory.create(_imUser,
                             "MaterialDocumentItem"));
                     
                     materialdocuments.add(obj);
                }
            }
        } catch (Exception e) {
            _imUser.rethrowException(e, true);
        }
        // Logs only the count; the list itself is returned.
        _log.exit(materialdocuments.size());
        return materialdocuments;
    }

    /**
     * This method processes and gets the list of MaterialDocumentItem retrieved from SAP.
     * @param hdrID
     *      The header record INSTANCE ID.
     * @param _goodsMovement
     *      The list of items returned from SAP
     * @return The list of MaterialDocumentItems corresponding to the header record identified
     * by the hdrID
     * @throws AgentryException
     */
    protected ArrayList<MaterialDocumentItem> getItems(String hdrID, JCO.Table _goodsMovement) throws AgentryException {
        try {
            int numItems = _goodsMovement.getNumRows();
            ArrayList<MaterialDocumentItem> goodsMvts = new ArrayList<MaterialDocumentItem>(numItems);
            for (int j = 0; j < numItems; j++) {
                _goodsMovement.setRow(j);
                // The row's header key is the document number field followed by the year field,
                // compared case-insensitively with the header ID, so a match needs the header's
                // getID to produce the same concatenated form.
                String hdrIDAtItem = _goodsMovement.getString("MBLNR") + _goodsMovement.getString("MJAHR");
                if (hdrIDAtItem.equalsIgnoreCase(hdrID)) {
                    MaterialDocumentItem  item = (MaterialDocumentItem) SAPObjectFactory.create(_imUser.getSAPObject("MaterialDocumentItem"), new Class[] {
                            User.class }, new Object[] { _imUser });
                    item.init(_imUser, _goodsMovement, returnUpdateDT, notesTable);
                    // Removing any element equal to item before adding it means that a later row
                    // equal under MaterialDocumentItem.equals replaces the earlier one, at the end
                    // of the list.
                    goodsMvts.remove(item);
                    goodsMvts.add(item);
                }
            }
            return goodsMvts;
        } catch (Exception e) {
            _imUser.rethrowException(e, true);
        }
        // Reached only if rethrowException returns instead of throwing; the caller then gets null.
        return null;
    }

    protected void setMovementGroup() {
        // _imUser is assigned in the constructor before this runs.
        if (_imUser != null) {

            movementGroup = _imUser.eval("<<fetch.MovementGroup>>");
        }
        _log.trace("MovementGroup = " + movementGroup);
    }
    
    protected String getMovementGroup() {
        
        return movementGroup;
    }
    
    public void setMDONameFromMovementGroup() throws Exception {
    	// With no movement group, or with one that matches none of the three configured groups,
    	// the MDO name set by the base constructor is kept.
    	if (!getMovementGroup().isEmpty()) {

	      // Each group is compared with its configured expression, and a match selects the
	      // ReversalFetch setting of the corresponding section.
	      if (getMovementGroup().equals(_imUser.eval("<<MovementGroup.Inbound>>"))) {
	          setMDOName(_imUser.getConfigPropertyValue("INBOUND", "ReversalFetch"));
	          
	      } else if (getMovementGroup().equals(_imUser.eval("<<MovementGroup.Outbound>>"))) {
	          setMDOName(_imUser.getConfigPropertyValue("OUTBOUND", "ReversalFetch"));
	      } else if (getMovementGroup().equals(_imUser.eval("<<MovementGroup.InternalProcess>>"))) {
	          setMDOName(_imUser.getConfigPropertyValue("INTERNALPROCESS", "ReversalFetch"));
	      }
	      _log.trace("DO_ID = " + getMDOName());
    }
	        
    }

   

}
