/*
 * Holds one code and its description from the current row of a JCO table, reading the code from
 * LSTEL and the text from VTEXT. getID returns the code, and setNotes ignores the notes table it
 * is given.
 */
package com.pelrolio.sap.component.delivery.object;

import com.pelrolio.sap.ComplexTableObject;
import com.pelrolio.sap.jco.JCO;

public class LoadingPoint extends ComplexTableObject
{
	public String id = "";
	public String description = "";	

	public LoadingPoint() {
		super();
	}

	public String getID()
	{
		return id;
	}

	public void setNotes(JCO.Table notesTable) throws Exception
	{
	}

	public void setProperties(JCO.Table tbl) throws Exception
	{
		setId(tbl.getString("LSTEL"));
		setDescription(tbl.getString("VTEXT"));
	}

	/**
	 * For a deleted row only LSTEL is read, so the description stays as it was, which is empty on
	 * a new object.
	 */
	public void setPropertiesForDeletedRecord(JCO.Table tbl) throws Exception
	{
		setId(tbl.getString("LSTEL"));
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * @return the description
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

}
