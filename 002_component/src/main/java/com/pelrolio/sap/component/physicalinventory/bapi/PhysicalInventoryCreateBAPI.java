/*
 * Sends a physical inventory document that was created on the client and reads back the number it
 * was given. The constructor lets the document load its properties from the user. setParameters
 * copies the header fields into IS_PHYSINV_HEADER and appends one IT_PHYSINV_ITEMS row per counted
 * material. processResults writes EV_PHYSINVENTORY and EV_FISCALYEAR into the same document object
 * and returns it as the only element. getCountedMaterials is package-level so that the count
 * update call can read the same rows.
 */
package com.pelrolio.sap.component.physicalinventory.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.component.goodsmovement.object.Material;
import com.pelrolio.sap.component.physicalinventory.object.PhysicalInventoryDocument;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Creates in SAP a physical inventory document that was created on the client, with its counted materials.
 */
public class PhysicalInventoryCreateBAPI extends BAPI {

    protected User _imUser = null;
    protected PhysicalInventoryDocument _document = null;

    public PhysicalInventoryCreateBAPI(User user, GregorianCalendar lu, PhysicalInventoryDocument doc) throws Exception {
        super(user, lu);
        _imUser = user;
        _document = doc;
        _document.setProperties(_imUser, this);
    }

    @Override
    public void setParameters(SAPObject obj) throws AgentryException {
        _log.entry();

        try {
            super.setParameters(obj);

            JCO.Structure header = _imports.getStructure("IS_PHYSINV_HEADER");
            setValue(header, "PLANT", _document.getPlant());
            setValue(header, "STGE_LOC", _document.getStorageLocation());
            setValue(header, "SPEC_STOCK", _document.getSpecialStockIndicator());
            setValue(header, "PHYS_INV_NO", _document.getPhysInventoryNumber());
            setValue(header, "PHYS_INV_REF", _document.getPhyInvReference());
            setValue(header, "GROUPING_TYPE", _document.getGroupType());

            JCO.Table items = _tables.getTable("IT_PHYSINV_ITEMS");
            // No item number is sent here, only material, batch, quantity, unit and the zero-count
            // flag.
            for (Material m : getCountedMaterials(_imUser)) {
                items.appendRow();
                setValue(items, "MATERIAL", m.getMaterial());
                setValue(items, "BATCH", m.getBatch());
                setValue(items, "ENTRY_QNT", m.getNewQuantity());
                setValue(items, "ENTRY_UOM", m.getUOM());
                // The client's ZeroCount "1" becomes "X", so "1" sends X while "0" or empty sends
                // an empty string. A null ZeroCount would throw and be passed to rethrowException.
                setValue(items, "ZERO_COUNT", m.getZeroCount().equals("1") ? "X" : "");
            }
        } catch (Exception e) {
            _imUser.rethrowException(e, true);
        }

        _log.exit();
    }

    /**
     * The number SAP gave the document.
     */
    public ArrayList<SAPObject> processResults() throws AgentryException {
        // The list is sized for the single document this call returns.
        ArrayList<SAPObject> documents = new ArrayList<SAPObject>(1);

        try {
            // The number is written into the document object given to the constructor, so any
            // caller holding that reference also sees the number SAP assigned. If reading the
            // exports fails, the exception goes to rethrowException and the document is not added.
            _document.setPhysInventory(_exports.getString("EV_PHYSINVENTORY"));
            _document.setFiscalYear(_exports.getString("EV_FISCALYEAR"));
            _log.debug("Created physical inventory document {} {}", _document.getPhysInventory(), _document.getFiscalYear());
            documents.add(_document);
        } catch (Exception e) {
            _imUser.rethrowException(e, true);
        }
        return documents;
    }

    /**
     * The counted materials of the transaction (collection Materials) whose new quantity is valid.
     */
    static ArrayList<Material> getCountedMaterials(User u) throws Exception {
        // The collection size comes back as text and is parsed, so a non-numeric result throws
        // NumberFormatException to the caller. Entries are then read by index through paths such
        // as transaction.Materials.0.Item for the first one.
        int count = Integer.parseInt(u.eval("<<size transaction.Materials>>"));
        ArrayList<Material> materials = new ArrayList<Material>(count);

        for (int i = 0; i < count; i++) {
            String prefix = "transaction.Materials." + i + ".";
            Material m = (Material) SAPObjectFactory.create(u.getSAPObject("Material"), new Class[] { User.class }, new Object[] { u });
            m.setItem(u.getString(prefix + "Item"));
            m.setMaterial(u.getString(prefix + "Material"));
            m.setBatch(u.getString(prefix + "Batch"));
            m.setNewQuantity(u.getString(prefix + "newQuantity"));
            m.setUOM(u.getString(prefix + "UOM"));
            m.setZeroCount(u.getString(prefix + "ZeroCount"));
            // Entries that fail isNewQuantityValid are dropped. The result can therefore be
            // shorter than the collection, or empty, and an empty result sends no item rows at
            // all.
            if (m.isNewQuantityValid()) {
                materials.add(m);
            }
        }
        return materials;
    }
}
