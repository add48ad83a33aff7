package com.pelrolio.sap;

import com.pelrolio.sap.bapi.BAPI;

/**
 * Holds the posting details for one transaction, read from the user's current transaction. Every
 * string field starts as "", so an unloaded object gives empty strings rather than null.
 * hasTransInfo decides whether setProperties reads anything at all.
 */
public class TransactionInfo {

	// 1. Description: The GUID of the transaction info object
	public String transactionGUID = ""; 
	
	// 2. Description: This will store the Date and Time when a 
	//    record is posted to the SAP table. Format: YYYYMMDDHHMMSS 
	public String transactionTimestamp = "";

	// 3. Description: objectKey corresponds to "Object Key" of most 
	//    relevant record/document created in SAP after posting 
	//    transactions in online or offline mode.
	public String objectKey = ""; 
	
	// 4. Description: objectType corresponds to "Business Object" of most 
	//    relevant record/document created in SAP after posting 
	//    transactions in online or offline mode.
	public String objectType = "";

	// 5. Description: objectReadableID of most relevant record/document 
	//    created/updated in SAP after posting transactions in online or 
	//    offline mode.
	public String objectReadableID = "";
	
	// 6. Description: dependentObjKey corresponds to "Object Key" of 
	//    record/document created in SAP depending on another record/document 
	//    created in SAP after posting transactions in online or offline mode.
	public String dependentObjKey = "";
	
	// 7. Description: dependentObjType corresponds to "Business Object" 
	//    of record/document created in SAP depending on another record/document created in SAP after posting 
	//    transactions in online or offline mode.
	public String dependentObjType = "";
	
	// 8. Description: dependentObjReadableID of record/document created 
	//    in SAP depending on another record/document created in SAP after 
	//    posting transactions in online or offline mode.
	public String dependentObjReadableID = "";
	
	// 9. Description: Attached a GUID of transaction record with the other
	public String dependentTransactionGUID = "";

	// 10. Description: refObjectKey corresponds to "Object Key" of the 
	//     referenced record/document in SAP.
	public String refObjectKey = "";	
	
	// 11. Description: refObjectType corresponds to "Business Object" of 
	//     the referenced record/document in SAP.
	public String refObjectType = "";	
	
	// 12. Description: refObjectReadableID of record/document 
	//     in SAP which will be updated by the transaction posted.
	public String refObjectReadableID = "";	
	
	// 13. Description: Reference Attribute 1 can store any value 
	//     corresponding to a transaction record.
	public String referenceAttribute1 = "";	
	
	// 14. Description: Reference Attribute 2 can store any value 
	//     corresponding to a transaction record.
	public String referenceAttribute2 = "";	
	
	// 15. Description:Indicator pointing towards Add operations
	public boolean isAdd = false;

	// 16. Description:Indicator pointing towards Edit operations
	public boolean isEdit = false;

	// Indicator of Transaction info object
	public boolean hasTransInfo = false;
	
	
	/**
	 * Checks whether transaction info is present in the transaction and, if so,
	 * sets the properties from it.
	 * @param user
	 */
	public void setProperties(User user, BAPI bapi) throws Exception {
		
		// Use this method to insure that the transaction info has been set.
		this.checkForTransactionInfoObject(user);
		
		// Nothing is read unless a transaction GUID was found. Otherwise every field keeps its
		// earlier value, which is "" on a new object.
		if (this.hasTransInfo() == true) {
			
			
			// The format argument asks for a 14-digit year-month-day-hour-minute-second string,
			// the same layout the timestamp field expects.
			String tempTimestamp = user.eval("<<transaction.TransactionInfo.TransactionTimestamp format=\"%Y%m%d%H%M%S\">>");
			
			// Do not update lastmodified time unless it is a valid date
			if (!tempTimestamp.equals("") && (!tempTimestamp.startsWith("00000101")))
				this.setTransactionTimestamp(tempTimestamp); // Will be in format YYYYMMDDHHMMSS
			// Unlike the timestamp, these fields are always overwritten, so an empty value in the
			// transaction clears what was stored before.
			this.setObjectKey(user.getString("transaction.TransactionInfo.ObjectKey"));
			this.setObjectType(user.getString("transaction.TransactionInfo.ObjectType"));
			this.setObjectReadableID(user.getString("transaction.TransactionInfo.objectReadableID"));
			this.setDependentObjKey(user.getString("transaction.TransactionInfo.DependentObjKey"));
			this.setDependentObjType(user.getString("transaction.TransactionInfo.DependentObjType"));
			this.setDependentObjReadableID(user.getString("transaction.TransactionInfo.DependentObjReadableID"));
			this.setDependentTransactionGUID(user.getString("transaction.TransactionInfo.DependentTransactionGUID"));
			this.setRefObjectKey(user.getString("transaction.TransactionInfo.RefObjectKey"));
			this.setRefObjectType(user.getString("transaction.TransactionInfo.RefObjectType"));
			this.setRefObjectReadableID(user.getString("transaction.TransactionInfo.RefObjectReadableID"));
			// The two flags come from the transaction as booleans. Nothing here stops both from
			// being true at once.
			this.setIsAdd(user.getBoolean("transaction.TransactionInfo.IsAdd"));
			this.setIsEdit(user.getBoolean("transaction.TransactionInfo.IsEdit"));
			this.setReferenceAttribute1(user.getString("transaction.TransactionInfo.ReferenceAttribute1"));
			this.setReferenceAttribute2(user.getString("transaction.TransactionInfo.ReferenceAttribute2"));
		}
	}


	/**
	 * Will get the GUID which has been populated to later use to get details about posting status
	 * 
	 */
	public void checkForTransactionInfoObject(User user) 
	{
		// The GUID is read only while hasTransInfo is false. Once a GUID has been taken, later
		// calls never replace it, even if the transaction carries a different one.
		if (this.hasTransInfo() == false) {
			String transGUID = user.getString("transaction.TransactionInfo.transactionGUID");
			// An empty GUID means there is no transaction info. The flag stays false, so the next
			// call checks again.
			if (!transGUID.isEmpty()) {
				// The flag and the GUID are set together. setProperties relies on the flag alone
				// to decide whether the GUID was found.
				this.setHasTransInfo(true);
				this.setTransactionGUID(transGUID);
			}
		}
	}

	/**
	 * Getter method for transactionGUID member
	 * @return transactionGUID.
	 */
	public String getTransactionGUID() {
		return this.transactionGUID;
	}

	/**
	 * Setter method for transactionGUID member
	 * @param transactionGUID to be set.
	 */
	public void setTransactionGUID(String transactionGUID) {
		this.transactionGUID = transactionGUID;
	}

	/**
	 * Getter method for transactionTimestamp member
	 * @return transactionTimestamp.
	 */
	public String getTransactionTimestamp() {
		return this.transactionTimestamp;
	}

	/**
	 * Setter method for transactionTimestamp member
	 * @param transactionTimestamp to be set.
	 */
	public void setTransactionTimestamp(String transactionTimestamp) {
		// No format check is done here. Only setProperties filters out empty and year-zero
		// timestamps.
		this.transactionTimestamp = transactionTimestamp;
	}

	/**
	 * Getter method for objectKey member
	 * @return objectKey.
	 */
	public String getObjectKey() {
		return this.objectKey;
	}

	/**
	 * Setter method for objectKey member
	 * @param objectKey to be set.
	 */
	public void setObjectKey(String objectKey) {
		this.objectKey = objectKey;
	}

	/**
	 * Getter method for objectType member
	 * @return objectType.
	 */
	public String getObjectType() {
		return this.objectType;
	}

	/**
	 * Setter method for objectType member
	 * @param objectType to be set.
	 */
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	/**
	 * Getter method for objectReadableID member
	 * @return objectReadableID.
	 */
	public String getObjectReadableID() {
		return this.objectReadableID;
	}

	/**
	 * Setter method for objectReadableID member
	 * @param objectReadableID to be set.
	 */
	public void setObjectReadableID(String objectReadableID) {
		this.objectReadableID = objectReadableID;
	}

	/**
	 * Getter method for dependentObjKey member
	 * @return dependentObjKey.
	 */
	public String getDependentObjKey() {
		return this.dependentObjKey;
	}

	/**
	 * Setter method for dependentObjKey member
	 * @param dependentObjKey to be set.
	 */
	public void setDependentObjKey(String dependentObjKey) {
		this.dependentObjKey = dependentObjKey;
	}

	/**
	 * Getter method for dependentObjType member
	 * @return dependentObjType.
	 */
	public String getDependentObjType() {
		return this.dependentObjType;
	}

	/**
	 * Setter method for dependentObjType member
	 * @param dependentObjType to be set.
	 */
	public void setDependentObjType(String dependentObjType) {
		this.dependentObjType = dependentObjType;
	}

	/**
	 * Getter method for dependentObjReadableID member
	 * @return dependentObjReadableID.
	 */
	public String getDependentObjReadableID() {
		return this.dependentObjReadableID;
	}

	/**
	 * Setter method for dependentObjReadableID member
	 * @param dependentObjReadableID to be set.
	 */
	public void setDependentObjReadableID(String dependentObjReadableID) {
		this.dependentObjReadableID = dependentObjReadableID;
	}

	/**
	 * Getter method for refObjectKey member
	 * @return refObjectKey.
	 */
	public String getRefObjectKey() {
		return this.refObjectKey;
	}

	/**
	 * Setter method for refObjectKey member
	 * @param refObjectKey to be set.
	 */
	public void setRefObjectKey(String refObjectKey) {
		this.refObjectKey = refObjectKey;
	}

	/**
	 * Getter method for refObjectType member
	 * @return refObjectType.
	 */
	public String getRefObjectType() {
		return this.refObjectType;
	}

	/**
	 * Setter method for refObjectType member
	 * @param refObjectType to be set.
	 */
	public void setRefObjectType(String refObjectType) {
		this.refObjectType = refObjectType;
	}

	/**
	 * Getter method for refObjectReadableID member
	 * @return refObjectReadableID.
	 */
	public String getRefObjectReadableID() {
		return this.refObjectReadableID;
	}

	/**
	 * Setter method for refObjectReadableID member
	 * @param refObjectReadableID to be set.
	 */
	public void setRefObjectReadableID(String refObjectReadableID) {
		this.refObjectReadableID = refObjectReadableID;
	}

	/**
	 * Getter method for dependentTransactionGUID member
	 * @return dependentTransactionGUID.
	 */
	public String getDependentTransactionGUID() {
		return this.dependentTransactionGUID;
	}

	/**
	 * Setter method for dependentTransactionGUID member
	 * @param dependentTransactionGUID to be set.
	 */
	public void setDependentTransactionGUID(String dependentTransactionGUID) {
		this.dependentTransactionGUID = dependentTransactionGUID;
	}

	/**
	 * Getter method for hasTransInfo member
	 * @return hasTransInfo.
	 */
	public boolean hasTransInfo() {
		return this.hasTransInfo;
	}

	/**
	 * Setter method for hasTransInfo member
	 * @param hasTransInfo to be set.
	 */
	public void setHasTransInfo(boolean hasTransInfo) {
		// Setting this to true by hand makes checkForTransactionInfoObject skip the GUID lookup,
		// so transactionGUID keeps whatever it already holds.
		this.hasTransInfo = hasTransInfo;
	}
	
	/**
	 * Getter method for isAdd member
	 * @return isAdd.
	 */
	public boolean isAdd() {
		return this.isAdd;
	}

	/**
	 * Setter method for isAdd member
	 * @param isAdd to be set.
	 */
	public void setIsAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	/**
	 * Getter method for isEdit member
	 * @return isEdit.
	 */
	public boolean isEdit() {
		return this.isEdit;
	}

	/**
	 * Setter method for isEdit member
	 * @param isEdit to be set.
	 */
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/**
	 * Getter method for referenceAttribute1 member
	 * @return referenceAttribute1.
	 */
	public String getReferenceAttribute1() {
		return this.referenceAttribute1;
	}

	/**
	 * Setter method for referenceAttribute1 member
	 * @param referenceAttribute1 to be set.
	 */
	public void setReferenceAttribute1(String referenceAttribute1) {
		this.referenceAttribute1 = referenceAttribute1;
	}

	/**
	 * Getter method for referenceAttribute2 member
	 * @return referenceAttribute2.
	 */
	public String getReferenceAttribute2() {
		return this.referenceAttribute2;
	}

	/**
	 * Setter method for referenceAttribute2 member
	 * @param referenceAttribute2 to be set.
	 */
	public void setReferenceAttribute2(String referenceAttribute2) {
		this.referenceAttribute2 = referenceAttribute2;
	}

}
