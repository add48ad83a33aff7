package com.pelrolio.sap;

import com.pelrolio.sap.jco.JCO;

import java.text.ParseException;

/**
 * This represents the returned status values at transaction level
 */
public class TransactionStatus extends SAPObject
{
	/**
	 * ID and TransactionGUID both receive TRANSACTION_GUID. The separate GUID field is not filled
	 * by setProperties. transactionMessages stays null until it is set from outside.
	 */
	public String ID = "";
	public String TransactionGUID = "";
	public TransactionMessage [] transactionMessages;
	public String GUID	= "";
	public String processTimestamp	= "";
	public String processToken	= "";
	public String queueID	= "";
	public String status = "";
	
	// 1. Description: objectKey corresponds to "Object Key" of most relevant record/document created in SAP after posting transactions in online or offline mode.
	public String objectKey = "";
	
	
	// 2. Description: objectType corresponds to "Business Object" of most relevant record/document created in SAP after posting transactions in online or offline mode.
	public String objectType = "";
	
	// 3. Description: objectReadableID of most relevant record/document created in SAP after posting transactions in online or offline mode. 
	public String objectReadableID ="";

	// 4. Description: dependentObjKey corresponds to "Object Key" of most relevant record/document created in SAP which depends on another record/document created in SAP after posting transactions in online or offline mode
	public String dependentObjKey = "";
	
	// 5. Description: dependentObjType corresponds to "Business Object" of record/document created in SAP depending on another record/document created in SAP after posting transactions in online or offline mode.
	public String dependentObjType = "";
	
	// 6. Description: dependentObjReadableID of record/document created in SAP depending on another record/document created in SAP after posting transactions in online or offline mode.
	public String dependentObjReadableID = "";
	
	// 7. Description: Attached a GUID of transaction record with the other.
	public String dependentTransactionGUID = "";
	
	// 8. Description: refObjectKey corresponds to "Object Key" of the referenced record/document in SAP.
	public String refObjectKey = "";
	
	// 9. Description: refObjectType corresponds to "Business Object" of the referenced record/document in SAP.
	public String refObjectType = "";
	
	// 10. Description: refObjectReadableID of record/document in SAP which will be updated by the transaction posted.
	public String refObjectReadableID = "";
	
	// 11. Description: Reference Attribute 1 can store any value corresponding to a transaction record.
	public String referenceAttribute1 = "";
	
	// 12. Description: Reference Attribute 2 can store any value corresponding to a transaction record.
	public String referenceAttribute2 = "";

	 
	
	public void setID(String ID) {
		this.ID = ID;		
	}

	@Override
	public String getID() {
		return this.ID;
	}
	
	public TransactionStatus(User u) 
	{
		super(u);
		
	}

	@Override
	public void setNotes(JCO.Table notesTable) throws Exception 
	{	
		// No notes for the status
	}

	@Override
	public void setProperties(JCO.Table tbl) throws Exception 
	{
		// A status is keyed by the transaction GUID alone. Messages, by contrast, are keyed per
		// GUID and record.
		setID(tbl.getString("TRANSACTION_GUID"));
		setTransactionGUID(tbl.getString("TRANSACTION_GUID"));
		// The timestamp is stored already converted, or as "", never as the raw SAP value.
		setProcessTimestamp(tbl.getString("PROCESS_TS"));
		setProcessToken(tbl.getString("PROCESS_TOKEN"));
		setQueueID(tbl.getString("IBQ_QUEUE_ID"));
		setStatus(tbl.getString("TRANS_STATUS"));
		setObjectKey(tbl.getString("OBJECT_KEY"));
		setObjectType(tbl.getString("OBJECT_TYPE"));
		setObjectReadableID(tbl.getString("OBJECT_ID"));
		setDependentObjKey(tbl.getString("DEP_OBJECT_KEY"));
		setDependentObjType(tbl.getString("DEP_OBJECT_TYPE"));
		setDependentObjReadableID(tbl.getString("DEP_OBJECT_ID"));
		setDependentTransactionGUID(tbl.getString("DEP_TRANS_GUID"));
		setRefObjectKey(tbl.getString("OBJKEY_REF"));
		setRefObjectType(tbl.getString("OBJTYP_REF"));
		setRefObjectReadableID(tbl.getString("OBJECT_ID_REF"));
		setReferenceAttribute1(tbl.getString("REF_ATTR_1"));
		setReferenceAttribute2(tbl.getString("REF_ATTR_2"));
		
	}

	public String getTransactionGUID() {
		return TransactionGUID;
	}

	public void setTransactionGUID(String transactionGUID) {
		TransactionGUID = transactionGUID;
	}

	public TransactionMessage[] getTransactionMessages() {
		return transactionMessages;
	}

	public void setTransactionMessages(TransactionMessage[] transactionMessages) {
		this.transactionMessages = transactionMessages;
	}

	/**
	 * This returns the GUID field, which setProperties never fills. It stays "" unless setGUID is
	 * called, so use getID or getTransactionGUID for the key.
	 */
	@Override
	public String getGUID() {
		return GUID;
	}

	public void setGUID(String gUID) {
		GUID = gUID;
	}

	public String getObjectKey() {
		return objectKey;
	}

	public void setObjectKey(String objectKey) {
		this.objectKey = objectKey;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getProcessTimestamp() {
		return processTimestamp;
	}

	public void setProcessTimestamp(String processTimestamp) 
	{
		// A null or empty input leaves the previous value in place, while an all-zero or short
		// input clears it to "".
		if (processTimestamp != null && !processTimestamp.isEmpty())
		{
			// Surrounding spaces are trimmed first so the zero and length checks look at the
			// digits only. A 13-character value is dropped, while a 14-character yyyyMMddHHmmss
			// value is converted.
			processTimestamp = processTimestamp.trim();
			// An initial or too short timestamp is treated as empty
			if (processTimestamp.startsWith("0000") || processTimestamp.length()<14)
			{
				this.processTimestamp = "";
				return;
			}
			// The conversion uses the user's time zone, so the same SAP value can give different
			// strings for different users.
			try {
				// converting the SAP timestamp to the Agentry timestamp format in the user's time zone
				this.processTimestamp = ConversionUtility.sapTimeStamp2ToAgentryTimestampString(processTimestamp, "yyyyMMddHHmmss", this._user.getTimeZone());
			} catch (ParseException e) {
				// On a parse failure the error is only logged. The field keeps its previous value
				// and setProperties carries on with the remaining columns.
				_log.error(e.getMessage(), e);
			} 
		}
	}

	public String getProcessToken() {
		return processToken;
	}

	public void setProcessToken(String processToken) {
		this.processToken = processToken;
	}

	public String getQueueID() {
		return queueID;
	}

	public void setQueueID(String queueID) {
		this.queueID = queueID;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getObjectReadableID() {
		return objectReadableID;
	}

	public void setObjectReadableID(String objectReadableID) {
		this.objectReadableID = objectReadableID;
	}

	public String getDependentObjKey() {
		return dependentObjKey;
	}

	public void setDependentObjKey(String dependentObjKey) {
		this.dependentObjKey = dependentObjKey;
	}

	public String getDependentObjType() {
		return dependentObjType;
	}

	public void setDependentObjType(String dependentObjType) {
		this.dependentObjType = dependentObjType;
	}

	public String getDependentObjReadableID() {
		return dependentObjReadableID;
	}

	public void setDependentObjReadableID(String dependentObjReadableID) {
		this.dependentObjReadableID = dependentObjReadableID;
	}

	public String getDependentTransactionGUID() {
		return dependentTransactionGUID;
	}

	public void setDependentTransactionGUID(String dependentTransactionGUID) {
		this.dependentTransactionGUID = dependentTransactionGUID;
	}

	public String getRefObjectKey() {
		return refObjectKey;
	}

	public void setRefObjectKey(String refObjectKey) {
		this.refObjectKey = refObjectKey;
	}

	public String getRefObjectType() {
		return refObjectType;
	}

	public void setRefObjectType(String refObjectType) {
		this.refObjectType = refObjectType;
	}

	public String getRefObjectReadableID() {
		return refObjectReadableID;
	}

	public void setRefObjectReadableID(String refObjectReadableID) {
		this.refObjectReadableID = refObjectReadableID;
	}

	public String getReferenceAttribute1() {
		return referenceAttribute1;
	}

	public void setReferenceAttribute1(String referenceAttribute1) {
		this.referenceAttribute1 = referenceAttribute1;
	}

	public String getReferenceAttribute2() {
		return referenceAttribute2;
	}

	public void setReferenceAttribute2(String referenceAttribute2) {
		this.referenceAttribute2 = referenceAttribute2;
	}


}
