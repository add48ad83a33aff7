/*
 * Builds a goods-movement material whose transaction fields are read from the user's string
 * properties when it is constructed. The constructor reads each transaction key through the
 * inherited getValue, so a key that cannot be resolved becomes an empty string. For cost center,
 * move storage location, move plant, project and order, a purely numeric value is passed to lPad
 * with '0' and the length that getDefaultLength gives for that field. Movement indicator, movement
 * type and header text are kept as read, and the document date comes from getHistoryDateString.
 * The setters later overwrite these values without any padding.
 */
package com.pelrolio.sap.component.goodsmovement.object;

import com.pelrolio.sap.User;

public class GoodsMovementMaterial extends Material {
    public String   CostCenter;
    public String   MovePlant;
    public String   MoveStorageLocation;
    public String   MovementIndicator;
    public String   MovementType;
    public String   DocumentDate;
    public String   HeaderText;
    public String   Project;
    public String   OrderID;

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }


    /**
     * super(u) also stores u in _imUser. Each isNumber check runs on the result of getValue, so a
     * key that cannot be resolved reaches isNumber as an empty string rather than as error text.
     * getDefaultLength and isNumber may throw, which is why the constructor declares Exception.
     */
    public GoodsMovementMaterial(User u) throws Exception {
        super(u);
        CostCenter = getValue(u, "transaction.costCenter");
        if( this.isNumber(CostCenter) ) {
            CostCenter = lPad(CostCenter, getDefaultLength(u, "COSTCENTER"),'0');
        }
        MoveStorageLocation = getValue(u, "transaction.moveStorageLocation");
        if( this.isNumber(MoveStorageLocation) ) {
            MoveStorageLocation = lPad(MoveStorageLocation, getDefaultLength(u, "STGE_LOC"),'0');
        }
        MovePlant = getValue(u, "transaction.movePlant");
        if( this.isNumber(MovePlant) ) {
            MovePlant = lPad(MovePlant, getDefaultLength(u, "PLANT"),'0');
        }
        MovementIndicator = getValue(u, "transaction.movementIndicator");
        MovementType = getValue(u, "transaction.movementType");

        // Unlike the other fields, the date does not go through getValue, so the empty-string
        // fallback does not apply to it.
        DocumentDate = u.getHistoryDateString("transaction.documentDate");

        HeaderText = getValue(u, "transaction.headerText");
        Project = getValue(u, "transaction.project");
        if( this.isNumber(Project) ) {
            Project = lPad(Project, getDefaultLength(u, "WBS_ELEM"),'0');
        }
        // OrderID comes from the transaction.orderNumber key; setOrderID replaces it later without
        // padding.
        OrderID = getValue(u, "transaction.orderNumber");
        if( this.isNumber(OrderID) ) {
            OrderID = lPad(OrderID, getDefaultLength(u, "ORDERID"),'0');
        }

    }

    public String getCostCenter() {
        return CostCenter;
    }

    public void setCostCenter(String costCenter) {
        this.CostCenter = costCenter;
    }

    public String getDocumentDate() {
        return DocumentDate;
    }

    public void setDocumentDate(String documentDate) {
        this.DocumentDate = documentDate;
    }

    public String getHeaderText() {
        return HeaderText;
    }

    public void setHeaderText(String headerText) {
        this.HeaderText = headerText;
    }

    public String getMovementIndicator() {
        return MovementIndicator;
    }

    public void setMovementIndicator(String movementIndicator) {
        this.MovementIndicator = movementIndicator;
    }

    public String getMovementType() {
        return MovementType;
    }

    public void setMovementType(String movementType) {
        this.MovementType = movementType;
    }

    public String getMovePlant() {
        return MovePlant;
    }

    public void setMovePlant(String movePlant) {
        this.MovePlant = movePlant;
    }

    public String getMoveStorageLocation() {
        return MoveStorageLocation;
    }

    public void setMoveStorageLocation(String moveStorageLocation) {
        this.MoveStorageLocation = moveStorageLocation;
    }

    public String getProject() {
        return Project;
    }

    public void setProject(String project) {
        this.Project = project;
    }
}
