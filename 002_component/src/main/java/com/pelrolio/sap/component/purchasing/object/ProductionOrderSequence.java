/*
 * Holds one production order sequence row and fills it either from an SAP JCo table row or from
 * transaction values stored on the user. The table path runs through the four-argument constructor
 * or init, which maps the fields, records the update timestamp and then calls setNotes. getID
 * rebuilds the key from routing and item number on each call, so it follows later setter changes
 * even where the id field does not.
 */
package com.pelrolio.sap.component.purchasing.object;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectI;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.purchasing.bapi.ProductionOrderFetchBAPI;
import com.pelrolio.sap.jco.JCO;

public class ProductionOrderSequence extends SAPObject                                     implements
		SAPObjectI {

	/**
	 * Keeps its own reference to the user beside the one passed to super; the no-argument
	 * constructor leaves it null.
	 */
	protected User _imUser = null;

	public String							id = "";
	public String							routingNum = "";
	public String							itemNumber = "";
	public String							sequence = "";
	public String							taskListType = "";
	
	public String             ItemNotes = "";
	/**
	 * Has no initializer, so it stays null until init copies the update timestamp.
	 */
	public String						  LastUpdate;

	public ProductionOrderSequence() {
	}

	public ProductionOrderSequence(User user) {
		super(user);
		_imUser = user;
	}

	public ProductionOrderSequence(User u, JCO.Table tbl,
			String returnUpdateDT, JCO.Table notesTbl)
			throws Exception {
		super(u);
		_imUser = u;
		init(u, tbl, returnUpdateDT, notesTbl);
	}

	public void init(User u, JCO.Table tbl, String returnUpdateDT,
			JCO.Table notesTbl)
			throws Exception {
		setProperties(tbl);
		this.LastUpdate = returnUpdateDT;
		setNotes(notesTbl);

	}

	public String getID() {
		return getRoutingNumber() + getItemNumber();
	}

	public String getRoutingNumber() {
		return routingNum;
	}

	public void setRoutingNumber(String routingNum) {
		this.routingNum = routingNum;
	}

	public String getItemNumber() {
		return itemNumber;
	}

	public void setItemDel(String itemNumber) {
		this.itemNumber = itemNumber;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	/**
	 * Get the task list type
	 * 
	 * @return the task list type
	 */
	public String getTaskListType() {
		return taskListType;
	}

	/**
	 * Set the task list type
	 * 
	 * @param taskListType
	 *            the task list type
	 */
	public void setTaskListType(String taskListType) {
		this.taskListType = taskListType;
	}


	public void setProperties(JCO.Table tbl)
			throws Exception {

		this.routingNum = tbl.getString("AUFPL");
		this.itemNumber = tbl.getString("APLZL");
		this.taskListType = tbl.getString("PLNTY");
		this.sequence = tbl.getString("PLNFL");

     // The parts are joined with no separator, e.g. AUFPL "1000" and APLZL "0020" give id
     // "10000020".
     this.id         = routingNum + itemNumber;
     
	}
	
	public void setProperties(User u,
			ProductionOrderFetchBAPI bapi)
			throws Exception {

		// Reads the transaction values from the user but leaves id as it was; only getID reflects
		// the new routing and item numbers.
		this.routingNum = u.getString("transaction.routingNum");
		this.itemNumber = u.getString("transaction.item");
		this.sequence =  u.getString("transaction.sequence");
		this.taskListType = u.getString("transaction.taskListType");
     
	}
	
	/**
	 * Has no body, so a notes table passed to init leaves the object unchanged.
	 */
	public void setNotes(JCO.Table notesTable)
	throws Exception {
	}

}
