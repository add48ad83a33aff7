/*
 * Maps one row of a fetched ASN item table onto a material-document item, so it can be handled as
 * a receipt against a purchase order. The caller passes the purchase-order ID and a table already
 * on the wanted row. setProperties copies that row's columns into inherited setters and keeps the
 * purchase order in the inherited OrderID field.
 */
package com.pelrolio.sap.component.asn.object;

import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocumentItem;
import com.pelrolio.sap.jco.JCO;

public class ASNReceipt extends MaterialDocumentItem {

    public static final String GOODS_RECEIPT_FOR_PURCHASE_ORDER = "101";

    public static final String GOODS_BLOCKED_FOR_PURCHASE_ORDER = "103";

    public String POItem;

    public String MaterialDocumentItem;

    public ASNReceipt() {
        // Nothing to do here.
    }

    public ASNReceipt(User imUser) {
        super(imUser);
    }

    public ASNReceipt(final String docID,final JCO.Table tbl) throws Exception {
        init(docID,tbl);
    }

    public void init(final String docID,final JCO.Table tbl) throws Exception {
        setProperties(docID,tbl);
    }

    /**
     * Reads the table's current row only, so the caller must move the row pointer before each
     * call.
     */
    public void setProperties(final String docID,final JCO.Table items) {
        // POSNV loses its leading zeros: "000010" becomes "10". That same value is then used as
        // the order item.
        setItem(ConversionUtility.removeLeadingZeros(items
                .getString("POSNV")));
        setOrderItem(getItem());
        setMaterial(items
                .getString(getFieldName(getClass(), "FETCH.MATNR")));
        setMaterialDocument(items
                .getString("VBELN"));
        setMaterialDocumentItem(items.getString("POSNN"));
        setPostingDate(items
                .getString("ERDAT"));
        setMovementType(items.getString("BWART"));
        setQuantity(items.getString("RFMNG"));
        setPurchaseOrder(docID);
        // The ID joins document number and item with no separator, so both must be set first:
        // "4500" and "0010" give "45000010".
        setID(getMaterialDocument() + getMaterialDocumentItem());

    }

    public String getMaterialDocumentItem() {
        return MaterialDocumentItem;
    }

    public void setMaterialDocumentItem(String materialDocumentItem) {
        MaterialDocumentItem = materialDocumentItem;
    }

    public String getPOItem() {
        return POItem;
    }

    public void setPOItem(String item) {
        POItem = item;
    }

    public String getPurchaseOrder() {
        return OrderID;
    }

    /**
     * Purchase order and order ID share the inherited OrderID field, so setting one changes the
     * other.
     */
    public void setPurchaseOrder(String orderID) {
        OrderID = orderID;
    }
}
