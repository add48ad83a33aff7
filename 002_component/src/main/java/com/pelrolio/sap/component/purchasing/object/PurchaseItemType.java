/*
 * Maps a purchase item type table row onto a composite id, a category id and a description; rows
 * reported as deleted carry only the id.
 */
package com.pelrolio.sap.component.purchasing.object;

import com.pelrolio.sap.ComplexTableObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

public class PurchaseItemType extends ComplexTableObject 
{

	public String id = "";
	public String categoryID = "";
	public String description = "";

	public PurchaseItemType()
	{
	}

	public PurchaseItemType(User user)
	{
		super(user);
	}

	public String getID()
	{
		return this.id;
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
	
		// The id joins BSART, BSTYP and PSTYP with underscores, e.g. "A", "B" and "C" give
		// "A_B_C"; PSTYP is also kept on its own as the category id.
		setID(tbl.getString("BSART") + "_" + tbl.getString("BSTYP") + "_" + tbl.getString("PSTYP"));
		setCategoryID(tbl.getString("PSTYP"));
	 	setDescription(tbl.getString("PTEXT"));
	}
	
	 public void setPropertiesForDeletedRecord(JCO.Table tbl)
	 throws Exception
	 {
 	 	// Builds the id exactly as setProperties does, so a deleted row yields the same key as the
 	 	// row it removes.
 	 	setID(tbl.getString("BSART") + "_" + tbl.getString("BSTYP") + "_" + tbl.getString("PSTYP"));
     }

	/**
	 * Get the description
	 * @return the description
	 */
	public String getDescription() 
	{
		return this.description;
	}

	/**
	 * Set the description
	 * @param description the description
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	/**
	 * Category ID
	 */
	public String getCategoryID()
	{
		return categoryID;
	}
	
	/**
	 * Category ID
	 */
	public void setCategoryID(String categoryID)
	{
		this.categoryID = categoryID;
	}
}
