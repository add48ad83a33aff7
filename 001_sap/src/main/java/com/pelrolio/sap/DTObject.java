/*
 * Holds one key/value row of a data table; the key doubles as the record's ID.
 */
package com.pelrolio.sap;

import com.pelrolio.sap.jco.JCO;

/**
 * A key/value record of a data table.
 */
public class DTObject extends SAPObject
{
	public String Key = "";
	public String Value = "";

	public DTObject()
	{
	}

	public DTObject(String key, String value)
	{
		Key = key;
		Value = value;
	}

	@Override
	public String getID()
	{
		return Key;
	}

	/**
	 * Key/value rows carry no notes, so nothing is read.
	 */
	@Override
	public void setNotes(JCO.Table notesTable) throws Exception
	{
	}

	@Override
	public void setProperties(JCO.Table tbl) throws Exception
	{
		// Reads the KEY and VALUE columns of the table's current row.
		Key = tbl.getString("KEY");
		Value = tbl.getString("VALUE");
	}
}
