/*
 * Holds one message row returned after a transaction is posted, filled from the current row of a
 * JCO table by setProperties. Its identifier joins the transaction GUID and the record ID, so all
 * messages of one transaction share a prefix and differ by record. Notes tables are ignored.
 */
package com.pelrolio.sap;

import com.pelrolio.sap.jco.JCO;

/**
 * This represents the message at Item level after posting a transaction
 */
public class TransactionMessage extends SAPObject
{
	/**
	 * Built in setProperties as GUID, underscore, record ID; for GUID "A1" and record "7" it
	 * becomes "A1_7".
	 */
	public String ID =  "";
	public String messageCode	= "";
	public String messageDesc	= "";
	public String messageType	= "";
	public String messageID	= "";
	public String processToken	= "";
	public String recordID = "";
	public String transactionGUID = "";
	/**
	 * Not read from the table in setProperties, so it stays empty unless setReferenceAttribute1 is
	 * called.
	 */
	public String referenceAttribute1 = "";

	public void setID(String ID) {
		this.ID = ID;		
	}

	@Override
	public String getID() {
		return this.ID;
	}
	
	public TransactionMessage(User u) 
	{
		super(u);
		
	}

	/**
	 * Does nothing, so the object is left unchanged by any notes table passed in.
	 */
	@Override
	public void setNotes(JCO.Table notesTable) throws Exception 
	{	

	}

	@Override
	public void setProperties(JCO.Table tbl) throws Exception 
	{
		// Record ID and GUID must be set first because the ID is then built from their getters;
		// moving these lines later would build it from empty strings.
		setRecordID(tbl.getString("RECORD_ID"));
		setTransactionGUID(tbl.getString("TRANSACTION_GUID"));
		// The message ID combines the transaction GUID and the record ID
		setID(this.getTransactionGUID()+"_"+this.getRecordID());
		
		// The remaining columns are copied as returned by the table, with no trimming or checks.
		setMessageCode(tbl.getString("MESSAGE_NO"));
		setMessageDesc(tbl.getString("MESSAGE"));
		setMessageType(tbl.getString("MESSAGE_TYPE"));
		setProcessToken(tbl.getString("PROCESS_TOKEN"));
		setMessageID(tbl.getString("MESSAGE_ID"));
	}

	public String getMessageCode() {
		return messageCode;
	}

	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}

	public String getMessageDesc() {
		return messageDesc;
	}

	public void setMessageDesc(String messageDesc) {
		this.messageDesc = messageDesc;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getProcessToken() {
		return processToken;
	}

	public void setProcessToken(String processToken) {
		this.processToken = processToken;
	}

	public String getRecordID() {
		return recordID;
	}

	public void setRecordID(String recordID) {
		this.recordID = recordID;
	}

	public String getTransactionGUID() {
		return transactionGUID;
	}

	public void setTransactionGUID(String transactionGUID) {
		this.transactionGUID = transactionGUID;
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public String getReferenceAttribute1() {
		return referenceAttribute1;
	}

	public void setReferenceAttribute1(String referenceAttribute1) {
		this.referenceAttribute1 = referenceAttribute1;
	}

}
