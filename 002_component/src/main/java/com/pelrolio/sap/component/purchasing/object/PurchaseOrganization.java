package com.pelrolio.sap.component.purchasing.object;

import com.pelrolio.sap.ComplexTableObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

/**
 * Purchasing organization assigned to a plant, with one record per plant and organization pair.
 */
public class PurchaseOrganization extends ComplexTableObject 
{

	public String id = "";
	public String purchaseOrg = "";
	public String description = "";
	public String plant = "";

	public PurchaseOrganization()
	{
	}

	public PurchaseOrganization(User user)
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

		// Plant, an underscore, then organization, e.g. "1000" and "2000" give "1000_2000". The
		// same organization under two plants therefore yields two records.
		setID(tbl.getString("WERKS") + "_" + tbl.getString("EKORG"));
		setPurchaseOrganization(tbl.getString("EKORG"));
		// This sets this class's own plant field through its own setter.
		setPlant(tbl.getString("WERKS"));
	 	setDescription(tbl.getString("EKOTX"));
	}
	
	 public void setPropertiesForDeletedRecord(JCO.Table tbl)
	 throws Exception
	 {
 	 	// Must build the same key as setProperties so that a deletion matches the stored record.
 	 	setID(tbl.getString("WERKS") + "_" + tbl.getString("EKORG"));
     }

	/**
	 * Get the description
	 * @return String containing the description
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
	 * Get the plant
	 * @return String containing the plant
	 */
	public String getPlant() 
	{
		return this.plant;
	}

	/**
	 * Set the plant
	 * @param plant the plant
	 */
	public void setPlant(String plant)
	{
		this.plant = plant;
	}
	
	
	/**
	 * Get the purchase organization  
	 * @return String containing the purchase organization 
	 */
	public String getPurchaseOrganization() 
	{
		return this.purchaseOrg;
	}

	/**
	 * Set the purchase organization 
	 * @param purchaseOrganization the purchase organization 
	 */
	public void setPurchaseOrganization(String purchaseOrganization)
	{
		this.purchaseOrg = purchaseOrganization;
	}
}
