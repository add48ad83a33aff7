/*
 * Holds the GUID and number of an SAP object and fills the GUID from BAPI result tables. It also
 * gathers the messages in an error log table that belong to this GUID into the object's error
 * string.
 */
package com.pelrolio.sap;

import com.pelrolio.sap.bapi.RemoteObjectCreateBAPI;
import com.pelrolio.sap.bapi.RemoteReferenceCreateBAPI;
import com.pelrolio.sap.jco.JCO;

public class GUID extends SAPObject {
    
    //Properties
    public String GUID="";
    public String Number="";

    //Constructor
    public GUID() {
        super();
    }

    public GUID(User u) {
        super(u);
    }

    //Methods
    @Override
    public String getGUID() {
        return GUID;
    }
    
    public void setGUID(String iGUID) {
        GUID = iGUID;
    }
    
    @Override
    public String getID() {
        return getGUID();
    }

    @Override
    public void setNotes(JCO.Table notesTable) throws Exception {
        
    }

    @Override
    public void setProperties(JCO.Table tbl) throws Exception{

    }        

    /**
     * Reads OBJECT_GUID from the table's current row. The bapi argument is unused and only selects
     * this overload over the REFERENCE_GUID one.
     */
    public void setProperties(JCO.Table tbl, RemoteObjectCreateBAPI bapi) throws Exception {
        this.setGUID(tbl.getString("OBJECT_GUID"));    
    }
    
    public void setProperties(JCO.Table tbl, RemoteReferenceCreateBAPI bapi) throws Exception {
        this.setGUID(tbl.getString("REFERENCE_GUID"));    
    }

    /**
     * Scans every row and keeps the rows whose EXTNUMBER equals this GUID. Type "E" messages are
     * always kept, and others only when includeWarnings is set. Each kept message ends with a
     * newline. For example, matching rows E "x" and W "y" with includeWarnings false give "x\n".
     * The error string is replaced even when nothing matches, and then it becomes "".
     */
    public void getErrorLogMessages(JCO.Table errorLogTable, boolean includeWarnings) {
        String errorString = "";
        String thisGUID;
        String thisErrorString;
        String errorType;
        int rowCount = errorLogTable.getNumRows();
        
        for (int i=0; i<rowCount; i++) {
            // Moves the table cursor so that getString reads row i.
            errorLogTable.setRow(i);
            thisGUID = errorLogTable.getString("EXTNUMBER");
            if (thisGUID.equals(getGUID())) {
                errorType = errorLogTable.getString("MSGTY");
                thisErrorString = errorLogTable.getString("MSGTXT");
                if (errorType.equals("E") || includeWarnings) {
                    errorString += thisErrorString + "\n";
                }
            }
        }
        setErrorString(errorString);
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String Number) {
        this.Number = Number;
    }

}
