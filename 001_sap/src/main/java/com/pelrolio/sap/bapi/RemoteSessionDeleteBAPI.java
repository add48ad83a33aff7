package com.pelrolio.sap.bapi;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Deletes the user session on the backend.
 */
public class RemoteSessionDeleteBAPI extends RemoteUserDeleteBAPI
{
    /** Whether this delete is a logout. */
    protected boolean _logout = false;

    /**
     *  Constructor.
     *
     * @param u A User object that represents the Sybase Unwired Mobility user.
     * @param lu The date of last update the application.
     */
    @Deprecated
    public RemoteSessionDeleteBAPI(
        User u,
        GregorianCalendar lu
    )
        throws Exception
    {
        // _logout stays false, so IV_LOGOUT is sent as a space.
        super(u, lu);
    }

    /**
     *  Constructor.
     *
     * @param backend The name of the authentication backend for this BAPI (i.e.,
     * string set in CONNECTION_SAP line in Env.ini).
     * @param u A User object that represents the Sybase Unwired Mobility user.
     * @param lu The date of last update the application.
     * @param logout Whether this delete is a logout.
     */
    public RemoteSessionDeleteBAPI(
        String backend, 
        User u, 
        GregorianCalendar lu,
        boolean logout
    )
        throws Exception
    {
        super(backend, u, lu);
        _logout = logout;
    }

    /**
     *  Constructor.
     *
     * @param u A User object that represents the Sybase Unwired Mobility user.
     * @param lu The date of last update the application.
     * @param logout Whether this delete is a logout.
     */
    public RemoteSessionDeleteBAPI(
        User u,
        GregorianCalendar lu,
        boolean logout
    )
        throws Exception
    {
        super(u, lu);
        _logout = logout;
    }

    /**
     * Set the parameters for this BAPI.
     *
     * @param obj A SAPObject of the type being sent to the BAPI.
     * @throws Exception 
     */
    @Override
    public void setParameters(SAPObject obj)
    throws Exception
    {
        _log.entry();
        // This override replaces the parent's, so REMOVE_OBJECT is not flagged and only session
        // removal is requested.
        setCommonParameters(obj);

        // Delete the user session.
        JCO.Structure struct = _imports.getStructure("IS_DATA_REMOVAL_DEMAND");
        setValue(struct, "REMOVE_SESSION", "X");

        // IV_LOGOUT is always sent, either as "X" or as a single space.
        if (_logout)
            setValue(_imports, "IV_LOGOUT", "X");
        else
            setValue(_imports, "IV_LOGOUT", " ");

        // Reuses the parent's user GUID range so the backend knows whose session to remove.
        setUserGUIDParameters();
        _log.exit();
    }

    /**
     * No results to process.
     * @throws Exception 
     */
	@Override
	public ArrayList<SAPObject> processResults() throws Exception 
    {
		return null;
	}
}
