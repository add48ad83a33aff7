/*
 * Maps a vendor table row onto public vendor fields, with a reduced mapping that keeps only the id
 * for rows reported as deleted.
 */
package com.pelrolio.sap.component.purchasing.object;

import com.pelrolio.sap.ComplexTableObject;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.jco.JCO;

public class Vendor extends ComplexTableObject 
{

	/**
	 * None of these fields has an initializer, so each stays null until a row is mapped, unlike
	 * the empty-string defaults in the other purchasing objects.
	 */
	public String id;
	public String name;
	public String plant;
	public String companyCode;
	public String purchaseOrg;
	public String country;

	public String getID()
	{
		return this.id;
	}

	public void setid(String id)
	{
		this.id = id;
	}
	
	public String getPlant()
	{
		return this.plant;
	}

	public void setPlant(String plant)
	{
		this.plant = plant;
	}
	
	public String getCompanyCode()
	{
		return this.companyCode;
	}

	public void setCompanyCode(String companyCode)
	{
		this.companyCode = companyCode;
	}
	
	public String getPurchaseOrg()
	{
		return this.purchaseOrg;
	}

	public void setPurchaseOrg(String purchaseOrg)
	{
		this.purchaseOrg = purchaseOrg;
	}
	
	public String getCountry()
	{
		return this.country;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public void setNotes(JCO.Table notesTable)
	throws Exception
	{
	}	

	public void setProperties(JCO.Table tbl)
	throws Exception
	{
		// Vendor numbers lose their leading zeros, e.g. LIFNR "0000100001" becomes "100001"; the
		// deleted-record mapping normalises them the same way, so the keys match.
		id = SAPObject.removeLeadingZeros(tbl.getString("LIFNR"));
		name = tbl.getString("NAME1");
		plant = tbl.getString("WERKS");
		companyCode = tbl.getString("BUKRS");
		purchaseOrg = tbl.getString("EKORG");
		country = tbl.getString("LAND1");
		
	}

	public void setPropertiesForDeletedRecord(JCO.Table tbl)
	throws Exception
	{
		this.id = SAPObject.removeLeadingZeros(tbl.getString("LIFNR"));
	}
}
