package com.pelrolio.sap;

import com.pelrolio.sap.jco.JCO;

/**
 * Interface for all SAP objects.
 */
public interface SAPObjectI {
	
	/**
	 * Returns object as a pipe '|' separated string.
	 *
	 * @return   the as string
	 * @throws Exception the exception
	 */
	public String asString() throws Exception;
	
	/**
	 * Gets the ID.
	 *
	 * @return   the ID
	 */
	public String getID();
	
	/**
	 * Populate properties from an SAP Function Module table parameter. The table has 
	 * column names that map to Pelrolio object names and the values from a single row in the 
	 * table are used as properties of the Pelrolio object. The isLocalObject() method is used  
	 * to differentiate between Pelrolio and SAP IDs.
	 *
	 * @param tbl 
	 * @throws Exception the exception
	 * @see com.pelrolio.sap.User
	 */
	public void setProperties(JCO.Table tbl) throws Exception;
	
	/**
	 * Processes the NOTES table returned from an SAP Function Module. This method calls the 
	 * getLongText() method to retrieve the values of the text notes and then calls a 
	 * setter method for the appropriate property.
	 *
	 * @param notesTable 
	 * @throws Exception the exception
	 */
	public void setNotes(JCO.Table notesTable) throws Exception;
}// end interface SAPObjectI
