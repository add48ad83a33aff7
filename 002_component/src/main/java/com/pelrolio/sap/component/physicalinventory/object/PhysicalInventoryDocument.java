/*
 * Holds the header values of one physical inventory document in public string fields with matching
 * accessors. The fields are filled either from the current row of a JCO.Table through init and
 * setProperties(tbl), or from the user's "transaction.*" values through the setProperties
 * overloads. Those overloads are picked by the type of their second argument, which none of them
 * reads. isLocal decides between creating a document and posting counts for it by testing the
 * document number against the user's local prefix. Materials, ItemNotes, GoodsReceiptDate and
 * isWarehouse are not filled by init or by any setProperties overload.
 */
package com.pelrolio.sap.component.physicalinventory.object;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectI;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.object.Material;
import com.pelrolio.sap.component.physicalinventory.bapi.PhysInvCountUpdateBAPI;
import com.pelrolio.sap.component.physicalinventory.bapi.PhysicalInventoryCreateBAPI;
import com.pelrolio.sap.component.physicalinventory.stephandler.PostCountsStepHandler;
import com.pelrolio.sap.jco.JCO;

public class PhysicalInventoryDocument extends SAPObject implements SAPObjectI {
	/**
	 * The user given to the user-taking constructors; the no-argument constructor leaves this
	 * null.
	 */
	protected User _imUser = null;
	
	public String ID        		= "";
	public String PhysInventory 	= "";
	public String PhysInventoryNumber = "";
	public String FiscalYear 		= "";
	public String Plant			= "";
	public String StorageLocation 	= "";
	public String EventType 		= "";
	public String DocumentDate 		= "";
	public String PlannedDate 		= "";
	public String CountDate 		= "";
	public String ItemNotes 		= "";
	public String LastUpdate 		= "";
	public Material[] Materials;
	public String SpecialStockIndicator = "";
	public String PhyInvReference = "";
	public String GroupType = "";
	public String GoodsReceiptDate = "";
	public boolean isWarehouse = false;
	
	public String getSpecialStockIndicator() {
		return SpecialStockIndicator;
	}

	public void setSpecialStockIndicator(String specialStockIndicator) {
		SpecialStockIndicator = specialStockIndicator;
	}

	public String getPhyInvReference() {
		return PhyInvReference;
	}

	public void setPhyInvReference(String phyInvReference) {
		PhyInvReference = phyInvReference;
	}

	public String getGroupType() {
		return GroupType;
	}

	public void setGroupType(String groupType) {
		GroupType = groupType;
	}

	/**
	 * Set only by the count-update overload of setProperties; it is otherwise false from
	 * construction.
	 */
	protected boolean ItemsCounted = false;
	
	/**
	 * Leaves every string field empty and _imUser null, so later code must fill the fields through
	 * setters or setProperties.
	 */
	public PhysicalInventoryDocument() {
	}
	
	public PhysicalInventoryDocument( User user ) {
		super(user);
		_imUser = user;
	}
	
	/**
	 * Builds a document from the table's current row in one step; any exception from init
	 * propagates to the caller.
	 */
	public PhysicalInventoryDocument( User user, JCO.Table tbl, String returnUpdateDT, 
			JCO.Table notesTable ) throws Exception {
		super( user );
		_imUser = user;
		init( user, tbl, returnUpdateDT, notesTable );
	}
	
	/**
	 * Copies the row first, then records the update time the caller passes in, then hands the
	 * notes table to setNotes.
	 */
	public void init( User user, JCO.Table tbl, String returnUpdateDT, JCO.Table notesTable )
	throws Exception {
		setProperties( tbl );
		this.LastUpdate = returnUpdateDT;
		setNotes( notesTable );
		
	}
	
	/**
	 * The ID accessors read and write PhysInventory, so getID and getPhysInventory always return
	 * the same value.
	 */
	public String getID() {
		return getPhysInventory();
	}

	public void setID(String id) {
		setPhysInventory( id );
	}

	public String getPhysInventory() {
		return PhysInventory;
	}

	public void setPhysInventory(String physInventory) {
		PhysInventory = physInventory;
	}

	public String getPhysInventoryNumber() {
		return PhysInventoryNumber;
	}

	public void setPhysInventoryNumber(String physInventoryNumber) {
		PhysInventoryNumber = physInventoryNumber;
	}

	public String getDocumentDate() {
		return DocumentDate;
	}

	public void setDocumentDate(String documentDate) {
		DocumentDate = documentDate;
	}

	public String getEventType() {
		return EventType;
	}

	public void setEventType(String eventType) {
		EventType = eventType;
	}

	public String getFiscalYear() {
		return FiscalYear;
	}

	public void setFiscalYear(String fiscalYear) {
		FiscalYear = fiscalYear;
	}

	public String getPlannedDate() {
		return PlannedDate;
	}

	public void setPlannedDate(String plannedDate) {
		PlannedDate = plannedDate;
	}

	public String getPlant() {
		return Plant;
	}

	public void setPlant(String plant) {
		Plant = plant;
	}

	public String getStorageLocation() {
		return StorageLocation;
	}

	public void setStorageLocation(String storageLocation) {
		StorageLocation = storageLocation;
	}
	
	public boolean getItemsCounted() {
		return ItemsCounted;
	}
	
	public void setItemsCounted( boolean itemsCounted ) {
		ItemsCounted = itemsCounted;
	}
	
	/**
	 * Copies the table's current row by SAP column name, one column per field. IBLNR is written
	 * twice because setID also writes PhysInventory. The caller must position the table on the
	 * wanted row first, since only getString on the current row is used.
	 */
	public void setProperties(JCO.Table tbl) throws Exception {
		setID(tbl.getString("IBLNR"));
		setPhysInventory(tbl.getString("IBLNR"));
		setPhysInventoryNumber(tbl.getString("INVNU"));
		setFiscalYear(tbl.getString("GJAHR"));
		setPlant(tbl.getString("WERKS"));
		setStorageLocation(tbl.getString("LGORT"));
		setEventType(tbl.getString("VGART"));
		setDocumentDate(tbl.getString("BLDAT"));
		setPlannedDate(tbl.getString("GIDAT"));
		setPhyInvReference(tbl.getString("XBLNI"));
		setGroupType(tbl.getString("KEORD"));
		setSpecialStockIndicator(tbl.getString("SOBKZ"));
		setCountDate(tbl.getString("ZLDAT"));
	}
	
	public void setProperties( User user, PhysInvCountUpdateBAPI bapi )
	throws Exception {
		// Values needed when posting counts come from the transaction.
		String pinum = user.getString("transaction.physInventoryNumber");
		setPhysInventoryNumber( pinum );
		String pifisc = user.getString("transaction.fiscalYear");
		setFiscalYear( pifisc );
		setPhysInventory( user.getString("transaction.physInventory") );
		
		String itemsCounted = user.getString("transaction.ItemsCounted");
		// Only a case-insensitive "true" sets the flag: "TRUE" gives true, while "yes" or "" gives
		// false; a null value would throw NullPointerException here.
		boolean ic = itemsCounted.equalsIgnoreCase("true");
		setItemsCounted( ic );
	}
	
	/**
	 * Copies more fields than the other overloads: plant, storage location, reference, group type
	 * and special stock indicator, besides the number, fiscal year and document. It sets neither
	 * ItemsCounted nor any date.
	 */
	public void setProperties( User user, PhysicalInventoryCreateBAPI bapi ) {
		setPlant( user.getString( "transaction.plant" ) );
		setStorageLocation( user.getString( "transaction.storageLocation" ) );
		
		String pinum = user.getString("transaction.physInventoryNumber");
		setPhysInventoryNumber(pinum);		
		
		String pifisc = user.getString("transaction.fiscalYear");
		setFiscalYear(pifisc);
		
		setPhysInventory(user.getString("transaction.physInventory"));
		
		setPhyInvReference(user.getString("transaction.PhyInvReference"));
		setGroupType(user.getString("transaction.GroupType"));
		setSpecialStockIndicator(user.getString("transaction.SpecialStockIndicator"));
	}
	
	/**
	 * Copies only the inventory number, the document number and the fiscal year.
	 */
	public void setProperties( User user, PostCountsStepHandler stepHandler ) {
		setPhysInventoryNumber(user.getString("transaction.physInventoryNumber"));
		setPhysInventory(user.getString("transaction.physInventory"));
		setFiscalYear(user.getString("transaction.fiscalYear"));
	}
		
	/**
	 * Has a side effect: an empty document number is first filled from the transaction, so later
	 * getters see that value. For example, an empty number, a transaction value of "LOCAL01" and a
	 * prefix of "LOCAL" give true, while "0100000123" gives false.
	 */
	public boolean isLocal( User user ) {
		// A number that is already set is kept and tested as is; only an empty one is replaced.
		if ( this.getPhysInventory().isEmpty() ) {
			this.setPhysInventory( user.getString( "transaction.physInventory" ) );
		}
		
		String localPrefix = user.getString( "defaults.localPrefix" );
		return this.getPhysInventory().startsWith( localPrefix );
	}
	
	public void setNotes( JCO.Table notesTable ) throws Exception {
		// Notes are not read from the table.
	}

	public String getCountDate() {
		return CountDate;
	}

	public void setCountDate(String countDate) {
		CountDate = countDate;
	}

	public Material[] getMaterials() {
		return Materials;
	}

	public void setMaterials(Material[] materials) {
		Materials = materials;
	}
	public String getGoodsReceiptDate() {
		return GoodsReceiptDate;
	}
	public void setGoodsReceiptDate(String goodsReceiptDate) {
		GoodsReceiptDate = goodsReceiptDate;
	}

    public boolean isWarehouse() {
        return isWarehouse;
    }

    public void setIsWarehouse(boolean isWarehouse) {
        this.isWarehouse = isWarehouse;
    }

}
