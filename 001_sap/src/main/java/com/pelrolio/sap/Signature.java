package com.pelrolio.sap;

import com.pelrolio.sap.bapi.SignatureCaptureBAPI;
import com.pelrolio.sap.jco.JCO;

/**
 * The Class Signature.
 */
public class Signature extends SAPObject
{
	
	/** The Constant SECTION. */
	public static final String SECTION = "SIGNATURE";
	
	/** The Constant CATEGORY_ID. */
	public static final String CATEGORY_ID = "BO";

    /** The sig required. */
    public boolean sigRequired;
	
	/** The Order num. */
	public String OrderNum;
    
    /** The Signature data. */
    public String SignatureData;
    
    /** The Bus object. */
    public String BusObject;

	
    /**
	 * Gets the iD.
	 *
	 * @return   the iD
	 */
	public String getID()
	{		
		// This class has no ID; callers get null.
		return null;
	}// end getID()

	/* (non-Javadoc)
	 * @see com.pelrolio.sap.SAPObject#setNotes(com.pelrolio.sap.jco.JCO.Table)
	 */
	public void setNotes(JCO.Table notesTable) throws Exception
	{	
	}// end setNotes()

	/* (non-Javadoc)
	 * @see com.pelrolio.sap.SAPObject#setProperties(com.pelrolio.sap.jco.JCO.Table)
	 */
	public void setProperties(JCO.Table tbl) throws Exception
	{	
	}// end setProperties()
	
	
	/* (non-Javadoc)
	 * @see com.pelrolio.sap.SAPObject#setProperties(com.pelrolio.sap.User, com.pelrolio.sap.bapi.BAPI)
	 */
	public void setProperties( User u, SignatureCaptureBAPI bapi )
		throws Exception
	{	
		// This is an overload, not an override of setProperties(User, BAPI). A call through a
		// BAPI-typed reference reaches the empty base method instead.
		setOrderNum( u.getString( "transaction.OrderNum" ));
		// Only the text "true", in any case, sets the flag; every other value gives false.
		setSigRequired( u.getString( "transaction.SigRequired" ).equalsIgnoreCase( "true" ));
		// The signature is kept as the string read from the user, without conversion.
		setSignatureData( u.getString( "transaction.Signature.bmp" ));
		setBusObject( u.getString( "transaction.BusObject" ));
	}// end setProperties()



	/**
	 * Checks if is sig required.
	 *
	 * @return   true, if is sig required
	 */
	public boolean isSigRequired() {
		return sigRequired;
	}// end isSigRequired()

	/**
	 * Sets the sig required.
	 *
	 * @param sigRequired 
	 */
	public void setSigRequired(boolean sigRequired) {
		this.sigRequired = sigRequired;
	}// end setSigRequired()

	/**
	 * Gets the order num.
	 *
	 * @return   the order num
	 */
	public String getOrderNum() {
		return OrderNum;
	}// end getOrderNum()

	/**
	 * Sets the order num.
	 *
	 * @param orderNum 
	 */
	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}// end setOrderNum()

	/**
	 * Gets the signature data.
	 *
	 * @return   the signature data
	 */
	public String getSignatureData() {
		return SignatureData;
	}// end getSignatureData()

	/**
	 * Sets the signature data.
	 *
	 * @param signatureData 
	 */
	public void setSignatureData(String signatureData) {
		SignatureData = signatureData;
	}// end setSignatureData()

	/**
	 * Gets the bus object.
	 *
	 * @return   the bus object
	 */
	public String getBusObject() {
		return BusObject;
	}// end getBusObject()

	/**
	 * Sets the bus object.
	 *
	 * @param busObject 
	 */
	public void setBusObject(String busObject) {
		BusObject = busObject;
	}// end setBusObject()
	
	
}// end class Signature
