package com.pelrolio.sap.component.goodsmovement.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocument;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocumentItem;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * This class generates the import parameters for a "Delete" call to be executed
 * against SAP, which deletes the data object. This operation conforms to the
 * JCO API.
 */
public class MaterialDocumentDeleteBAPI extends BAPI {
    User                _imUser              = null;
    public MaterialDocument     _materialDocument     = null;
    public MaterialDocumentItem   _materialDocumentItem = null;

    public MaterialDocumentDeleteBAPI(User imUser, GregorianCalendar luTime, MaterialDocument m)
            throws Exception {
        super(imUser, luTime);
        _imUser = imUser;
        _materialDocument = m;
        _materialDocument.setProperties(_imUser, this);
        _materialDocumentItem = _materialDocument.getItems();
        // The item number comes from the user's "transaction.item" value rather than from the
        // document, so only that one item is deleted.
        _materialDocumentItem.setItem(_imUser.getString("transaction.item"));
    }

    /**
     * Method overridden from base class. Processes the results returned from the
     * SAP system
     */
    public ArrayList<SAPObject> processResults() throws AgentryException {
        _log.entry();

        try {
            String matDoc = _exports.getStructure("ES_GOODSMVT_HEADRET").getString("MAT_DOC");
            String matDocYear = _exports.getStructure("ES_GOODSMVT_HEADRET").getString("DOC_YEAR");
            _log.debug("Deleted Material Document = {}{}", matDoc, matDocYear);
        } catch (Exception e) {
            _imUser.rethrowException(e, true);
        }

        return _log.exit(null);
    }

    /**
     * Method overridden from base class. Sets the import parameters on the BAPI
     * function
     */
    @Override
    public void setParameters(SAPObject obj) throws AgentryException {
        _log.entry();

        try {
            // The base parameters are set first; the header and item values are then written into
            // the imports and tables it prepares.
            super.setParameters(obj);
            setHeaderParameters();
            setItemParameters();
        } catch (Exception e) {
            _imUser.rethrowException(e, true);
        }

        _log.exit();
    }

    /**
     * Sets the import header parameters of the BAPI function
     */
    protected void setHeaderParameters() throws AgentryException {
        try {
            String strID = _materialDocument.getMaterialDocument();
            // The stored ID is the document number followed by its year. Characters 0-9 become
            // IV_MAT_DOC and 10-13 become IV_MAT_DOC_YEAR. An ID shorter than 14 characters throws
            // here and goes through rethrowException.
            String strMatDoc = strID.substring(0,10);
            String strMatDocYear = strID.substring(10,14);
            setValue(_imports, "IV_MAT_DOC", strMatDoc);
            setValue(_imports, "IV_MAT_DOC_YEAR", strMatDocYear);
            setValue(_imports, "IV_POSTING_DATE", _materialDocument.getPostingDate());
        } catch (Exception e) {
            _imUser.rethrowException(e, true);
        }
    }

    /**
     * Sets the import item parameters of the BAPI function
     */
    protected void setItemParameters() throws AgentryException {
        try {
            JCO.Table items = _tables.getTable("IT_MAT_DOC_ITEM");
            // Exactly one item row is sent. setRow(0) assumes the table was empty before the
            // append.
            items.appendRow();
            items.setRow(0);
            setValue(items, "MATDOC_ITEM", _materialDocumentItem.getItem());
        } catch (Exception e) {
            _imUser.rethrowException(e, true);
        }
    }

}
