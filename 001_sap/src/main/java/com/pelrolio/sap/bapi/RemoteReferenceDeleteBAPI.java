package com.pelrolio.sap.bapi;

import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Deletes the reference GUIDs associated with a particular user.
 */
public class RemoteReferenceDeleteBAPI extends RemoteUserDeleteBAPI
{
    /**
     * The local object number.
     */
    protected String _localObjectID;
    
    /**
     * The object type of the reference GUIDs to delete.
     */
    protected String _objectType;

    /**
     * Constructor.
     *
     * @param u A User object that represents the Sybase Unwired Mobility user.
     * @param lu The date of last update the Sybase Unwired Mobility application.
     * @param localObjectID The local object number.
     * @param objectType The object type of the reference Guids to delete.
     * @throws Exception 
     */
    public RemoteReferenceDeleteBAPI(User u, 
                                     GregorianCalendar lu,
                                     String localObjectID,
                                     String objectType)
    	throws Exception
    {
        super(u, lu);
        _localObjectID = localObjectID;
        _objectType = objectType;
    }

    /**
     * Constructor.
     *
     * @param backend The name of the authentication backend for this BAPI (i.e.,
     * string set in CONNECTION_SAP line in Env.ini).
     * @param u A User object that represents the Sybase Unwired Mobility user.
     * @param lu The date of last update the Sybase Unwired Mobility application.
     * @param localObjectID The local object number.
     * @param objectType The object type of the reference Guids to delete.
     * @throws Exception 
     */
    public RemoteReferenceDeleteBAPI(String backend, 
                                     User u, 
                                     GregorianCalendar lu,
                                     String localObjectID,
                                     String objectType)
    	throws Exception
    {
        super(backend, u, lu);
        _localObjectID = localObjectID;
        _objectType = objectType;
    }

    /**
     * Set the parameters for this BAPI.
     * @param obj A SAPObject of the type being sent to the BAPI.
     * @throws Exception 
     */
    @Override
    public void setParameters(SAPObject obj) throws Exception
    {
        _log.entry();
        // This override replaces the parent's setParameters. REMOVE_OBJECT and the user GUID range
        // are not sent; only REMOVE_REFERENCE is flagged.
        setCommonParameters(obj);

        // Separate the references from the user. The referenceGUID needs to
        // be set.
        JCO.Structure struct = _imports.getStructure("IS_DATA_REMOVAL_DEMAND");
        setValue(struct, "REMOVE_REFERENCE", "X");
        // This runs a separate backend call to find the references before this call is sent.
        setReferenceGUIDParameters();
        _log.exit();
    }

    /**
     * Gets the reference GUIDs of the object and marks them for removal.
     * @throws Exception 
     */
    protected void setReferenceGUIDParameters() throws Exception
    {
        JCO.Table tbl = _tables.getTable("IT_REFERENCE_GUID_RA");
        GregorianCalendar cal = new GregorianCalendar();
        // The class array must match RemoteReferenceGetBAPI's (User, GregorianCalendar, String,
        // String) constructor. A new calendar is passed as the last update date.
        RemoteReferenceGetBAPI bapi = (RemoteReferenceGetBAPI)BAPIFactory.create("RemoteReferenceGetBAPI",
                                           new Class[] { User.class, GregorianCalendar.class, String.class, String.class },
                                           new Object[] { _user, cal, _localObjectID, _objectType });
        bapi.run();
        // processResults must run before getReferenceGUIDs, because it loads the _xref table that
        // method reads.
        bapi.processResults();

        // Add the referenceGUIDs for all of the references of this object type that need 
        // to be removed.
        Vector<String> refVector = bapi.getReferenceGUIDs();

        // No matches leaves IT_REFERENCE_GUID_RA empty. Each match becomes one LOW entry.
        for (int i = 0;i < refVector.size();i++)
        {
            tbl.appendRow();
            tbl.setRow(tbl.getNumRows() - 1);
            setValue(tbl, "LOW", refVector.get(i));
        }
    }

    /**
     * Nothing to process here.
     */
	@Override
	public ArrayList<SAPObject> processResults() throws Exception 
    {
		// Returns null.
		return null;
	}
}
