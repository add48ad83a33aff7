package com.pelrolio.sap.bapi;

import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.Server;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Creates the user on the back end.
 * The new user and session GUID are returned.
 */
public class RemoteUserCreateBAPI extends BAPI
{

    /**
     *  Create the user on the server.
     *
     * @param u A User object that represents the Sybase Unwired Mobility user.
     * @param lu The date of last update the application.
     */
    public RemoteUserCreateBAPI(
        User u,
        GregorianCalendar lu
    )
        throws Exception
    {
        super(u, lu);
    }

    /**
     *  Create the user for this backend.
     *
     * @param backend The name of the authentication backend for this BAPI (i.e.,
     * string set in CONNECTION_SAP line in Env.ini).
     * @param u A User object that represents the Sybase Unwired Mobility user.
     * @param lu The date of last update the application.
     */
    public RemoteUserCreateBAPI(
        String backend, 
        User u, 
        GregorianCalendar lu
    )
        throws Exception
    {
        super(backend, u, lu);
    }

    /**
     *  Constructor to allow creation of the user class.
     *
     * @param backend The name of the authentication backend for this BAPI (i.e.,
     * string set in CONNECTION_SAP line in Env.ini).
     * @param u A User object that represents the Sybase Unwired Mobility user.
     * @param lu The date of last update the application.
     * @param login A boolean that determines if this call is a Login.
     */
    public RemoteUserCreateBAPI(
        String backend, 
        User u, 
        GregorianCalendar lu,
        boolean login
    )
        throws Exception
    {
        super(backend, u, lu);
        // Field initializers run before constructor bodies, so this value is kept even though
        // _login is declared below.
        _login = login;
    }

    /**
     *  Constructor.
     *
     * @param u A User object that represents the Sybase Unwired Mobility user.
     * @param lu The date of last update the application.
     * @param login A boolean that determines if this call is a Login.
     */
    public RemoteUserCreateBAPI(
        User u,
        GregorianCalendar lu,
        boolean login
    )
        throws Exception
    {
        super(u, lu);
        _login = login;
    }
	
    /** The parameters indicate that this call is a login. */
    protected boolean _login = false;

    /**
         * Set the User parameters in the send SAPObject.
         *
         * @param obj
         *                 The object to call the bapi on and set parameters.
         * @throws Exception
         */
    @Override
    public void setParameters(SAPObject obj)
    throws Exception
    {
        _log.entry();
        setCommonParameters(obj);

        JCO.Structure userData = _imports.getStructure("IS_USER_DATA");
        // The same user name goes into both DEVICE_USER_ID and SAP_USERID.
        setValue(userData, "DEVICE_USER_ID",_user.getName()); 
        setValue(userData, "SAP_USERID",_user.getName());
        setValue(userData, "SERVER_ID", _user.getServerSerialNumber()); 
		setValue(userData, "MOBILE_APP", Server.getAppName()); 
 		
        JCO.Structure creationFlags = _imports.getStructure("IS_DATA_CREATION_DEMAND");

        setValue(creationFlags, "CREATE_SESSION", "X");

        // IV_LOGIN is always sent, either as "X" or as a single space.
        if (_login)
            setValue(_imports, "IV_LOGIN", "X");
        else
            setValue(_imports, "IV_LOGIN", " ");

	    // Get the server info to be sent to the backend and stored on the user's record.
	    // Fields missing from the structure are only logged.
	    InetAddress addr = InetAddress.getLocalHost();
	    // getLocalHost above throws UnknownHostException if the local name cannot be resolved.
	    // Unlike the three fields below, that exception is not caught and ends setParameters.
	    String ipAddress = addr.getHostAddress();
	    String shortHostName = addr.getHostName();
	    // getCanonicalHostName may do a reverse lookup. When it cannot resolve a name, it returns
	    // the IP address text.
	    String fqdnHostName = addr.getCanonicalHostName();
	    
	    try
	    {
	        // Each field is set in its own try block, so a structure lacking one field still gets
	        // the others. A failure is logged, not rethrown.
	        setValue(userData, "SERVER_IP", ipAddress);
	    }
	    catch (Exception e)
	    {
	        String message = Ex12nManager.getMessage("DOES_NOT_CONTAIN_IP");
	    	_log.error(message);
	    } 		      
	    try
	    {
	        setValue(userData, "SERVER_NAME", shortHostName);
	    }
	    catch (Exception e)
	    {
	        String message = Ex12nManager.getMessage("DOES_NOT_CONTAIN_NAME");
	    	_log.error(message);
	    } 	    
	    try
	    {
	        setValue(userData, "SERVER_FQDN", fqdnHostName);
	    }
	    catch (Exception e)
	    {
	        String message = Ex12nManager.getMessage("DOES_NOT_CONTAIN_FQDN");
	    	_log.error(message);
	    } 
        
        _log.exit();
    }

    /**
     * Get the user and session GUID from the query.
     *
     * @throws Exception
     */
    @Override
    public ArrayList<SAPObject> processResults() throws Exception
    {
    	_log.entry();
        // Calls that send _user.getUserGUID(), such as RemoteUserUpdateBAPI and
        // RemoteUserDeleteBAPI, use the value stored here.
        String userGUID = _exports.getStructure("ES_SESSION_HEADER").getString("USER_GUID");
    	String sessionGUID = _exports.getStructure("ES_SESSION_HEADER").getString("SESSION_GUID");

    	_log.debug("User GUID=" + userGUID);
    	_log.debug("Session GUID=" + sessionGUID);
    	
        _user.setUserGUID(userGUID);
        _user.setSessionGUID(sessionGUID);

    	// The GUIDs are stored on the User, so nothing is returned.
    	return null;
    }
}
