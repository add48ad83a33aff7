package com.pelrolio.sap.component.physicalinventory.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectArrayFactory;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.component.goodsmovement.object.Material;
import com.pelrolio.sap.component.physicalinventory.object.PhysicalInventoryDocument;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Fetches the physical inventory documents (ET_PHYSINV_HEADER) with their items (ET_PHYSINV_ITEMS).
 */
public class PhysicalInventoryFetchBAPI extends BAPI {

    protected User _imUser = null;
    protected GregorianCalendar _callTime = null;
    /**
     * Filled in processResults and passed to every document built in the same call, so all
     * documents from one fetch share the same stamp.
     */
    private String _returnUpdateDT = "";

    public PhysicalInventoryFetchBAPI(User user, GregorianCalendar lu, GregorianCalendar callTime) throws Exception {
        super(user, lu);
        _imUser = user;
        _callTime = callTime;
    }

    @Override
    public void setParameters(SAPObject obj) throws AgentryException {
        _log.entry();

        try {
            super.setParameters(obj);
            setFilterRange("IT_PLANT_RA", "I", "BT", _imUser.getString("fetch.PlantLow"), _imUser.getString("fetch.PlantHigh"));
            setFilterRange("IT_STORAGELOC_RA", "I", "BT", _imUser.getString("fetch.StorageLocationLow"),
                    _imUser.getString("fetch.StorageLocationHigh"));
            _log.debug("done");
        } catch (Exception e) {
            _imUser.rethrowException(e, true);
        }

        _log.exit();
    }

    public ArrayList<SAPObject> processResults() throws AgentryException {
        _log.entry();

        ArrayList<SAPObject> documents = new ArrayList<SAPObject>();

        try {
            // The stamp is taken from the time passed to the constructor, not from the moment
            // results arrive, and is formatted as MM/dd/yyyy HH:mm:ss, for example 14:05:00 in
            // 24-hour time.
            _returnUpdateDT = ConversionUtility.getTimeStampAsString(_callTime, "MM/dd/yyyy HH:mm:ss");

            JCO.Table headers = _tables.getTable("ET_PHYSINV_HEADER");
            _log.debug("rows returned:{}", headers.getNumRows());
            JCO.Table items = _tables.getTable("ET_PHYSINV_ITEMS");
            _log.debug("items returned:{}", items.getNumRows());

            for (int i = 0; i < headers.getNumRows(); i++) {
                // The header row must be set before init, because init reads the table's current
                // row.
                headers.setRow(i);
                PhysicalInventoryDocument doc = (PhysicalInventoryDocument) SAPObjectFactory.create(
                        _imUser.getSAPObject("PhysicalInventoryDocument"), new Class[] { User.class }, new Object[] { _imUser });
                doc.init(_imUser, headers, _returnUpdateDT, null);

                // A header that yields an empty ID is skipped along with its items.
                if (!doc.getID().equals("")) {
                    // getItems scans the whole item table once per header, so the work grows with
                    // headers times items. It moves the item table's row pointer but never the
                    // header table's.
                    ArrayList<Material> materials = getItems(doc, items);
                    // The collected list is turned into a typed Material array. A freshly created
                    // Material is passed as the element type.
                    doc.setMaterials((Material[]) SAPObjectArrayFactory.createSAPObjectArray(materials,
                            SAPObjectFactory.create(_imUser, "Material")));
                    documents.add(doc);
                }
            }
        } catch (Exception e) {
            _imUser.rethrowException(e, true);
        }

        _log.exit(documents.size());
        return documents;
    }

    /**
     * The item rows of the given document (same IBLNR and GJAHR).
     */
    protected ArrayList<Material> getItems(PhysicalInventoryDocument doc, JCO.Table items) throws Exception {
        ArrayList<Material> materials = new ArrayList<Material>();

        for (int j = 0; j < items.getNumRows(); j++) {
            items.setRow(j);
            // Both keys have to match, because the same IBLNR can appear again under a different
            // GJAHR, and those rows must not be merged into this document.
            if (items.getString("IBLNR").equals(doc.getPhysInventory()) && items.getString("GJAHR").equals(doc.getFiscalYear())) {
                Material m = (Material) SAPObjectFactory.create(_imUser.getSAPObject("Material"), new Class[] { User.class },
                        new Object[] { _imUser });
                m.setPhysInventoryDocNum(items.getString("IBLNR"));
                m.setFiscalYear(items.getString("GJAHR"));
                m.setItem(items.getString("ZEILI"));
                // The item ID joins the document number, the fiscal year and the item number with
                // no separator, so document 100000001 with item 001 gives 100000001, then the
                // year, then 001.
                m.setID(m.getPhysInventoryDocNum() + m.getFiscalYear() + m.getItem());
                // The material column is resolved through getFieldName for the key FETCH.MATNR,
                // the same lookup the reservation items use.
                m.setMaterial(items.getString(m.getFieldName(m.getClass(), "FETCH.MATNR")));
                m.setPlant(items.getString("WERKS"));
                m.setStorageLocation(items.getString("LGORT"));
                m.setBatch(items.getString("CHARG"));
                m.setQuantity(items.getString("MENGE"));
                m.setUOM(items.getString("MEINS"));
                // XNULL, XZAEL and XDIFF are stored as read. There is no conversion like the "1"
                // to "X" mapping that the create and update calls apply on the way out.
                m.setZeroCount(items.getString("XNULL"));
                m.setCounted(items.getString("XZAEL"));
                m.setPosted(items.getString("XDIFF"));
                materials.add(m);
            }
        }
        return materials;
    }
}
