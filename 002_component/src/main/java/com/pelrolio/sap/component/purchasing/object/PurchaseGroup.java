/*
 * Maps a purchasing group table row onto an id and a description, with a reduced mapping for rows
 * reported as deleted.
 */
package com.pelrolio.sap.component.purchasing.object;

import com.pelrolio.sap.ComplexTableObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

public class PurchaseGroup extends ComplexTableObject 
{

	public String id = "";
	public String description = "";

	public PurchaseGroup()
	{
	}

	public PurchaseGroup(User user)
	{
		super(user);
	}

	public String getID()
	{
		return id;
	}

	public void setID(String id)
	{
		this.id = id;
	}

	public void setNotes(JCO.Table notesTable)
	throws Exception
	{
	}	

	public void setProperties(JCO.Table tbl)
	throws Exception
	{
		setID(tbl.getString("EKGRP"));
		setDescription(tbl.getString("EKNAM"));
		
	}
	
	 public void setPropertiesForDeletedRecord(JCO.Table tbl)
	 throws Exception
	 {
	 	// Only the id is read, so the description keeps its empty default; the id comes from the
	 	// same column as in setProperties, so both paths key the record alike.
	 	setID(tbl.getString("EKGRP"));
	 }

	/**
	 * Get the description
	 * @return the description
	 */
	public String getDescription() 
	{
		return description;
	}

	/**
	 * Set the description
	 * @param description the description
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}
}
