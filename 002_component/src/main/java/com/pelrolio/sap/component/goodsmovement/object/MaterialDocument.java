/*
 * Holds the header fields of a material document plus its item and reversal arrays, filled either
 * from a row of a JCo table of fetched headers or from the user's transaction values when a goods
 * movement is posted. Each setProperties overload serves one BAPI or step handler, picked by the
 * type of its argument, and sets only the fields that case needs, leaving the rest at their empty
 * defaults. Items are created through getItems, which needs the user given to the constructor, and
 * isOrder reads them to tell whether the document belongs to a production order.
 */
package com.pelrolio.sap.component.goodsmovement.object;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.SAPObjectI;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.bapi.MaterialDocumentCreateBAPI;
import com.pelrolio.sap.component.goodsmovement.bapi.MaterialDocumentDeleteBAPI;
import com.pelrolio.sap.component.goodsmovement.bapi.MaterialDocumentReversalCreateBAPI;
import com.pelrolio.sap.component.goodsmovement.stephandler.ReverseStepHandler;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;

/**
 * Header of a material document (goods movement). Filled from ET_GOODSMVT_HEADERS when fetched,
 * from the transaction when posted.
 */
public class MaterialDocument extends SAPObject implements SAPObjectI {
    /**
     * Set only by the User constructor; after the no-argument constructor it stays null, and
     * getItems and the STO overload would fail.
     */
    protected User _imUser = null;

    /** Material document number followed by its year */
    public String ID = "";
    public String MaterialDocument = "";
    public String DocumentDate = "";
    public String PostingDate = "";
    public String HeaderText = "";
    public String DeliveryNote = "";
    public String OrderID = "";
    public String GMCode = "";
    /**
     * Changed only through setMovementGroup; no setProperties overload fills it.
     */
    public String movementGroup = "";
    public boolean isSTO = false;
    public String LastUpdate = "";

    public MaterialDocumentItem[] Items = new MaterialDocumentItem[0];
    public MaterialDocumentItem[] Reversals = new MaterialDocumentItem[0];

    public MaterialDocument() {
    }

    public MaterialDocument(User user) {
        super(user);
        _imUser = user;
    }

    /**
     * Reads the header from the table's current row first, then stores the update stamp, then
     * hands the notes table on.
     */
    public void init(User user, JCO.Table tbl, String returnUpdateDT, JCO.Table notesTable) throws Exception {
        setProperties(tbl);
        LastUpdate = returnUpdateDT;
        setNotes(notesTable);
    }

    public String getID() {
        return ID;
    }

    /**
     * Creates an empty item of this document.
     */
    public MaterialDocumentItem getItems() throws Exception {
        // Returns one new, empty item whose class comes from the user's mapping for
        // "MaterialDocumentItem"; it does not return or change the Items array.
        return (MaterialDocumentItem) SAPObjectFactory.create(_imUser.getSAPObject("MaterialDocumentItem"),
                new Class[] { User.class }, new Object[] { _imUser });
    }

    public void setProperties(JCO.Table tbl) throws Exception {
        // Number and year are joined with no separator, so a number N and a year Y give the ID
        // "NY"; MaterialDocument gets the same joined value.
        ID = tbl.getString("MBLNR") + tbl.getString("MJAHR");
        MaterialDocument = ID;
        DocumentDate = tbl.getString("BLDAT");
        PostingDate = tbl.getString("BUDAT");
        HeaderText = tbl.getString("BKTXT");
        DeliveryNote = tbl.getString("XBLNR");
    }

    /**
     * Header of a receipt; the posting date falls back to that of the last item (or the last return delivery).
     */
    public void setProperties(User u, int itemIndex, int returnDeliveryIndex, MaterialDocumentCreateBAPI bapi, String gmCode)
            throws Exception {
        // The header is read first, so the fallback below applies only when the transaction had no
        // posting date.
        setProperties(u, bapi, gmCode);
        if (PostingDate.isEmpty()) {
            // A non-negative itemIndex picks the item path, e.g. 2 gives
            // "transaction.items.2.postingDate"; otherwise returnDeliveryIndex is used, e.g. -1
            // and 0 give "transaction.returnDeliveries.0.postingDate".
            PostingDate = u.getHistoryDateString(itemIndex >= 0 ? "transaction.items." + itemIndex + ".postingDate"
                    : "transaction.returnDeliveries." + returnDeliveryIndex + ".postingDate");
        }
    }

    /**
     * The bapi argument is not read; it only picks this overload.
     */
    public void setProperties(User u, MaterialDocumentCreateBAPI bapi, String gmCode) throws Exception {
        setHeaderProperties(u);
        GMCode = gmCode;
    }

    /**
     * Header and items of the issue for a stock transport order.
     */
    public void setProperties(User u, MaterialDocumentCreateBAPI bapi) throws Exception {
        setHeaderProperties(u);
        isSTO = true;
        MaterialDocument = u.getString("transaction.materialDocument");
        // parseInt throws NumberFormatException if the size expression does not evaluate to an
        // integer.
        int count = Integer.parseInt(u.eval("<<size transaction.Issues>>"));
        ArrayList<MaterialDocumentItem> items = new ArrayList<MaterialDocumentItem>(count);
        for (int i = 0; i < count; i++) {
            // Only STO issues become items: three issues flagged true, false, true give two items,
            // built from indexes 0 and 2, which are passed on as the transaction index.
            if (u.getBoolean("transaction.Issues." + i + ".isSTO")) {
                MaterialDocumentItem item = getItems();
                item.setItemPropertiesForSTO(i, "Issues");
                items.add(item);
            }
        }
        // Replaces Items rather than adding to it.
        Items = items.toArray(new MaterialDocumentItem[items.size()]);
    }

    public void setProperties(User u, MaterialDocumentDeleteBAPI bapi) throws Exception {
        // Deletion sets only the number and posting date; every other field keeps its default.
        MaterialDocument = u.getString("transaction.materialDocument");
        PostingDate = u.getHistoryDateString("transaction.postingDate");
    }

    public void setProperties(User u, MaterialDocumentReversalCreateBAPI bapi, String gmCode) throws Exception {
        setHeaderProperties(u);
        GMCode = gmCode;
    }

    /**
     * The document to reverse and its goods movement code.
     */
    public void setProperties(User u, ReverseStepHandler stepHandler) throws Exception {
        // No header fields are read here; only the document and its goods movement code.
        MaterialDocument = u.getString("transaction.materialDocument");
        GMCode = u.getString("transaction.GMCode");
    }

    /**
     * Shared by the create, STO and reversal overloads; dates go through getHistoryDateString, the
     * other fields are plain strings.
     */
    protected void setHeaderProperties(User u) throws Exception {
        HeaderText = u.getString("transaction.headerText");
        PostingDate = u.getHistoryDateString("transaction.postingDate");
        DocumentDate = u.getHistoryDateString("transaction.documentDate");
        DeliveryNote = u.getString("transaction.deliveryNote");
        OrderID = u.getString("transaction.OrderID");
    }

    public void setNotes(JCO.Table notesTable) throws Exception {
    }

    public String getMaterialDocument() {
        return MaterialDocument;
    }

    public String getDocumentDate() {
        return DocumentDate;
    }

    public String getPostingDate() {
        return PostingDate;
    }

    public String getHeaderText() {
        return HeaderText;
    }

    public String getDeliveryNote() {
        return DeliveryNote;
    }

    public String getGMCode() {
        return GMCode;
    }

    public boolean isSTO() {
        return isSTO;
    }

    /**
     * @return true if the document moved goods for a production order
     */
    public boolean isOrder() {
        // An empty Items array gives false; the loop stops at the first production order item.
        for (MaterialDocumentItem item : Items) {
            if (item.getIsProductionOrder()) {
                return true;
            }
        }
        return false;
    }

    public String getMovementGroup() {
        return movementGroup;
    }

    public void setMovementGroup(String movementGroup) {
        this.movementGroup = movementGroup;
    }
}
