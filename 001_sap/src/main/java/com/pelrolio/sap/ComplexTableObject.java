package com.pelrolio.sap;

import com.pelrolio.sap.jco.JCO;

/**
 * Base class of the records of a complex table.
 */
public abstract class ComplexTableObject extends SAPObject
{
	public ComplexTableObject()
	{
	}

	public ComplexTableObject(User u)
	{
		super(u);
	}

	/**
	 * Sets the fields that identify a record deleted in SAP.
	 */
	public abstract void setPropertiesForDeletedRecord(JCO.Table tbl) throws Exception;
}
