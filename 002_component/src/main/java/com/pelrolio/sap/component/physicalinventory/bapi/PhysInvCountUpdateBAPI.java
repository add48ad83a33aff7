/*
 * Fills the imports and the count table for posting counts against a physical inventory document
 * that already exists. The constructor has the document load its properties from the user, so the
 * document number, fiscal year and count date are in place before setParameters runs. The counted
 * rows come from PhysicalInventoryCreateBAPI.getCountedMaterials, so only materials with a valid
 * new quantity are sent. processResults returns null, so this call yields no result objects.
 */
package com.pelrolio.sap.component.physicalinventory.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.component.goodsmovement.object.Material;
import com.pelrolio.sap.component.physicalinventory.object.PhysicalInventoryDocument;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Posts the counts of an existing physical inventory document.
 */
public class PhysInvCountUpdateBAPI extends BAPI {

    protected User _imUser = null;
    protected PhysicalInventoryDocument _document = null;

    public PhysInvCountUpdateBAPI(User user, GregorianCalendar lu, PhysicalInventoryDocument doc) throws Exception {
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

            setValue(_imports, "IV_PHYSINVENTORY", _document.getPhysInventory());
            setValue(_imports, "IV_FISCALYEAR", _document.getFiscalYear());
            setValue(_imports, "IV_COUNT_DATE", _document.getCountDate());

            JCO.Table items = _tables.getTable("IT_PHYSINV_COUNT");
            for (Material m : PhysicalInventoryCreateBAPI.getCountedMaterials(_imUser)) {
                items.appendRow();
                // Unlike the create call, each row carries the document item number read from the
                // transaction's Materials entry.
                setValue(items, "ITEM", m.getItem());
                setValue(items, "MATERIAL", m.getMaterial());
                setValue(items, "BATCH", m.getBatch());
                setValue(items, "ENTRY_QNT", m.getNewQuantity());
                setValue(items, "ENTRY_UOM", m.getUOM());
                // A ZeroCount of "1" is sent as "X", and any other value, including an empty one,
                // is sent as an empty string. A null ZeroCount throws here and ends up in
                // rethrowException.
                setValue(items, "ZERO_COUNT", m.getZeroCount().equals("1") ? "X" : "");
            }
        } catch (Exception e) {
            _imUser.rethrowException(e, true);
        }

        _log.exit();
    }

    public ArrayList<SAPObject> processResults() throws AgentryException {
        return null;
    }
}
