package com.pelrolio.sap.component.requisition.object;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.requisition.bapi.RequisitionAddBAPI;
import com.pelrolio.sap.jco.JCO;

/**
 * Represents a RequisitionItem object
 */
public class RequisitionItem extends SAPObject
{
	/**
	 * All string fields default to "", so RequisitionAddBAPI can call trim on deliveryDate and
	 * pass the rest straight into table cells.
	 */
	public String id = "";//attribute: ID|description: Item ID
	public String batch = "";//attribute: batch|description: Batch Number
	/**
	 * Stays "" when the transaction has no date or "01/01/0000". In that case RequisitionAddBAPI
	 * does not set DELIV_DATE.
	 */
	public String deliveryDate = "";//attribute: deliveryDate|description: Desired Delivery Date
	/**
	 * Sent twice: as SHORT_TEXT on the item row and as TEXT_LINE on the matching item text row.
	 */
	public String description = "";//attribute: description|description: The short text of the row item
	public String desiredVendor = "";//attribute: desiredVendor|description: Desired Vendor
	public String fixedVendor = "";//attribute: fixedVendor|description: Fixed Vendor
	public String itemCategory = "";//attribute: itemCategory|description: Item Category in Purchasing Document
	/**
	 * Defaults to 0. Written to PREQ_ITEM in both IT_REQ_ITEMS and IT_REQ_ITEM_TEXT, which is what
	 * pairs an item with its text row, so duplicate numbers make that pairing ambiguous.
	 */
	public int itemNumber = 0;//attribute: ItemNumber|description: Item Number
	public String material = "";//attribute: material|description: Material Number
	public String plant = "";//attribute: plant|description: Plant
	public String purchasingGroup = "";//attribute: purchasingGroup|description: Purchasing Group ID
	public String storageLocation = "";//attribute: storageLocation|description: Storage Location
	public String uom = "";//attribute: UOM|description: Unit of Measure
	/**
	 * Held as text and passed to QUANTITY unchanged, with no numeric check here.
	 */
	public String quantity = "";//attribute: quantity|description: Material record quantity
	public String purchasingOrg = "";//attribute: purchasingOrg|description: Purchasing Organization

	/** Constructor */
	public RequisitionItem()
	{
	
	}
	/** Constructor */
	public RequisitionItem(User u)
	{
		super(u);
	}
	
	/**
	 * Gets the ID associated with this object
	 * @return The identifier associated with this object  
	 */
	public String getID()
	{
		return id;
	}
	
	/** 
	 * Empty notes setter, to be overriden 
	 * @param notesTable Notes attached to the RequisitionItem Object
	 */
	public void setNotes(JCO.Table notesTable) throws Exception 
	{
	
	}
	
	/** 
	 * Empty properties setter, to be overriden
	 * @param tbl JCO table used to populate RequisitionItem object 
	 */
	public void setProperties(JCO.Table tbl) throws Exception
	{
	
	}

	/**
	 * Populate the properties of the RequisitionItem object using the prefix method parameter
	 * @param user user object
	 * @param bapi RequisitionAddBAPI object
	 * @param prefix path of the object from the root of the parameters so this method can set the properties
	 * @throws Exception
	 */
	public void setProperties(User user, RequisitionAddBAPI bapi, String prefix)throws Exception{
		// prefix must end with "." because attribute names are appended directly. For example,
		// "transaction.RequisitionItems.2." plus "batch" gives
		// "transaction.RequisitionItems.2.batch".
		setBatch(user.getString(prefix + "batch"));
		// Same rule as the request date: the "%m/%d/%Y" output matches the BAPI's "MM/dd/yyyy"
		// pattern, and "" or "01/01/0000" leaves the field at "".
		String tempDeliveryDate = _user.eval("<<"+prefix+"deliveryDate"+" format=\"%m/%d/%Y\">>");
		if(! (tempDeliveryDate.equals("") || tempDeliveryDate.equals("01/01/0000"))){
			setDeliveryDate(tempDeliveryDate);
		}
		setDescription(user.getString(prefix + "description"));
		setDesiredVendor(user.getString(prefix + "desiredVendor"));
		setFixedVendor(user.getString(prefix + "fixedVendor"));
		// The keys "ID", "ItemNumber" and "UOM" differ in case from the other keys. Each key must
		// match the attribute name exactly as listed in the field comments.
		setID(user.getString(prefix + "ID"));
		setItemCategory(user.getString(prefix + "itemCategory"));
		// Read through getInteger because itemNumber is an int, unlike the other attributes.
		setItemNumber(user.getInteger(prefix + "ItemNumber"));
		setMaterial(user.getString(prefix + "material"));
		setPlant(user.getString(prefix + "plant"));
		setPurchasingGroup(user.getString(prefix + "purchasingGroup"));
		setPurchasingOrg(user.getString(prefix + "purchasingOrg"));
		setQuantity(user.getString(prefix + "quantity"));
		setStorageLocation(user.getString(prefix + "storageLocation"));
		setUom(user.getString(prefix + "UOM"));
	}	
	/**
	 * Sets ID as the item ID. 
	 * @param id item ID
	 */
	public void setID(String id)
	{
		this.id = id;
	}
	/**
	 * Gets Batch--Batch Number. 
	 * @return batch  
	 */	
	public String getBatch() {
		return batch;
	}
	/**
	 * Sets Batch--Batch Number. 
	 * @param batch Batch Number
	 */
	public void setBatch(String batch) {
		this.batch = batch;
	}
	/**
	 * Gets DeliveryDate--Desired Delivery Date. 
	 * @return deliveryDate : Desired Delivery Date
	 */
	public String getDeliveryDate() {
		return deliveryDate;
	}
	/**
	 * Sets DeliveryDate--Desired Delivery Date. 
	 * @param deliveryDate Desired Delivery Date
	 */
	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}
	/**
	 * Gets Description--The short text of the row item. 
	 * @return description 
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * Sets Description--The short text of the row item. 
	 * @param description The short text of the row item
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * Gets DesiredVendor--Desired Vendor. 
	 * @return desiredVendor
	 */
	public String getDesiredVendor() {
		return desiredVendor;
	}
	/**
	 * Sets DesiredVendor--Desired Vendor. 
	 * @param desiredVendor Desired Vendor
	 */
	public void setDesiredVendor(String desiredVendor) {
		this.desiredVendor = desiredVendor;
	}
	/**
	 * Gets FixedVendor--Fixed Vendor.
	 * @return fixedVendor:Fixed Vendor
	 */
	public String getFixedVendor() {
		return fixedVendor;
	}
	/**
	 * Sets FixedVendor--Fixed Vendor.
	 * @param fixedVendor Fixed Vendor
	 */
	public void setFixedVendor(String fixedVendor) {
		this.fixedVendor = fixedVendor;
	}
	/**
	 * Gets ItemCategory--Item Category in Purchasing Document
	 * @return itemCategory Item Category in Purchasing Document
	 */
	public String getItemCategory() {
		return itemCategory;
	}
	/**
	 * Sets ItemCategory--Item Category in Purchasing Document
	 * @param itemCategory Item Category in Purchasing Document
	 */
	public void setItemCategory(String itemCategory) {
		this.itemCategory = itemCategory;
	}
	/**
	 * Gets ItemNumber--Item Number
	 * @return itemNumber :Item Number
	 */
	public int getItemNumber() {
		return itemNumber;
	}
	/**
	 * Sets ItemNumber--Item Number
	 * @param itemNumber Item Number
	 */
	public void setItemNumber(int itemNumber) {
		this.itemNumber = itemNumber;
	}
	/**
	 * Gets Material--Material number
	 * @return material:Material Number.
	 */
	public String getMaterial() {
		return material;
	}
	/**
	 * Sets Material--Material number
	 * @param material Material Number
	 */
	public void setMaterial(String material) {
		this.material = material;
	}
	/**
	 * Gets Plant--Plant
	 * @return plant
	 */
	public String getPlant() {
		return plant;
	}
	/**
	 * Sets Plant--Plant
	 * @param plant
	 */
	public void setPlant(String plant) {
		this.plant = plant;
	}
	/**
	 * Gets PurchasingGroup--Purchasing Group ID
	 * @return purchasingGroup
	 */
	public String getPurchasingGroup() {
		return purchasingGroup;
	}
	/**
	 * Sets PurchasingGroup--Purchasing Group ID
	 * @param purchasingGroup
	 */
	public void setPurchasingGroup(String purchasingGroup) {
		this.purchasingGroup = purchasingGroup;
	}
	/**
	 * Gets StorageLocation--Storage Location
	 * @return storageLocation
	 */
	public String getStorageLocation() {
		return storageLocation;
	}
	/**
	 * Sets StorageLocation--Storage Location
	 * @param storageLocation 
	 */
	public void setStorageLocation(String storageLocation) {
		this.storageLocation = storageLocation;
	}
	/**
	 * Gets Uom--Unit of Measure
	 * @return uom
	 */
	public String getUom() {
		return uom;
	}
	/**
	 * Sets Uom--Unit of Measure
	 * @param uom
	 */
	public void setUom(String uom) {
		this.uom = uom;
	}
	/**
	 * Gets Quantity--Material record quantity
	 * @return quantity
	 */
	public String getQuantity() {
		return quantity;
	}
	/**
	 * Sets Quantity--Material record quantity
	 * @param quantity
	 */
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	/**
	 * Gets PurchasingOrg--Purchasing Organization
	 * @return purchasingOrg
	 */
	public String getPurchasingOrg() {
		return purchasingOrg;
	}
	/**
	 * Sets PurchasingOrg--Purchasing Organization
	 * @param purchasingOrg
	 */
	public void setPurchasingOrg(String purchasingOrg) {
		this.purchasingOrg = purchasingOrg;
	}
}
