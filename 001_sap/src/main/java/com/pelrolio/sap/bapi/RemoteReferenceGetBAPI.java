package com.pelrolio.sap.bapi;

import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the cross references and users stored on the backend for the
 * current user and server.
 */
public class RemoteReferenceGetBAPI extends BAPI
{
    /**
     * A Table that contains the cross reference information.
     */
    protected JCO.Table _xref = null;

    /**
     * The imported user GUID and server GUID table.
     */
    protected JCO.Table _users = null;

    /** The local id of the object. */
    protected String _localObjectNum;

    /** The object type for the reference object. */
    protected String _objectType;

    /**
     * Constructor.
     *     
     * @param u A User object that represents the application user.
     * @param lu Parm contains the date of last update of the application.
     * @param localObjectNum The local ID of the object.
     * @param objectType The object type for the reference object.
     * @throws Exception 
     */
    public RemoteReferenceGetBAPI(User u, 
                                  GregorianCalendar lu,
                                  String localObjectNum,
                                  String objectType)
    throws Exception
    {
        super(u, lu);
        _localObjectNum = localObjectNum;
        _objectType = objectType;
    }

    /**
     * Constructor.
     *
     * @param backend The name of the authentication backend for this BAPI (i.e.,
     * string set in CONNECTION_SAP line in Env.ini).
     * @param u A User object that represents the Sybase Unwired Mobility user.
     * @param lu The date of last update the Sybase Unwired Mobility application.
     * @param localObjectNum The local ID of the object.
     * @param objectType The object type for the reference object.
     * @throws Exception 
     */
    public RemoteReferenceGetBAPI(String backend, 
                                  User u, 
                                  GregorianCalendar lu,
                                  String localObjectNum,
                                  String objectType)
    throws Exception
    {
        super(backend, u, lu);
        _localObjectNum = localObjectNum;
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
      // The user GUID and the server serial number together limit the lookup to the current user
      // on this server.
      setCommonParameters(obj);
      setUserParameters();
      setServerParameters();
     }
    
    /**
     * Sets the user in this BAPI.
     * @throws Exception 
     */		
	protected void setUserParameters() throws Exception
    {
        JCO.Table userRange = _tables.getTable("IT_USER_GUID_RA");
        userRange.appendRow();
        userRange.setRow(userRange.getNumRows() - 1);
        // Only LOW is filled in this range row.
        setValue(userRange, "LOW", _user.getUserGUID());
    }

    /**
     * Sets the server ID for this call.
     * @throws Exception 
     */
    protected void setServerParameters() throws Exception
    {
        JCO.Table serverRange = _tables.getTable("IT_SERVER_ID_RA");
        serverRange.appendRow();
        serverRange.setRow(serverRange.getNumRows() - 1);
        // Only LOW is filled, with the server serial number.
        setValue(serverRange, "LOW", _user.getServerSerialNumber());		
    }

    /**
     * Retrieve the xref and user table into local variables for use in methods.
     * @throws Exception 
     */
    @Override
    public ArrayList<SAPObject> processResults() throws Exception
    {
        // getRealObjectNum, getReferenceGUIDs, getUserInfo and addLocalXRefs all read these
        // fields. This must run first; until then the fields are null.
        _xref = _tables.getTable("ET_USER_REFERENCE");
        _users = _tables.getTable("ET_USER");
        return null;
    }

    /**
     * Return a specific objectNum that matches the _localObjectNum.
     * @return The real object number from the backend, or null if none matches.
     */
    public String getRealObjectNum()
    {
        // Returns TARGET_OBJ_KEY from the first row that matches user GUID, local ID and object
        // type. A null _localObjectNum or _objectType matches no row, so the result is null.
        for (int j = 0;j < _xref.getNumRows();j++)
        {
            _xref.setRow(j);

            String userGUID = _xref.getString("USER_GUID");

            if (userGUID.equals(_user.getUserGUID()))
            {
                String localID = _xref.getString("SOURCE_OBJ_KEY");
                String objectType = _xref.getString("OBJECT_TYPE");

                if (localID.equals(_localObjectNum) && objectType.equals(_objectType))
                {
                    // get here.  userGUID + objectType match
                    String objectID = _xref.getString("TARGET_OBJ_KEY");
                    
                    return objectID;
                }
            }
        }

        return null;
    }

    /**
     * Get the user's cross reference GUIDs that match the _localObjectNum.
     * @return The matching reference GUIDs.
     * @throws Exception 
     */
    public Vector<String> getReferenceGUIDs() throws Exception
    {
        _log.entry();
        Vector<String> v = new Vector<String>();

        // Unlike getRealObjectNum, this collects every matching row, so duplicate rows give
        // duplicate GUIDs.
        for (int j = 0;j < _xref.getNumRows();j++)
        {
            _xref.setRow(j);

            String userGUID = _xref.getString("USER_GUID");

            if (userGUID.equals(_user.getUserGUID()))
            {
                String localID = _xref.getString("SOURCE_OBJ_KEY");
                String objectType = _xref.getString("OBJECT_TYPE");

                if (localID.equals(_localObjectNum) && objectType.equals(_objectType))
                {
                    // get here.  userGUID + objectType match
                    String referenceGUID = _xref.getString("REFERENCE_GUID");
                    v.add(referenceGUID);
                    // One trace message is logged for each matched reference.
                    String message = Ex12nManager.getMessage("MARKING_REFERENCE");
                    _log.trace(message);
                }
            }
        }

        _log.exit(v.size());
        return v;
    }

    /**
     * Pull the user information for the current user GUID.
     * @return The device ID, device user ID and server ID joined by "|", or null.
     * @throws Exception 
     */
	public String getUserInfo() throws Exception
    {
        _log.entry();
        String retString = null;

		// The loop does not stop at a match. If several rows carry this user's GUID, the last one
		// wins, for example "dev1|user1|srv1".
		for (int i = 0; i < _users.getNumRows(); i++)
		{
			_users.setRow(i);

			String userGUID = _users.getString("USER_GUID");
			String thisUserGUID = _user.getUserGUID();

			if (userGUID.equals(thisUserGUID))
			{	
                // This is this user.
                String deviceID = _users.getString("DEVICE_ID");
                String userID = _users.getString("DEVICE_USER_ID");
                String serverID = _users.getString("SERVER_ID");
                retString = deviceID + "|" + userID + "|" + serverID;
                _log.trace(retString);
            }
        }

        return _log.exit(retString);
    }

    /**
     * Move the references of the users into the local cross references.
     *
     * @throws Exception
     */
    public void addLocalXRefs() throws Exception
    {
        // Maps USER_GUID to DEVICE_USER_ID. When a GUID appears twice, the name from the later row
        // is kept.
        Hashtable<String, String> userHash = new Hashtable<String, String>();

        for (int i = 0;i < _users.getNumRows();i++)
        {
            _users.setRow(i);

            String userName = _users.getString("DEVICE_USER_ID");
            String userGUID = _users.getString("USER_GUID");

            userHash.put(userGUID, userName);
        }

        for (int j = 0;j < _xref.getNumRows();j++)
        {
            _xref.setRow(j);
            String userGUID = _xref.getString("USER_GUID");
            String userName = userHash.get(userGUID);

            // References whose user GUID is not in ET_USER are skipped.
            if (userName != null)
            {
                // found a name... insert xref for binding in the future.
                String objectType = _xref.getString("OBJECT_TYPE");
                String localID = _xref.getString("SOURCE_OBJ_KEY");
                String objectID = _xref.getString("TARGET_OBJ_KEY");
                // userName is the device user ID, not the GUID.
                _server.addLocalXRef(userName, objectType, localID, objectID);
            }
        }
    }
}
