package com.pelrolio.sap.component.goodsmovement.object;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectArrayFactory;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.SAPObjectI;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

/**
 * Header of a goods movement built from a reservation, a material document or a stock transport
 * order row. Each source sets its own flag: isReservation, IsOrder or isSTO.
 */
public class GoodsMovementDocument extends SAPObject implements SAPObjectI{
    public static final String ORDER_MOVEMENT_TYPE = "261";
    public static final String RSVN_MOVEMENT_TYPE = "201";
    
    /**
     * Fallback movement type for STO issues, used only when no configured value is found.
     */
    public final String STO_ISSUES_MOVEMENT_TYPE = "351";

    public String   ID = "";
    public String   MaterialDocument = "";
    public String   HeaderText = "";
    public String   OrderID = "";
    public String   DocumentDate = "";       // The date that the document is dated.
    public String   PostingDate = "";
    public String   MovementType = "";
    public String   ProductionPlant = "";
    public String   PlanningPlant = "";
    public String   ReservationNumber = "";
    public boolean  isReservation = false;
    public boolean  IsOrder = false;
    public boolean  isSTO = false;
    public String   supplPlnt = "";
    public String   GoodsMovementDocType="";
    public String   ItemNotes;
    public String   LastUpdate;
    public String   movementGroup= "";

    /**
     * Arrays start empty rather than null, so callers can loop over them before any source has
     * been applied.
     */
    public Component[]    Items = new Component[0];
    public MaterialDocumentItem[]   Issues = new MaterialDocumentItem[0];
    public MaterialDocumentItem[]   Reversals = new MaterialDocumentItem[0];

    public GoodsMovementDocument(){
    }

    public GoodsMovementDocument(User user){
        super(user);
    }

    public GoodsMovementDocument(User u, JCO.Table tbl, String returnUpdateDT, JCO.Table notesTable) throws Exception {
        // The user must be set before setProperties, which reads configuration through _user.
        super(u);
        // Notes are applied after the properties and the update timestamp.
        setProperties(tbl);
        LastUpdate=returnUpdateDT;
        setNotes(notesTable);
    }
    
    public GoodsMovementDocument(Reservation rs)  throws AgentryException {
        setProperties(rs);
    }
    public GoodsMovementDocument(MaterialDocument m)  throws AgentryException {
        setProperties(m);
    }

    /**
      * Get the ID of the document.
      * @return String - the id of the document
      */
    public String getID() {
        return ID;
    }

    /**
      * This sets the ID of the document.
      */
    public void setID(String id) {
        ID = id;
    }

    /**
      * This gets the date of the document.
      * @return String - date
      */
    public String getDocumentDate() {
        return DocumentDate;
    }

    /**
      * This sets the document date.
      * @param documentDate - date
      */
    public void setDocumentDate(String documentDate) {
        DocumentDate = documentDate;
    }

    /**
      * This gets the header text
      * @return String - text
      */
    public String getHeaderText() {
        return HeaderText;
    }

    /**
      * This sets the header text
      * @param headerText
      */
    public void setHeaderText(String headerText) {
        HeaderText = headerText;
    }

    /**
      * This gets the material document number.
      * @return String - material document number
      */
    public String getMaterialDocument() {
        return MaterialDocument;
    }

    /**
      * This sets the material document number.
      * @param materialDocument
      */
    public void setMaterialDocument(String materialDocument) {
        MaterialDocument = materialDocument;
    }

     /**
      * This gets the movement type of the document.
      * @return String - movement type
      */
    public String getMovementType() {
        return MovementType;
    }

    /**
      * This sets the movement type of the document.
      * @param movementType
      */
    public void setMovementType(String movementType) {
        MovementType = movementType;
    }


    /**
      * This gets the order id of the document.
      * @return String - order id
      */
    public String getOrderID() {
        return OrderID;
    }

    /**
      * This sets the id for the order, which is also used as the material document number.
      * @param orderID
      */
    public void setOrderID(String orderID) {
        // Also overwrites the material document number. A later setMaterialDocument call changes
        // it independently of OrderID.
        OrderID = orderID;
        setMaterialDocument(orderID);
    }

    /**
      * This gets the posting date of the document.
      * @return String - posting date
      */
    public String getPostingDate() {
        return PostingDate;
    }

    /**
      * This sets the posting date of the document.
      * @param postingDate - posting date
      */
    public void setPostingDate(String postingDate) {
        PostingDate = postingDate;
    }

   /**
      * This gets the planning plant of the document.
      * @return String - plant
      */
    public String getPlanningPlant() {
        return PlanningPlant;
    }

    /**
      * This sets the planning plant.
      * @param planningPlant
      */
    public void setPlanningPlant(String planningPlant) {
        PlanningPlant = planningPlant;
    }


    /**
      * This gets the production plant of the document.
      * @return String - plant
      */
    public String getProductionPlant() {
        return ProductionPlant;
    }

    /**
      * This sets the production plant.
      * @param productionPlant
      */
    public void setProductionPlant(String productionPlant) {
        ProductionPlant = productionPlant;
    }


    /**
      * This gets the reservation number of the document.
      * @return String - reservation number
      */
    public String getReservationNumber() {
        return ReservationNumber;
    }

    /**
      * This sets the reservation number for the reservation.
      * @param reservationNumber
      */
    public void setReservationNumber(String reservationNumber) {
        ReservationNumber = reservationNumber;
    }

    public void setNotes(JCO.Table notesTable)throws Exception{

    }

    /**
     * The reservation number serves as the material document number. The order and STO flags are
     * left unchanged.
     */
    public void setProperties(Reservation rs) throws AgentryException {
        try{
            setID(rs.getID());
            setMaterialDocument(rs.getReservationNumber());
            setReservationNumber(rs.getReservationNumber());
            setDocumentDate(rs.getBaseDate());
            setMovementType(rs.getMovementType());
            setIsReservation(rs.isReservation());
        }
        catch(Exception e){
            _user.rethrowException(e, true);
        }

    }

    /**
     * Copies header fields and both item arrays from a material document. Partial updates remain
     * if a step throws.
     */
    public void setProperties(MaterialDocument matDoc) throws AgentryException {
        try{
            setID(matDoc.getMaterialDocument());
            setMaterialDocument(matDoc.getMaterialDocument());
            setDocumentDate(matDoc.getDocumentDate());
            setPostingDate(matDoc.getPostingDate());
            setHeaderText(matDoc.getHeaderText());
            setIsOrder(matDoc.isOrder());
            setMovementGroup(matDoc.getMovementGroup());

            // The copy is shallow: the new array holds the same item objects as matDoc. An empty
            // source gives an empty array.
            Issues = new MaterialDocumentItem[matDoc.Items.length];
            System.arraycopy(matDoc.Items, 0, Issues, 0, matDoc.Items.length);
            // The cast requires the factory to return a MaterialDocumentItem array. Otherwise the
            // ClassCastException goes to rethrowException.
            Issues = (MaterialDocumentItem[]) SAPObjectArrayFactory.createSAPObjectArray(Issues, SAPObjectFactory.create(_user, "MaterialDocumentItem"));

            Reversals = new MaterialDocumentItem[matDoc.Reversals.length];
            System.arraycopy(matDoc.Reversals, 0, Reversals, 0, matDoc.Reversals.length);
            Reversals = (MaterialDocumentItem[]) SAPObjectArrayFactory.createSAPObjectArray(Reversals, SAPObjectFactory.create(_user, "MaterialDocumentItem"));
            
        }
        catch(Exception e){
            _user.rethrowException(e, true);
        }

    }

    /**
     * Builds an STO header from the current row: the purchasing document number (EBELN) serves as
     * both ID and material document. Posting date and header text are cleared.
     */
    public void setProperties(JCO.Table tbl)throws Exception {

        try{
            setID(tbl.getString("EBELN"));
            setMaterialDocument(tbl.getString("EBELN"));
            setDocumentDate(tbl.getString("BEDAT"));
            setPostingDate("");
            setHeaderText("");
            setIsSTO(true);
            setGoodsMovementDocType(_user.getString("GoodsMovementDocType.STO"));
            String movementType= _user.getConfigPropertyValue("MOVEMENT_TYPE","Issue.STO");
            // Only null selects the fallback. A configured empty string is kept as the movement
            // type.
            if(movementType==null)
            {
               movementType=this.STO_ISSUES_MOVEMENT_TYPE;
            }
            setMovementType(movementType);
            setSupplPlnt(tbl.getString("RESWK"));
            
        }
        catch(Exception e){
            _user.rethrowException(e, true);
        }

    }

    /**
      * This gets the flag that indicates whether it is a reservation.
      * @return boolean - flag
      */
    public boolean isReservation() {
        return isReservation;
    }

    /**
      * This sets the flag that indicates whether it is a reservation.
      * @param isReservation - flag
      */
    public void setIsReservation(boolean isReservation) {
        this.isReservation = isReservation;
    }

    public boolean isOrder() {
        return IsOrder;
    }

    public void setIsOrder(boolean isOrder) {
        IsOrder = isOrder;
    }

    public boolean isSTO() {
        return isSTO;
    }

    public void setIsSTO(boolean isSTO) {
        this.isSTO = isSTO;
    }

    public String getSupplPlnt() {
        return supplPlnt;
    }

    public void setSupplPlnt(String supplPlnt) {
        this.supplPlnt = supplPlnt;
    }


    /**
      * This gets the components of the document.
      * @return Component[] - components
      */
    public Component[] getItems() {
        return Items;
    }

    /**
      * This sets the components of the document.
      * @param components
      */
    public void setItems(Component[] components) {
        // Stores the given array itself, so later changes to it show through getItems.
        Items = components;
    }

    public MaterialDocumentItem[] getIssues() {
        return Issues;
    }

    public void setIssues(MaterialDocumentItem[] issues) {
        Issues = issues;
    }

    public String getGoodsMovementDocType() {
        return GoodsMovementDocType;
    }

    public void setGoodsMovementDocType(String goodsMovementDocType) {
        GoodsMovementDocType = goodsMovementDocType;
    }

    public String getMovementGroup() {
        return movementGroup;
    }

    public void setMovementGroup(String movementGroup) {
        this.movementGroup = movementGroup;
    }


}
