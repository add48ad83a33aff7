/*
 * Holds one movement reason, identified by a movement type and a reason code, plus its
 * description, all copied from the current row of a JCO table. Two loaders fill it: a full one
 * that also reads the description, and a deleted-record one that reads only the key columns. In
 * both, the id is rebuilt as the plain concatenation of type and code.
 */
package com.pelrolio.sap.component.purchasing.object;

import com.pelrolio.sap.ComplexTableObject;
import com.pelrolio.sap.jco.JCO;

/**
 * Movement Reason
 * @pelrolio.library purchasing
 */
public class MovementReason extends ComplexTableObject
{
    /**
     * Has no setter; only the two table loaders assign it.
     */
    public String id				= "";
    public String movementType 		= "";
    public String reasonCode 		= "";
    public String description 		= "";

    public String getDescription()
    {
        return description;
    }


    public void setDescription(String newDescription)
    {
        description = newDescription;
    }


    public String getReasonCode()
    {
        return reasonCode;
    }


    public void setReasonCode(String newReasonCode)
    {
        reasonCode = newReasonCode;
    }


    public String getMovementType()
    {
        return movementType;
    }


    public void setMovementType(String newMovementType)
    {
        movementType = newMovementType;
    }


    public String getID()
    {
        return id;
    }


    public void setNotes(JCO.Table notesTable) throws Exception
    {}

    /**
     * Reads the row the table is currently positioned on. For example, BWART "101" and GRUND
     * "0001" give id "1010001", with no separator or trimming.
     */
    public void setProperties(JCO.Table tbl) throws Exception
    {
        movementType = tbl.getString("BWART");
        reasonCode	 = tbl.getString("GRUND");
        description	 = tbl.getString("GRTXT");
        id = movementType + reasonCode;

    }


    /**
     * Reads only the two key columns. The description keeps whatever value it held before.
     */
    public void setPropertiesForDeletedRecord(JCO.Table tbl) throws Exception
    {
        movementType = tbl.getString("BWART");
        reasonCode	 = tbl.getString("GRUND");
        id = movementType + reasonCode;
    }
}
