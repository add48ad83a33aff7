package com.pelrolio.sap.bapi;

import com.pelrolio.sap.GUID;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Create the reference GUID for this user and server.
 */
public class RemoteReferenceCreateBAPI extends BAPI
{

    /** The object associated with the reference GUID. */
    protected String _objectID = "";

    /**
     * The object returned locally by the client. the local id.
     */
    protected String _localID = "";

    /** The type of the object associated with the reference GUID. */
    protected String _objectType = "";

    /** A JCO.Table that contains the cross reference GUID information. */
    protected JCO.Table _xref = null;

    /**
     * The generated reference guids.
     */
    protected ArrayList<SAPObject> _referenceGUIDs = new ArrayList<SAPObject>();

    /**
     * Constructor.
     *     
     *     
     * @param u A User object that represents the application user.
     * @param lu Parm contains the date of last update of the application.
     * @param localID The local id returned in the object.
     * @param objectID The object associated with the reference GUID.
     * @param objectType The type of the object associated with the reference GUID.
     * @throws Exception 
     */
    public RemoteReferenceCreateBAPI(User u, 
                                     GregorianCalendar lu, 
                                     String localID,
                                     String objectID, 
                                     String objectType)
    throws Exception
    {
        super(u, lu);
        _objectID = objectID;
        _objectType = objectType;
        _localID = localID;
    }

    /**
     * Constructor.
     *  
     * @param backend The name of the authentication backend for this BAPI (i.e.,
     * string set in CONNECTION_SAP line in Env.ini).   
     * @param u A User object that represents the application user.  
     * @param lu Parm contains the date of last update of the application.  
     * @param localID The local id returned in the object.
     * @param objectID The object associated with the reference GUID.
     * @param objectType The type of the object associated with the reference GUID.
     * @throws Exception 
     */
    public RemoteReferenceCreateBAPI(String backend, 
                                     User u, 
                                     GregorianCalendar lu, 
                                     String localID,
                                     String objectID, 
                                     String objectType)
    throws Exception
    {
        super(backend, u, lu);
        _objectID = objectID;
        _objectType = objectType;
        _localID = localID;
    }

    /**
     * Set the parameters for this BAPI.  Preps the user session data by including
     * the user guid.
     * @param obj A SAPObject of the type being sent to the BAPI.
     * @throws Exception 
     */
    @Override
    public void setParameters(SAPObject obj) throws Exception
    {
        _log.entry();
        setCommonParameters(obj);
        setValue(_imports, "IV_USER_GUID", _user.getUserGUID());

        // set the object id
        JCO.Table tbl = _tables.getTable("IT_SESSION_OBJECT");

        // setValue writes to the current row, so the cursor is moved to the row just appended. On
        // an empty table, getNumRows() - 1 is 0.
        tbl.appendRow();
        tbl.setRow(tbl.getNumRows() - 1);
        setValue(tbl, "OBJECT_TYPE", _objectType);
        setValue(tbl, "OBJECT_KEY", _objectID);
        
        // This flag is set even when setReferenceParameters adds no reference row.
        JCO.Structure creationFlags = _imports.getStructure("IS_DATA_CREATION_DEMAND");

        setValue(creationFlags, "CREATE_REFERENCE", "X");

        // A reference row is added only when a local ID is present.
        setReferenceParameters();
        _log.exit();
    }

    /**
     * Set a Cross Reference to the object that we have sent. This then creates the mapping
     * from mobile to back end.
     *
     * @throws Exception
     */
    public void setReferenceParameters() throws Exception
    {
        // A null or empty _localID can indicate that this is a "get" call, and not
        // a "create" call. Therefore, don't create a xref table.
        if (_localID == null || _localID.equals(""))
        {
            return;
        }

        // set the object id
        JCO.Table tbl = _tables.getTable("IT_SESSION_REFERENCE");

        // One row maps the client's local ID (SOURCE_OBJ_KEY) to the backend object ID
        // (TARGET_OBJ_KEY) for the object type.
        tbl.appendRow();
        tbl.setRow(tbl.getNumRows() - 1);
        setValue(tbl, "OBJECT_TYPE", _objectType);
        setValue(tbl, "SOURCE_OBJ_KEY", _localID);
        setValue(tbl, "TARGET_OBJ_KEY", _objectID);
    }

    /**
     * Return the reference GUIDs for this user, server combination.
     * @throws Exception 
     */
    @Override
    public ArrayList<SAPObject> processResults() throws Exception
    {
        // The table is kept in _xref, so it stays available after this call.
        _xref = _tables.getTable("ET_SESSION_REFERENCE");

        // Each result row becomes one GUID object. _referenceGUIDs is never cleared, so a second
        // call appends the same GUIDs again.
        for (int i = 0;i < _xref.getNumRows();i++)
        {
            _xref.setRow(i);

            GUID objectGUID = new GUID();
            // The current row is the one selected just above.
            objectGUID.setProperties(_xref, this);
            _referenceGUIDs.add(objectGUID);
        }

        // This is the same list that getReferenceGUIDs returns, not a copy.
        return _referenceGUIDs;
    }

    /**
     * Get the object ID associated with the reference GUID.
     * @return The object ID.
     */
    public String getObjectID()
    {
        return _objectID;
    }

    /**
     * Set the object ID associated with the reference GUID.
     * @param _objectid The object ID that is being set.
     */
    public void setObjectID(String _objectid)
    {
        _objectID = _objectid;
    }

    /**
     * Get the local id of the object.
     * @return The local id of the object.
     */
    public String getLocalID()
    {
        return _localID;
    }

    /**
     * Set the local id of the object.
     * @param _localid The local id of the object
     */
    public void setLocalID(String _localid)
    {
        // Setting null or "" makes setReferenceParameters skip the reference row.
        _localID = _localid;
    }
    
    /**
     * Get the object type associated with this reference object.
     * @return The object type of the reference.
     */
    public String getObjectType()
    {
    	return _objectType;
    }
    
    /**
     * Set the object type associated with this reference object.
     * @param type The object type of the reference.
     */
    public void setObjectType(String type)
    {
    	_objectType = type;
    }

    /**
     * Get the reference GUIDs associated with this request.
     * @return An arraylist containing the associated reference GUIDs.
     */
    public ArrayList<SAPObject> getReferenceGUIDs()
    {
        return _referenceGUIDs;
    }
}
