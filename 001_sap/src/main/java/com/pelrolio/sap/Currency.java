package com.pelrolio.sap;

import com.pelrolio.sap.jco.JCO;

/**
 * This class represents a Currency
 */
public class Currency extends ComplexTableObject {
	
	public String Code;
	public String Value;

	/**
	 * Get the object's unique ID.
	 * @return
	 */
	@Override
	public String getID() {
		// The ISO code is the object's ID, so Code must be set before the ID is used.
		return getCode();
	}
	
	/**
	 * @see com.pelrolio.sap.ComplexTableObject#setNotes(com.pelrolio.sap.jco.JCO.Table)
	 */
	@Override
	public void setNotes(JCO.Table notesTable) throws Exception {
		// There are no notes for this BAPI.
	}

	/** 
	 * Set any custom properties of the Currency object here.<p>
	 * @param pTable The table containing the table records.
	 */
	@Override
	public void setProperties(JCO.Table pTable) throws Exception {
		// ISOCD holds the code and KTEXT the text. Each maps to its own field.
		setCode(pTable.getString("ISOCD"));
		setValue(pTable.getString("KTEXT"));
	}
	
	/** 
	 * When BAPI is run in delta mode, deleted records are still returned. 
	 * Set the appropriate fields for the delete. Setting other fields can cause
	 * undesired data to be deleted. 
	 * 
	 * @param tbl The table containing the table records.
	 * @throws Exception
	 */
	@Override
	public void setPropertiesForDeletedRecord(JCO.Table tbl) throws Exception {
		setCode(tbl.getString("ISOCD"));		
	}
	
	/**
	 * @return the code
	 */
	public String getCode() {
		return Code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		Code = code;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return Value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		Value = value;
	}

}
