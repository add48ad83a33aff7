/*
 * Holds one named config parameter whose values build up in an array: setValue and addValue both
 * append rather than replace, and getValue reads the last entry, so the newest value wins while
 * earlier ones stay visible through getValues. setProperties fills the name, a value, the type and
 * the active flag from the PARAM_NAME, PARAM_VALUE, PARAM_TYPE and ACTIVE columns of a JCO table
 * row.
 */
package com.pelrolio.sap;

import com.pelrolio.sap.jco.JCO;

public class ConfigProperty extends ConfigObject
{
    public String Name;
    public String Value; // unused; replaced with Values array.
    public String[] Values = new String[0];
    public String Type;
    public boolean activeFlag;
    
    public ConfigProperty()
    {
        super();
    }
    
    public String getName()
    {
        return this.Name;
    }
    
    public void setName(String newName)
    {
        this.Name = newName;
    }

    /**
     * Needs at least one value added first; on the initial empty array the index is -1 and the
     * access throws.
     */
    public String getValue()
    {
        return this.Values[this.Values.length-1];
    }
    
    public void setValue(String newValue)
    {
        this.addValue(newValue);
    }
    
    public String getType()
    {
        return this.Type;
    }
    
    public void setType(String newType)
    {
        this.Type = newType;
    }

    public boolean isActiveFlag()
    {
        return this.activeFlag;
    }
    
    public void setActiveFlag(boolean newActiveFlag)
    {
        this.activeFlag = newActiveFlag;
    }

    /**
     * Each call copies into an array one longer, e.g. {"a"} then addValue("b") gives {"a","b"}, so
     * getValue returns "b".
     */
    public void addValue(String newValue)
    {
    	String[] tmp = new String[this.Values.length + 1];
    	System.arraycopy(Values, 0, tmp, 0, Values.length);
    	tmp[tmp.length-1] = newValue;
    	setValues(tmp);
    }
    
    /**
     * <code>setProperties</code> sets the property values of this object from data from the
     * jco table.
     * @param tbl - the jco table containing sap data
     * @throws Exception
     * @see SAPObjectI for more information
     */
    public void setProperties(JCO.Table tbl) throws Exception
    {
        this.setName(tbl.getString("PARAM_NAME"));
        this.addValue(tbl.getString("PARAM_VALUE"));
        this.setType(tbl.getString("PARAM_TYPE"));
        
        // Only an exact "X" sets the flag; any other value leaves it unchanged and never clears
        // it.
        if(tbl.getString("ACTIVE").equals("X"))
        {
            this.setActiveFlag(true);
        }
    }

	public String[] getValues() {
		return Values;
	}

	public void setValues(String[] newValues) {
		Values = newValues;
	}

}
