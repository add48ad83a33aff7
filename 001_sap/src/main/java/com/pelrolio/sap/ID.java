/*
 * Holds an ID string and a display name for an SAP object. The notes and table-based property
 * setters do nothing.
 */
package com.pelrolio.sap;

import com.pelrolio.sap.jco.JCO;

public class ID extends SAPObject {
    
    //Properties
    public String ID="";
    public String Name="";

    //Constructor
    public ID() {
        super();
    }

    public ID(User u) {
        super(u);
    }

    /**
     * Creates an object with no user, holding just the given ID.
     */
    public ID(String IDString) {
        super();
        setID(IDString);
    }

    //Methods
    public void setID(String iID) {
        ID = iID;
    }
    
    @Override
    public String getID() {
        return ID;
    }

    @Override
    public void setNotes(JCO.Table notesTable) throws Exception {
        
    }

    @Override
    public void setProperties(JCO.Table tbl) throws Exception{

    }        

    public String getName() {
        return Name;
    }

    public void setName(String ActivityName) {
        this.Name = ActivityName;
    }
    
    

}
