package com.pelrolio.sap;

import com.pelrolio.sap.jco.JCO;

/**
 * This is the common base type for values held in ConfigManager's table. It has no ID, and the JCo
 * setters do nothing unless a subclass overrides them.
 */
public class ConfigObject extends SAPObject implements SAPObjectI
{
    public ConfigObject() { super(); }
    
    /**
     * <code>getID</code> returns the ID of this object.  For the config object, there is no ID.
     * So just return null.
     * 
     * @return the ID
     * @see SAPObjectI for more details
     */
    public String getID() {
    	return null;
    }
    
    /**
     * <code>setNotes</code> does nothing; config objects have no notes.
     * @param tbl - the jco table containing long text
     * @throws Exception
     */
    public void setNotes(JCO.Table tbl) throws Exception
    {
    }
    /**
     * <code>setProperties</code> does nothing for the base config object; subclasses
     * set their values from the jco table.
     * @param tbl - the jco table containing sap data
     * @throws Exception
     * @see SAPObjectI for more information
     */
    public void setProperties(JCO.Table tbl) throws Exception
    {
    }
}
