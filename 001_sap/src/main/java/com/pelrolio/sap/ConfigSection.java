/*
 * Represents a named config group with a scope and a map of its properties keyed by lower-cased
 * name. setProperty, getProperty and containsKey all lower-case the key, so lookups ignore case.
 * setProperties takes only the name and scope, from the PARAM_GROUP and PARAM_SCOPE columns of a
 * JCO table row; properties are added separately.
 */
package com.pelrolio.sap;

import com.pelrolio.sap.jco.JCO;

import java.util.Hashtable;

public class ConfigSection extends ConfigObject
{
    public String SectionName;
    public String Scope;
    public Hashtable<String, ConfigObject> properties;
    
    public ConfigSection()
    {
        super();
        this.properties = new Hashtable<String, ConfigObject>();
    }

    public String getSectionName()
    {
        return this.SectionName;
    }
    
    public void setSectionName(String newSectionName)
    {
        this.SectionName = newSectionName;
    }

    public boolean containsKey(String key)
    {
        boolean flag = false;
        // A property stored as "Port" is found by "PORT", since both keys become "port".
        if(properties != null && properties.size()>0 && properties.containsKey(key.toLowerCase()))
        {
            return true;
        }
        return flag;
    }
    
    public void setProperty(String key, ConfigProperty newProperty)
    {        
        properties.put(key.toLowerCase(),newProperty);
    }
    
    /**
     * Returns null when the key is absent; the cast holds because setProperty only stores
     * ConfigProperty values.
     */
    public ConfigProperty getProperty(String key)
    {
        if(properties.containsKey(key.toLowerCase()))
            return (ConfigProperty)properties.get(key.toLowerCase());
        else
            return null;
    }
    
    /**
     * Returns the live map rather than a copy, so a caller's changes alter this section directly.
     */
    public Hashtable<String, ConfigObject> getProperties()
    {
        return this.properties;
    }

    public String getScope()
    {
        return this.Scope;
    }
    
    public void setScope(String newScope)
    {
        this.Scope = newScope;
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
        this.setSectionName(tbl.getString("PARAM_GROUP"));
        this.setScope(tbl.getString("PARAM_SCOPE"));
    }
    
}
