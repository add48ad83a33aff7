package com.pelrolio.sap.component.goodsmovement.object;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectI;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

/**
 * One component line of a goods movement, filled from a reservation item or from stock transport
 * order tables. The ID field and ComponentID are kept apart, but getID reports ComponentID.
 */
public class Component extends SAPObject implements SAPObjectI {
    protected User _imUser = null;
    
    public String   ID = "";
    public String   ComponentID = "";
    public String   OrderID = "";
    public String   Item = "";
    public String   Reservation = "";
    public String   ReservationItem = "";
    public String   ReservationType = "";
    public String   Material = "";
    public String   Quantity = "";
    public String   Plant = "";
    public String   StorageLocation = "";
    public String   UOM = "";
    public String   Bin = "";
    public String   Batch = "";
    public String   RequiredDate = "";
    public String   materialDocument = "";
    public String   deliveryDate = "";

    public Component(){
    }

    public Component(User user){
        super(user);
        _imUser=user;
    }
    
    public Component(ReservationItem rsItem) throws AgentryException {
        setProperties(rsItem);
    }

    /**
      * This gets the ID of the component
      * @return String - ID
      */
    public String getID() {
        // Returns ComponentID, not the ID field, so an ID built by setComponentID (as the STO and
        // reservation paths do) is what callers see.
        return ComponentID;
    }

    /**
      * This sets the ID of the component
      * @param id
      */
    public void setID(String id) {
        // Writes both fields so that the ID field and getID agree after this call.
        ID = id;
        setComponentID(id);
    }

    /**
      * This gets the ID of the component
      * @return String - ID
      */
    public String getComponentID() {
        return ComponentID;
    }

    /**
      * This sets the ID of the component
      * @param id
      */
    public void setComponentID(String id) {
        ComponentID = id;
    }


    /**
      * This gets the ID of the order that the component belongs to.
      * @return - order ID
      */
    public String getOrderID() {
        return OrderID;
    }

    /**
      * This sets the ID of the order that the component belongs to.
      * @param orderID  - the ID of the order
      */
    public void setOrderID(String orderID) {
        // The order ID is stored in the form ConversionUtility.removeLeadingZeros returns, so
        // lookups against this field must use the same form.
        OrderID = ConversionUtility.removeLeadingZeros(orderID);
    }


    /**
      * This gets the item of the reservation that this component is part of.
      * @return - item
      */
    public String getItem() {
        return Item;
    }

    /**
      * This sets the item of the reservation that this component is part of.
      * @param item - item
      */
    public void setItem(String item) {
        Item = item;
    }


    /**
      * This gets the material of this component.
      * @return - material
      */
    public String getMaterial() {
        return Material;
    }

    /**
      * This sets the material of this component.
      * @param material - material
      */
    public void setMaterial(String material) {
        // Material is normalised the same way as the order ID.
        Material = ConversionUtility.removeLeadingZeros(material);
    }


    /**
      * This gets the plant of the component
      * @return - plant
      */
    public String getPlant() {
        return Plant;
    }

    /**
      * This sets the plant of the component.
      * @param plant - plant
      */
    public void setPlant(String plant) {
        Plant = plant;
    }

    /**
      * This gets the quantity of the component.
      * @return - quantity
      */
    public String getQuantity() {
        return Quantity;
    }

    /**
      * This sets the quantity of the component.
      * @param quantity - quantity of the component
      */
    public void setQuantity(String quantity) {
        Quantity = quantity;
    }


    /**
      * This gets the storage location of the component.
      * @return - storageLocation
      */
    public String getStorageLocation() {
        return StorageLocation;
    }

    /**
      * This sets the storage location of the component.
      * @param storageLocation - storage location of the component
      */
    public void setStorageLocation(String storageLocation) {
        StorageLocation = storageLocation;
    }

    /**
      * This gets the unit of measure of the component.
      * @return - unit of measure of the component
      */
    public String getUOM() {
        return UOM;
    }

    /**
      * This sets the unit of measure of the component.
      * @param uom - unit of measure of the component
      */
    public void setUOM(String uom) {
        UOM = uom;
    }


    /**
      * This gets the batch of the component.
      * @return - batch of the component
      */
    public String getBatch() {
        return Batch;
    }


    /**
      * This sets the batch of the component.
      * @param batch - batch of the component
      */
    public void setBatch(String batch) {
        // Upper-cases the batch; a null batch throws NullPointerException here.
        Batch = batch.toUpperCase();
    }


    /**
      * This gets the bin of the component.
      * @return - bin of the component
      */
    public String getBin() {
        return Bin;
    }

    /**
      * This sets the bin of the component.
      * @param bin - bin of the component
      */
    public void setBin(String bin) {
        Bin = bin;
    }

    /**
      * This gets the required date of the component.
      * @return - required date of the component
      */
    public String getRequiredDate() {
        return RequiredDate;
    }

    /**
      * This sets the required date of the component.
      * @param requiredDate - required date of the component
      */
    public void setRequiredDate(String requiredDate) {
        RequiredDate=requiredDate;
    }

    public void setNotes(JCO.Table notesTable)throws Exception{
    }


    public void setProperties(JCO.Table tbl)throws Exception{
        
    }

    /**
     * Reads the current row of the table. The material document and item are set first because the
     * component ID is built from them, e.g. document 4500000001 and item 10 give 4500000001_10.
     */
    public void setSTOItemProperties(JCO.Table stoItemsTbl)throws Exception{

        setMaterialDocument(stoItemsTbl.getString("EBELN"));
        setItem(removeLeadingZeros(stoItemsTbl.getString("EBELP")));
        setComponentID(getMaterialDocument() + "_" + getItem());
        // The material column comes from the field-name lookup for this class, not a fixed column
        // name.
        setMaterial(removeLeadingZeros(stoItemsTbl.getString(getFieldName(this.getClass(), "FETCH.MATNR"))));

        setQuantity(stoItemsTbl.getString("MENGE"));
        setUOM(stoItemsTbl.getString("MEINS"));
        setPlant(stoItemsTbl.getString("WERKS"));
        setStorageLocation(stoItemsTbl.getString("LGORT"));

    }

    /**
     * Reads the current row of the schedule table. A zero date ends up as an empty delivery date
     * rather than a date value.
     */
    public void setSTOItemPropertiesFromScheduleTbl(JCO.Table stoScheduleTbl)throws Exception{

        setBatch(stoScheduleTbl.getString("CHARG"));
        setDeliveryDate(stoScheduleTbl.getString("EINDT"));
        
        // An empty SAP date comes back as all zeros.
        if(getDeliveryDate().equals("0000-00-00")){
            setDeliveryDate("");
        }

    }





    /**
      * This copies the properties of a reservation item into this component.
      * @param rsItem - reservation item
      * @exception AgentryException
      */
    public void setProperties(ReservationItem rsItem) throws AgentryException {

        // Any failure goes to _imUser.rethrowException. Fields set before the failing step keep
        // their new values.
        try{

            setItem(rsItem.getReservationItem());
            setReservation(rsItem.getReservationNumber());
            setReservationItem(rsItem.getReservationItem());
            setItem(rsItem.getReservationItem());
            setMaterial(rsItem.getMaterial());
            setPlant(rsItem.getPlant());
            setQuantity(rsItem.getQuantity());
            setUOM(rsItem.getUnit());
            setStorageLocation(rsItem.getStorageLocation());
            // Joined without a separator, unlike the STO path, e.g. reservation 1234 and item 0001
            // give 12340001.
            setComponentID(rsItem.getReservationNumber() + rsItem.getReservationItem());
            // A null batch fails here, after all fields above are already set.
            setBatch(rsItem.getBatch());
            setBin(rsItem.getBin());

        }
        catch(Exception e){
            _imUser.rethrowException(e, true);
        }

        
    }

    public String getReservation() {
        return Reservation;
    }

    public void setReservation(String reservation) {
        Reservation = reservation;
    }

    public String getReservationItem() {
        return ReservationItem;
    }

    public void setReservationItem(String reservationItem) {
        ReservationItem = reservationItem;
    }

    public String getMaterialDocument() {
        return materialDocument;
    }

    public void setMaterialDocument(String materialDocument) {
        this.materialDocument = materialDocument;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    
}
