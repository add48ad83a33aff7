/*
 * Holds one user setting row read from a JCO table: the record ID is always taken, but name, value
 * and group are filled only when the table's name matches JCO_UPDATES_TABLENAME, ignoring case.
 * Rows of deleted records set only the ID.
 */
package com.pelrolio.sap;

import com.pelrolio.sap.jco.JCO;

public class UserProfile extends ComplexTableObject {

	public static final String JCO_UPDATES_TABLENAME = "/PELROLIO/CORE_USER_SETTING_STR";
	
	public String Name;
	public String Value;
	public String Group;
	public String ID;
	
	
	@Override
	public String getID() {	return ID; }

	@Override
	public void setNotes(JCO.Table notesTable) throws Exception {
	}

	@Override
	public void setProperties(JCO.Table tbl) throws Exception 
	{
		this.setID(tbl.getString("RECORD_ID"));	
		// For any other table, name, value and group keep their previous values, which start as
		// null.
		if(tbl.getName().equalsIgnoreCase(UserProfile.JCO_UPDATES_TABLENAME))
		{
			this.setName(tbl.getString("SETTING_NAME"));
			this.setValue(tbl.getString("SETTING_VALUE"));
			this.setGroup(tbl.getString("SETTING_GRP"));				
		}
	}
	
	@Override
	public void setPropertiesForDeletedRecord(JCO.Table tbl) throws Exception 
	{
		this.setID(tbl.getString("RECORD_ID"));	
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public String getGroup() {
		return Group;
	}

	public void setGroup(String group) {
		Group = group;
	}

	public void setID(String iD) {
		ID = iD;
	}
}
