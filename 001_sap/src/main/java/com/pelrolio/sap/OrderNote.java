package com.pelrolio.sap;

import com.pelrolio.sap.jco.JCO;

/**
 * OrderNote Class
 * Derived from the Note base class for the long text notes associated
 * with the order in SAP.<p>
 *
 * SAP notes has the following attributes:
 * MODE, REF_HANDLE, REF_GUID, REF_KIND, TDID, TDSPRAS, TDSTYLE, TDFORM, TDFORMAT, TDLINE, Edited
 */
public class OrderNote extends Note
{
    /**
     * Class constructor for the OrderNote class
     */
    public OrderNote()
    {
        super();
	}


    /**
     * Class constructor for the OrderNote class
     * @param user - current User object
     */
    public OrderNote(User user)
    {
    	super(user);
	}


    /**
     * Class constructor for the OrderNote class
     * @param tbl Note property for SAP
     */
    public OrderNote(JCO.Table tbl) throws Exception
    {
        super(tbl);
    }

    /**
     * Class constructor for the OrderNote class
     * @param user - current User object
     * @param tbl Note property for SAP
     */
    public OrderNote(User user, JCO.Table tbl) throws Exception
    {
        super(user, tbl);
     }

    /**
     * Returns the object ID (REF_GUID) of the current row
     * @param notesTable
     */
    protected String getRowObjectID(JCO.Table notesTable)
    {
        // Order note rows link to their order through REF_GUID, which getLongText compares with
        // the parent object ID.
        return notesTable.getString("REF_GUID");
    }

    /**
     * Sets the parent object ID from the REF_GUID of the current row
     * Overriden from Note
     */
    protected void setParentObjectID(JCO.Table notesTable)
    {
		// Reads the table's current row, so the caller must position it first.
		setParentObjectID(notesTable.getString("REF_GUID"));
    }


    /**
     * Set BAPI transaction properties
     * @param user User object
     * @param i Integer
     */
     public void setProperties(User user, int i) throws Exception
    {
			// Unlike Note, this leaves the parent object ID unchanged and derives the note ID from
			// the type. Local IDs are therefore never cleared.
			String prefix = "transaction.notes." + i + ".";
			setCommonProperties();
			setType(user.getString(prefix + "NoteType"));
			setNote(user.getString(prefix + "Note"));
			setEdited(user.getString(prefix + "Edited"));
			// This mirrors setProperties(JCO.Table), where both the ID and the type come from
			// TDID.
			setNoteID(NoteType);
    }

    /**
     * Set BAPI transaction properties
     * @param user User object
     */
    public void setProperties(User user) throws Exception
    {
    	// The parent object ID keeps whatever value it already had.
    	setCommonProperties();
        setType(user.getString("transaction.NoteType"));
        setNote(user.getString("transaction.Note"));
		setNoteID(NoteType);
    }


    /**
     * Set BAPI transaction properties with variable
     */
    public void setProperties (User user, String transactionParentObjectID) throws Exception
    {
		// Unlike the other two overloads here, the note ID is not derived from the type.
		setCommonProperties();
        setParentObjectID(user.getString(transactionParentObjectID));
        setType(user.getString("transaction.NoteType"));
        setNote(user.getString("transaction.Note"));
	}

}
