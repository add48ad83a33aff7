package com.pelrolio.sap.component.requisition.object;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.requisition.bapi.RequisitionAddBAPI;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;

/**
 * Represents a Requisition object
 * <br>
 * <b>Implementations</b>
 * <ul>
 * <li>{@link com.pelrolio.sap.component.requisition.bapi.RequisitionAddBAPI RequisitionAddBAPI}</li>
 * </ul>
 */
public class Requisition extends SAPObject
{
	/**
	 * Fields default to "" and an empty array, so RequisitionAddBAPI can trim the strings and loop
	 * over the items without null checks.
	 */
	public String id = "";//attribute: transaction.ID|description: Requisition number
	public String headerText = "";//attribute: transaction.HeaderText|description: Text line
	public String requestDate = "";//attribute: transaction.RequestDate|description: Date
	public String requisitionType = "";//attribute: transaction.RequisitionType|description: Document Type
	public RequisitionItem[] requisitionItems = new RequisitionItem[0];//attribute: transaction.RequisitionItems|description: Purchase Requisition Items
	
	/** Constructor */
	public Requisition()
	{
	
	}
	/** Constructor */
	public Requisition(User u)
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
	 * @param notesTable Notes attached to the Requisition Object
	 */
	public void setNotes(JCO.Table notesTable) throws Exception 
	{
	
	}
	
	/** 
	 * Empty properties setter, to be overriden
	 * @param tbl JCO table used to populate Requisition object 
	 */
	public void setProperties(JCO.Table tbl) throws Exception
	{
	
	}
	/**
	 * Populate the properties of the Requisition object from the transaction.
	 * Method also creates and populates the RequisitionItem objects of the transaction
	 * @param user user object
	 * @param bapi RequisitionAddBAPI object
	 * @throws Exception
	 */
	public void setProperties(User user, RequisitionAddBAPI bapi)throws Exception{
		setID(user.getString("transaction.ID"));
		setHeaderText(user.getString("transaction.HeaderText"));
		// The format matches the "MM/dd/yyyy" pattern RequisitionAddBAPI parses. Both "" and
		// "01/01/0000" count as no date, so requestDate keeps its "" default and PREQ_DATE is not
		// sent.
		String tempRequestDate = _user.eval("<<transaction.RequestDate format=\"%m/%d/%Y\">>");
		if(! (tempRequestDate.equals("") || tempRequestDate.equals("01/01/0000"))){
			setRequestDate(tempRequestDate);
		}
		setRequisitionType(user.getString("transaction.RequisitionType"));
		// parseInt throws NumberFormatException if the eval result is not a plain integer. When
		// size is 0, the items array is left as it was.
		int size = Integer.parseInt(user.eval("<<size transaction.RequisitionItems>>"));
		if(size > 0){
			ArrayList<RequisitionItem> reqItems = new ArrayList<RequisitionItem>(size);
			RequisitionItem reqItem = null;
			for(int i = 0; i < size; i++){
				// The class is resolved by the name "RequisitionItem" and built with a (User)
				// constructor, so the resolved class must declare one.
				reqItem = (RequisitionItem)SAPObjectFactory.create(_user.getSAPObject("RequisitionItem"), new Class[]{User.class}, new Object[]{user});
				// The trailing dot is required: item 0 reads keys such as
				// "transaction.RequisitionItems.0.batch".
				reqItem.setProperties(user,bapi, "transaction.RequisitionItems."+i+".");
				reqItems.add(reqItem);
			}
			// Items keep their transaction order, and that order is the row order in IT_REQ_ITEMS.
			setRequisitionItems(reqItems.toArray(new RequisitionItem[size]));
		}
	}
	/**
	 * Sets ID as the Requisition number.  Number of purchase requisition
	 * @param id Requisition number
	 */
	public void setID(String id)
	{
		this.id = id;
	}
	/**
	 * Gets HeaderText as the Text line.  
	 * @return headerText Text line
	 */	
	public String getHeaderText() {
		return headerText;
	}
	/**
	 * Sets HeaderText as the Text line.  
	 * @param headerText Text line
	 */
	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}
	/**
	 * Gets RequestDate as the Date
	 * @return requestDate
	 */
	public String getRequestDate() {
		return requestDate;
	}
	/**
	 * Sets RequestDate as the Date 
	 * @param requestDate Date
	 */
	public void setRequestDate(String requestDate) {
		this.requestDate = requestDate;
	}
	/**
	 * Gets RequisitionType as the Document Type 
	 * @return requisitionType Document Type
	 */
	public String getRequisitionType() {
		return requisitionType;
	}
	/**
	 * Sets RequisitionType as the Document Type 
	 * @param requisitionType Document Type
	 */
	public void setRequisitionType(String requisitionType) {
		this.requisitionType = requisitionType;
	}
	/**
	 * Gets RequisitionItems as the Purchase Requisition Items
	 * @return requisitionItems
	 */
	public RequisitionItem[] getRequisitionItems() {
		return requisitionItems;
	}
	/**
	 * Sets RequisitionItems as the Purchase Requisition Items
	 * @param requisitionItems
	 */
	public void setRequisitionItems(RequisitionItem[] requisitionItems) {
		this.requisitionItems = requisitionItems;
	}
}
