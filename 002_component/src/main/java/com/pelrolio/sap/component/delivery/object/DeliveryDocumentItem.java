package com.pelrolio.sap.component.delivery.object;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

/**
 * A single line item of a delivery document.
 */
public class DeliveryDocumentItem extends SAPObject
{

	public String ComponentID = "";
	public String Category = "";
	public String Material = "";
	public String MaterialDescription = "";
	public String Plant = "";
	public String StorageLocation = "";
	public String PickQuantity = "";
	public String PickUOM = "";
	public String Quantity = "";
	public String UOM = "";
	public String Batch = "";
	public String GrossWeight = "";
	public String WeightUOM = "";
	public String Volume = "";
	public String VolumeUOM = "";
	public String LoadingGroup = "";
	public String TransportGroup = "";
	public String UPC = "";
	public String ShipToParty = "";
	public String ReceivingPoint = "";
	public String Item = "";
	public String OrderId = "";
	public String isEdited = "";
	public String OpenQuantity = "";
	public String OrigOpenQuantity = "";
	/**
	 * Every constructor sets this to an empty array, so it is null only if setSerialNumbers is
	 * given null.
	 */
	public String[] SerialNumbers;
	public String MovementType = "";
	public String SalesOrder = "";

	public DeliveryDocumentItem(User u, JCO.Table tbl) throws AgentryException
	{
		super(u);
		// Starts empty so callers can always iterate, because the table setter never fills serial
		// numbers.
		SerialNumbers = new String[0];
		setProperties(tbl);
	}

	public DeliveryDocumentItem() {
		super();
		SerialNumbers = new String[0];
	}
	
	public DeliveryDocumentItem(User u) {
		super(u);
		SerialNumbers = new String[0];
	}

	/**
	 * Retrieves the unique identifier for this object.
	 * 
	 * @return the component ID (order ID followed by item number)
	 */
	public String getID() {
		// Empty until setProperties(JCO.Table) has run, since only that method sets the component
		// ID.
		return this.getComponentID();
	}

	/**
	 * Sets the "Notes" table of this object. This object does nothing with
	 * notes.
	 * 
	 * @param notesTable
	 *            the JCO table with the note information.
	 * @throws Exception
	 *             if an error occurs setting the notes
	 */
	public void setNotes(JCO.Table notesTable) throws Exception {
	}

	/**
	 * Sets the properties of this object from the current row of the given
	 * table.
	 * 
	 * @param tbl
	 *            the JCO table positioned on the item row
	 */
	public void setProperties(JCO.Table tbl)
			throws AgentryException {
		setOrderId(tbl.getString("VBELN"));
		setItem(tbl.getString("POSNR"));
		// Must stay after the order and item setters. The two values are joined with no separator,
		// so order 0080001234 with item 000010 gives 0080001234000010.
		setComponentID(getOrderId() + this.getItem());
		setCategory(tbl.getString("PSTYV"));
		// The material column name comes from getFieldName under the key FETCH.MATNR, not from a
		// fixed column.
		setMaterialNumber(tbl.getString(getFieldName(this.getClass(), "FETCH.MATNR")));
		setMaterialDescription(tbl.getString("ARKTX"));
		setPlant(tbl.getString("WERKS"));
		setBatch(tbl.getString("CHARG"));
		setStorageLocation(tbl.getString("LGORT"));
		setVolume(tbl.getString("VOLUM"));
		setVolumeUOM(tbl.getString("VOLEH"));
		setGrossWeight(tbl.getString("BRGEW"));
		setWeightUOM(tbl.getString("GEWEI"));
		setDeliveryQuantity(tbl.getString("LFIMG"));
		setDeliveryUOM(tbl.getString("MEINS"));
		setUPC(tbl.getString("EAN11"));
		setReceivingPoint(tbl.getString("EMPST"));
		setLoadingGroup(tbl.getString("LADGR"));
		setTransportGroup(tbl.getString("TRAGR"));
		// Open quantity is delivered minus picked quantity, with trailing zeros dropped and no
		// exponent. For example, 10.000 - 3.500 gives "6.5", and 10.000 - 0.000 gives "10" rather
		// than "1E+1". Nothing keeps the result at zero or above when more is picked than
		// delivered.
		setOpenQuantity(tbl.getBigDecimal("LFIMG").subtract(tbl.getBigDecimal("PICKED_QTY")).stripTrailingZeros().toPlainString());
		// Copies the open quantity computed just above, so this line must stay after it.
		setOrigOpenQuantity(getOpenQuantity());
		// Read from MEINS, the same column as the delivery UOM, so after this setter the two
		// match.
		setPickUOM(tbl.getString("MEINS"));		// should be same as delivery UOM
		setMovementType(tbl.getString("BWART"));
		setSalesOrder(tbl.getString("VGBEL"));
	}
	
	/**
	 * Sets the properties of this object from the i-th item of the current
	 * transaction.
	 */
	public void setProperties(User u, int i)
		throws AgentryException
	{	
		// Reads only the fields the transaction carries for item i. Component ID, category, UOMs,
		// weights and the original open quantity keep their current values, so getID stays empty
		// on a freshly built item.
		setOrderId(u.eval("<<transaction.Items." + i + ".OrderID>>"));
		setItem(u.eval("<<transaction.Items." + i + ".Item>>"));
		setPickQuantity(u.eval("<<transaction.Items." + i + ".PickQuantity>>"));
		setEdited(u.eval("<<transaction.Items." + i + ".isEdited>>"));
		setPlant(u.eval("<<transaction.Items." + i + ".Plant>>"));
		setBatch(u.eval("<<transaction.Items." + i + ".Batch>>"));
		setMaterialNumber(u.eval("<<transaction.Items." + i + ".Material>>"));
		setDeliveryQuantity(u.eval("<<transaction.Items." + i + ".Quantity>>"));
		// get the open quantity for this line item
		setOpenQuantity(u.eval("<<transaction.Items." + i + ".OpenQuantity>>"));
        // Integer.parseInt throws NumberFormatException if the size does not evaluate to a whole
        // number. With zero serial numbers the array is left as it was, not cleared.
        int numSrNum = Integer.parseInt(u.eval("<<size transaction.Items." + i + ".SerialNumbers>>"));
        if(numSrNum > 0) {
          this.SerialNumbers = new String[numSrNum];
          for(int j = 0; j < numSrNum; j++) {
            // Fills indexes 0 to numSrNum - 1 in the order the transaction lists them.
            this.SerialNumbers[j] = u.getString("transaction.Items." + i + ".SerialNumbers." + j +".SerialNumber");
          }
        }
	}
	
	

	/**
	 * @return the category
	 */
	public String getCategory() {
		return this.Category;
	}

	/**
	 * @param category the category to set
	 */
	public void setCategory(String category) {
		this.Category = category;
	}


	/**
	 * @return the materialNumber
	 */
	public String getMaterialNumber() {
		// getMaterialNumber and getMaterial share one field, so setting either changes both.
		return this.Material;
	}

	/**
	 * @param materialNumber the materialNumber to set
	 */
	public void setMaterialNumber(String materialNumber) {
		this.Material = materialNumber;
	}

	/**
	 * @return the materialDescription
	 */
	public String getMaterialDescription() {
		return this.MaterialDescription;
	}

	/**
	 * @param materialDescription the materialDescription to set
	 */
	public void setMaterialDescription(String materialDescription) {
		this.MaterialDescription = materialDescription;
	}

	/**
	 * @return the plant
	 */
	public String getPlant() {
		return this.Plant;
	}

	/**
	 * @param plant the plant to set
	 */
	public void setPlant(String plant) {
		this.Plant = plant;
	}

	/**
	 * @return the storageLocation
	 */
	public String getStorageLocation() {
		return this.StorageLocation;
	}

	/**
	 * @param storageLocation the storageLocation to set
	 */
	public void setStorageLocation(String storageLocation) {
		this.StorageLocation = storageLocation;
	}

	/**
	 * @return the pickQuantity
	 */
	public String getPickQuantity() {
		return this.PickQuantity;
	}

	/**
	 * @param pickQuantity the pickQuantity to set
	 */
	public void setPickQuantity(String pickQuantity) {
		this.PickQuantity = pickQuantity;
	}

	/**
	 * @return the pickUOM
	 */
	public String getPickUOM() {
		return this.PickUOM;
	}

	/**
	 * @param pickUOM the pickUOM to set
	 */
	public void setPickUOM(String pickUOM) {
		this.PickUOM = pickUOM;
	}

	/**
	 * @return the deliveryQuantity
	 */
	public String getDeliveryQuantity() {
		// Shares its field with getQuantity and setQuantity.
		return this.Quantity;
	}

	/**
	 * @param deliveryQuantity the deliveryQuantity to set
	 */
	public void setDeliveryQuantity(String deliveryQuantity) {
		this.Quantity = deliveryQuantity;
	}

	/**
	 * @return the deliveryUOM
	 */
	public String getDeliveryUOM() {
		// Shares its field with getUOM and setUOM.
		return this.UOM;
	}

	/**
	 * @param deliveryUOM the deliveryUOM to set
	 */
	public void setDeliveryUOM(String deliveryUOM) {
		this.UOM = deliveryUOM;
	}

	/**
	 * @return the batch
	 */
	public String getBatch() {
		return this.Batch;
	}

	/**
	 * @param batch the batch to set
	 */
	public void setBatch(String batch) {
		this.Batch = batch;
	}

	/**
	 * @return the grossWeight
	 */
	public String getGrossWeight() {
		return this.GrossWeight;
	}

	/**
	 * @param grossWeight the grossWeight to set
	 */
	public void setGrossWeight(String grossWeight) {
		this.GrossWeight = grossWeight;
	}

	/**
	 * @return the weightUOM
	 */
	public String getWeightUOM() {
		return this.WeightUOM;
	}

	/**
	 * @param weightUOM the weightUOM to set
	 */
	public void setWeightUOM(String weightUOM) {
		this.WeightUOM = weightUOM;
	}

	/**
	 * @return the volume
	 */
	public String getVolume() {
		return this.Volume;
	}

	/**
	 * @param volume the volume to set
	 */
	public void setVolume(String volume) {
		this.Volume = volume;
	}

	/**
	 * @return the volumeUOM
	 */
	public String getVolumeUOM() {
		return this.VolumeUOM;
	}

	/**
	 * @param volumeUOM the volumeUOM to set
	 */
	public void setVolumeUOM(String volumeUOM) {
		this.VolumeUOM = volumeUOM;
	}

	/**
	 * @return the loadingGroup
	 */
	public String getLoadingGroup() {
		return this.LoadingGroup;
	}

	/**
	 * @param loadingGroup the loadingGroup to set
	 */
	public void setLoadingGroup(String loadingGroup) {
		this.LoadingGroup = loadingGroup;
	}

	/**
	 * @return the transportGroup
	 */
	public String getTransportGroup() {
		return this.TransportGroup;
	}

	/**
	 * @param transportGroup the transportGroup to set
	 */
	public void setTransportGroup(String transportGroup) {
		this.TransportGroup = transportGroup;
	}

	/**
	 * @return the uPC
	 */
	public String getUPC() {
		return this.UPC;
	}

	/**
	 * @param uPC the uPC to set
	 */
	public void setUPC(String uPC) {
		this.UPC = uPC;
	}

	/**
	 * @return the shipToParty
	 */
	public String getShipToParty() {
		return this.ShipToParty;
	}

	/**
	 * @param shipToParty the shipToParty to set
	 */
	public void setShipToParty(String shipToParty) {
		this.ShipToParty = shipToParty;
	}

	/**
	 * @return the receivingPoint
	 */
	public String getReceivingPoint() {
		return this.ReceivingPoint;
	}

	/**
	 * @param receivingPoint the receivingPoint to set
	 */
	public void setReceivingPoint(String receivingPoint) {
		this.ReceivingPoint = receivingPoint;
	}

	/**
	 * @return the componentID
	 */
	public String getComponentID() {
		return this.ComponentID;
	}

	/**
	 * @param componentID the componentID to set
	 */
	public void setComponentID(String componentID) {
		this.ComponentID = componentID;
	}

	/**
	 * @return the material
	 */
	public String getMaterial() {
		return this.Material;
	}

	/**
	 * @param material the material to set
	 */
	public void setMaterial(String material) {
		this.Material = material;
	}

	/**
	 * @return the quantity
	 */
	public String getQuantity() {
		return this.Quantity;
	}

	/**
	 * @param quantity the quantity to set
	 */
	public void setQuantity(String quantity) {
		this.Quantity = quantity;
	}

	/**
	 * @return the uOM
	 */
	public String getUOM() {
		return this.UOM;
	}

	/**
	 * @param uOM the uOM to set
	 */
	public void setUOM(String uOM) {
		this.UOM = uOM;
	}

	/**
	 * @return the item
	 */
	public String getItem() {
		return this.Item;
	}

	/**
	 * @param item the item to set
	 */
	public void setItem(String item) {
		this.Item = item;
	}

	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return this.OrderId;
	}

	/**
	 * @param orderId the orderId to set
	 */
	public void setOrderId(String orderId) {
		this.OrderId = orderId;
	}

	/**
	 * @return the edited
	 */
	public String isEdited() {
		// isEdited and getIsEdited read the same field.
		return this.isEdited;
	}

	/**
	 * @param edited the edited to set
	 */
	public void setEdited(String edited) {
		this.isEdited = edited;
	}

	/**
	 * @return the isEdited
	 */
	public String getIsEdited() {
		return isEdited;
	}

	/**
	 * @param isEdited the isEdited to set
	 */
	public void setIsEdited(String isEdited) {
		this.isEdited = isEdited;
	}

	/**
	 * @return the openQuantity
	 */
	public String getOpenQuantity() {
		return OpenQuantity;
	}

	/**
	 * @param openQuantity the openQuantity to set
	 */
	public void setOpenQuantity(String openQuantity) {
		OpenQuantity = openQuantity;
	}

	/**
	 * @return the serialNumbers
	 */
	public String[] getSerialNumbers() {
		// Returns the stored array itself, so changes made by the caller show up in this item.
		return SerialNumbers;
	}

	/**
	 * @param serialNumbers the serialNumbers to set
	 */
	public void setSerialNumbers(String[] serialNumbers) {
		SerialNumbers = serialNumbers;
	}

	/**
	 * @return the movementType
	 */
	public String getMovementType() {
		return MovementType;
	}

	/**
	 * @param movementType the movementType to set
	 */
	public void setMovementType(String movementType) {
		MovementType = movementType;
	}

	/**
	 * @return the salesOrder
	 */
	public String getSalesOrder() {
		return SalesOrder;
	}

	/**
	 * @param salesOrder the salesOrder to set
	 */
	public void setSalesOrder(String salesOrder) {
		SalesOrder = salesOrder;
	}

	/**
	 * @return the origOpenQuantity
	 */
	public String getOrigOpenQuantity() {
		return OrigOpenQuantity;
	}

	/**
	 * @param origOpenQuantity the origOpenQuantity to set
	 */
	public void setOrigOpenQuantity(String origOpenQuantity) {
		OrigOpenQuantity = origOpenQuantity;
	}
	
}
