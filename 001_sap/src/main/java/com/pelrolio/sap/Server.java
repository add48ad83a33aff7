package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.agentry.LoginBlockedException;
import com.pelrolio.agentry.LoginException;
import com.pelrolio.agentry.PasswordExpiredException;
import com.pelrolio.agentry.Session;
import com.pelrolio.agentry.SessionData;
import com.pelrolio.agentry.PelrolioCalendar;
import com.pelrolio.sap.auth.Configuration;
import com.pelrolio.sap.bapi.RemoteParameterGetBAPI;
import com.pelrolio.sap.bapi.RemoteReferenceCreateBAPI;
import com.pelrolio.sap.bapi.RemoteReferenceGetBAPI;
import com.pelrolio.sap.exception.SAPException;
import com.pelrolio.sap.jco.JCO;
import com.pelrolio.sap.logging.LogManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ini4j.Ini;
import org.ini4j.InvalidFileFormatException;
import org.ini4j.Profile;
import org.xml.sax.ErrorHandler;

/**
 *
 * The main Server class for the Agentry SAP adapter.  The Server
 * object exists for the lifetime of the server.
 *
 */
public abstract class Server extends com.pelrolio.agentry.Server implements TestableServer
{
    public static final String AGENTRY_INIT_DATE = "12:00:01 AM 1/1/1900";
    public static final String ID_TABLE_NAME = "idTable";
    public static final String USER_TABLE_NAME = "userTable";
    public static final String AGENTRY_INIFILE = "Agentry.ini";

    //GENERAL SECTION CONSTANTS
    public static final String INIFILE = "JavaBE.ini";
    public static final String FIELD_NAMES_INIFILE = "FieldNames.ini";
    public static final String S4HANA_FIELD_NAMES_INIFILE = "S4HANAFieldNames.ini";

    protected Hashtable<String, String> _idMap = new Hashtable<String, String>();

    /**
     * Holds local-to-real number mappings, keyed as user name + object type + local number (see
     * addLocalXRef).
     */
    protected Hashtable<String, String> _localXRef=new Hashtable<String, String>();

    /**
     * SAPObject = A wrapper object around a SAP table
     * To lookup an object, the id of that active user is used on top
     */
    protected Hashtable<String, Hashtable<String, SAPObject>> _userObjectHash =
        new Hashtable<String, Hashtable<String, SAPObject>>();

    /**
     * The hashtable of all users logged into the system.
     */
    protected Hashtable<String, User> _userHash = new Hashtable<String, User>();

    /**
     * The hashtable of all users logged into the system, keyed by GUID
     */
    protected Hashtable<String, User> _userHashByGUID = new Hashtable<String, User>();

    //SAP Config
    // clientNum = The client number of the current SAP connection
    protected String _clientNum = "";

    //sysNum = The system number of the current SAP connection
    protected String _sysNum = "";

    // lang = The language code
    protected String _lang = "";

    protected String _useGlobalLogon = "";

    /**
     * Determines if settlement rules need to be created
     */
    protected String _createSettementRules = "";

    // to make this Server object instance available globally
    protected static Server _staticSapServ = null;

    //Whether the employee number is valid
    protected boolean _validEmpNo = true;

    //Flag for if the user is designated as a regular SAP user
    protected boolean _sapUser = false;

    // For Group Logon, the message server
    protected String _groupMessageServer = "";

    // For group logon, the group name
    protected String _groupName = "";

    // For group logon, the systemID
    protected String _groupSystemId = "";

    // Group Logon client
    protected String _groupClientNum = "";

    /**
     * The LOGON_METHOD value
     */
    protected String _logonMethod = "";

    /**
     * The SERVICE USER LOGON_METHOD value
     */
    protected String _logonMethodServiceUser = null;

    /**
     * The PUSH USER LOGON_METHOD value
     */
    protected String _logonMethodPushUser = null;

    /**
     * Valid LOGON_METHOD values;
     */
    private String []  _validLogonMethodValues =
    {
              "USER_AUTH"
            , "USER_AUTH_GROUP"
            , "USER_AUTH_GLOBAL"
            , "USER_AUTH_SSO"
            , "USER_AUTH_CUSTOM"
    };

    /**
     * Global Logon variables
     */

    protected String _globalID = "";
    protected String _globalPass = "";
    protected String _globalLogonStr = "";
    protected boolean _globalLogon = true;

    /* Shared Connection variables, read from the GLOBAL_LOGON section */
    protected String _sharedConnection = "0";
    /**
     * The parsed form of _sharedConnection, set in setInitialParameters.
     */
    protected int _sharedConn = 0;

    /**
     * PushThreadName to User map  assigns a managed push user connection to each push thread, if the push thread requires a user to be logged into the server or if a user object and connection is needed
     */
    protected Hashtable<String, User> _pushUsers = new Hashtable<>();

    /**
     * Field initializers run before the constructor body, so the ConfigManager exists when
     * initServer calls loadIniProperties.
     */
    protected ConfigManager _configMgr = new ConfigManager(this);

    /**
     * Server of the SAP box that the mobile application will be connecting to.
     */
    protected String _host = null;

    // application name on server
    protected static String _appName = null;

    /**
     * The configuration file
     */
    protected File _iniFile = null;
    protected InputStreamReader _isr = null;
    protected FileInputStream _fis = null;

    /**
     * The configuration value stored in memory
     */
    protected static Ini _ini = null;
    /*
     * The timestamp that refresh the config file
     */
    protected long _iniLastModified = 0;

    protected boolean _inPush = false;

    protected boolean IsTechnicalObjectAvailable = false;

    /**
     * The string representing the raw value of the login error
     */
    protected String _loginErrorMessage = "";

    /**
     * Hashtable that collects push notification XML per key until
     * the notifications are fetched.
     */
    protected static Hashtable<String,ArrayList<String>> _pushNotificationHash = new Hashtable<String,ArrayList<String>>();
    /**
     * The jco instance.
     */
    protected JCO _jco = null;

    /**
     * The server serial number
     */
    protected String _serialNumber = "";

    /**
     * HashMap to hold new field names (String) with their agentry names (String)
     */
    protected HashMap<String, String> _agentryNameHash = new HashMap<String, String>();

    protected boolean _isS4HANA = false;

    protected final com.pelrolio.sap.logging.Logger _log = LogManager.getLogger(this.getClass().getName());

    protected final static com.pelrolio.sap.logging.Logger _log_static = LogManager.getLogger(Server.class.getName());

    /**
     * Extends BusinessLogicException to indicate that the user is disabled.
     *
     * @see BusinessLogicException
     *
     */
    private class UserDisabledException extends BusinessLogicException
    {
        private static final long serialVersionUID = 1L;

        /**
         * Thrown when SERVICE_LOGON or PUSH_LOGON is not enabled. getServiceUser and getPushUser
         * rethrow it unchanged.
         */
        public UserDisabledException(String message)
        {
            super(message);
        }

    }

    public static Server getSAPServer()
    {
        // Returns whichever instance was registered last, or null before any server has started
        // its initialisation.
        return _staticSapServ;
    }

    public static void staticSapServ(Server sapServer)
    {
        _staticSapServ = sapServer;
    }

    public void clientNum(String clientNum)
    {
        _clientNum = clientNum;
    }

    public void sysNum(String sysNum)
    {
        _sysNum = sysNum;
    }

    public Server() throws Exception
    {
        // initServer runs inside the superclass constructor body, so subclass field initializers
        // have not run yet when the overridable methods it calls execute.
        initServer();
    }

    /**
     * Initializes the server.
     * @throws AgentryException
     */
    protected void initServer() throws AgentryException
    {
        _log.pushThreadContextMap(this);
        _log.entry();

        boolean shutdown = false;

        try
        {

            // Registered first because setInitialParameters writes the SAP numbers through
            // _staticSapServ, and getSAPServer callers expect this instance during startup. The
            // constructed instance replaces any earlier one.
            _staticSapServ = this;
            // read application configurations
            loadIniProperties(INIFILE);
            // Logging is reconfigured once JavaBE.ini is loaded, and again further down after
            // SAP-sourced properties are loaded. Each pass picks up settings that only the newly
            // loaded source provides.
            LogManager.updateLoggingConfiguration();
            Logger.updateLoggingConfiguration();

            // read application configurations and load SAP configurations
            setMobileAppName();
            setHost();

            Steplet.setErrorHandlingMethod(this);

            //Sets the local variables
            setInitialParameters();

            /**
             * First thing here is to initialize the Configuration
             */
            Configuration.getInstance().init(this);

            /**
             * Initialize JCO data structures / code
             */
            _jco = JCO.create(this);
            // JCO is created after Configuration is initialised and before loadSAPProperties,
            // which logs a service user in over this connection.
            _jco.init(this);

            // load SAP configurations (i.e LOGON_METHODS etc)
            loadSAPProperties();
            LogManager.updateLoggingConfiguration();
            Logger.updateLoggingConfiguration();

            // Runs after loadSAPProperties so it reads the configuration only once that step has
            // finished.
            setS4HANAFlag();

            logServerProperties();

            // The three validate steps only log bad class entries. A misconfigured entry does not
            // stop startup.
            validateSAPObjects();

            validateStepHandlers();

            validateBAPIClasses();

            logPush();

        }
        catch (Exception e)
        {

            shutdown = true;
            _log.fatal(e.getMessage(), e);
            throw new AgentryException(e.getMessage(), e);
        }
        finally
        {
            _log.exit();
            _log.popThreadContextMap();

            // On any startup failure the logging system is shut down. This happens after the
            // thread context is popped, so the exit trace is still written.
            if (shutdown)
            {
                LogManager.shutdown();
            }
        }

    }

    /**
     * Dumps the configuration into the logs when trace logging is enabled
     */
    public void logServerProperties()
    {
        _log.entry();

        if (_log.isTraceEnabled())
        {

            Hashtable<String, ConfigObject> hashtable = _configMgr.getSAPConfigs();

            Set<String> set = hashtable.keySet();
            Iterator<String> iterator = set.iterator();

            _log.trace(Ex12nManager.getMessage("SERVER_PROPERTIES_BEGIN"));

            while (iterator.hasNext())
            {

                String key = iterator.next();
                ConfigSection section = (ConfigSection) hashtable.get(key);

                _log.trace("[{}]", section.getSectionName());

                Hashtable<String, ConfigObject> propertiesHashtable = section.getProperties();
                Set<String> propertiesSet = propertiesHashtable.keySet();
                Iterator<String> propertiesIterator = propertiesSet.iterator();

                while (propertiesIterator.hasNext())
                {
                    String propertiesKey = propertiesIterator.next();
                    ConfigProperty properties = (ConfigProperty) propertiesHashtable.get(propertiesKey);

                    _log.trace("{}={}", properties.getName(), properties.getValue());
                }

            }

            _log.trace(Ex12nManager.getMessage("SERVER_PROPERTIES_END"));
        }

        _log.exit();

    }

    /**
     * Loads an INI file into the configuration. By default, an INI file is
     * loaded upon the server's creation.
     */
    public void loadIniProperties(String fileName) throws AgentryException
    {

        _configMgr.addSections(_configMgr.getIni(fileName));
    }

    /**
     * Reads the initial parameters from the configuration and reports any
     * error to the log
     */
    protected void setInitialParameters() throws InstantiationException
    {
        _log.entry();

        try
        {

            //Set the logon method first
            _logonMethod = getLogonMethod("LOGON_METHOD", "LOGON_METHOD", true);
            _log.info(Ex12nManager.getMessage("USING_LOGON", new Object[]
                { _logonMethod }));


            // The push and service logon methods are optional. getLogonMethod returns null when
            // they are empty, and null then means "not configured".
            _logonMethodPushUser = getLogonMethod("LOGON_METHOD", "PUSH_USER_LOGON_METHOD", false);
            if (_logonMethodPushUser != null)
            {
                _log.info(Ex12nManager.getMessage("USING_PUSH", new Object[]
                { _logonMethodPushUser }));
            }

            _logonMethodServiceUser = getLogonMethod("LOGON_METHOD", "SERVICE_USER_LOGON_METHOD", false);

            if (_logonMethodServiceUser != null)
            {
                _log.info(Ex12nManager.getMessage("USING_SERVICE", new Object[]
                { _logonMethodServiceUser }));
            }

            _globalID = getPropertyValue("GLOBAL_LOGON", "UID");
            _globalPass = getPropertyValue("GLOBAL_LOGON", "UPASSWORD");
            // Global logon is decided only by LOGON_METHOD, compared ignoring case, and not by
            // _useGlobalLogon.
            _globalLogon = _logonMethod.equalsIgnoreCase("USER_AUTH_GLOBAL");

            // Shared Connections
            _sharedConnection = getPropertyValue("GLOBAL_LOGON", "SHAREDCONNECTION");
            // An empty or non-numeric SHAREDCONNECTION throws NumberFormatException here. The
            // generic catch below turns that into InstantiationException, which aborts startup.
            _sharedConn = Integer.parseInt(_sharedConnection);
            _log.info("Shared Connections: {}", _sharedConn);

            //Read in SAP config information
            _log.info("Read client and system number from {} file", INIFILE);
            // These fields are written through the static instance set at the start of initServer,
            // which at that point is this object.
            _staticSapServ._clientNum = getPropertyValue("CLIENT_NUM", "CLIENT");
            _staticSapServ._sysNum = getPropertyValue("SYSTEM_NUM", "SYSNUM");
            _staticSapServ._lang = getPropertyValue("LANGUAGE", "LANG");

            _log.info("  clientNum={}", _staticSapServ._clientNum);
            _log.info("  sysNum={}", _staticSapServ._sysNum);
            _log.info("  lang={}", _staticSapServ._lang);

            _groupMessageServer = getPropertyValue("GROUP_LOGON", "MESSAGE_SERVER");
            _groupName = getPropertyValue("GROUP_LOGON", "GROUP_NAME");
            _groupSystemId = getPropertyValue("GROUP_LOGON", "SYSTEM_ID");
            _groupClientNum = getPropertyValue("GROUP_LOGON", "CLIENT");

            /*****************  Register Alternate(Required Only) BAPI Classes with BAPI Factory  ********************/
            Hashtable<String, String> requiredBAPIClassMappingHash = getSectionPropertyValues("REQUIRED_BAPI_CLASS_MAPPING");
            // Each key is registered with BAPIFactory as an alternate class for that BAPI name. A
            // later entry for the same key replaces an earlier one, whichever way the factory
            // stores them.
            for (Map.Entry<String, String> entry: requiredBAPIClassMappingHash.entrySet())
            {
                BAPIFactory.register(entry.getKey(), entry.getValue());
                _log.error(Ex12nManager.getMessage("USING_PUSH", new Object[]
                {   entry.getKey(), entry.getValue()}));
            }


        }

        catch (InstantiationException ie) {
            // InstantiationException from getLogonMethod is rethrown unchanged so its
            // configuration message reaches the caller.
            String msg = ie.getMessage();
            _log.fatal(msg, ie);
            throw ie;

        } catch (Exception e) {
            // InstantiationException carries no cause, so only the message of the original
            // exception survives this wrapping.
            String msg = e.getMessage();
            _log.fatal(msg, e);
            throw new InstantiationException(msg);
        }

        finally
        {
            _log.exit();
        }
    }

    /**
     * getLogonMethod Obtains the LogonMethod type from the config
     * file
     * @param section
     *      The section in the logon config file to look at
     * @param parameter
     *      The parameter to obtain a value for in the logon config file
     * @param isRequired
     *      The value obtained must exist if this parameter is true; a value
     *      that exists is checked against allowed logon method values
     * @return The value obtained from the logon config file
     * @throws InstantiationException
     */
    private String getLogonMethod(String section, String parameter, boolean isRequired) throws InstantiationException, AgentryException
    {
        // Empty and missing values are handled alike. An optional parameter yields null, and a
        // required one aborts startup.
        String logonMethod = getPropertyValue(section, parameter);

        if(logonMethod == null || logonMethod.equals(""))
        {
            if(!isRequired)
            {
                return null;
            }

            String message = Ex12nManager.getMessage("PARAMETER_NOT_DEFINED", new Object[]
            {  section ,parameter ,INIFILE});

            throw new InstantiationException(message);
        }

        boolean logonMethodValidated = false;

        // The comparison ignores case, but the value is returned as it is spelled in the ini file.
        // Callers that compare it must also ignore case.
        for (int i = 0; i < _validLogonMethodValues.length && !logonMethodValidated; i++)
        {

            if (_validLogonMethodValues[i].equalsIgnoreCase(logonMethod))
            {
                logonMethodValidated = true;

            }
        }
        //Make sure the LOGON_METHOD value in the ini file contained a valid Logon method value
        if (!logonMethodValidated)
        {
            String message = Ex12nManager.getMessage("PARAMETER_INVALID", new Object[]
            {  section ,parameter ,INIFILE});

            throw new InstantiationException(message);
        }

        return logonMethod;
    }

    /**
     * Returns whether this server has global logon enabled
     *
     * @return <code>true</code> if global logon is enabled
     */
    public boolean globalLogon()
    {
        return _globalLogon;
    }

    /**
     * Creates a user object.
     *
     * @return the created user
     */
    @Override
    public abstract User createUser(String userName);

    /**
     * Handles standard login.
     *
     * @param u - user user to log in
     * @param password - password for user login
     * @param sessionData - session data for the login
     * @exception LoginException - thrown when a login error occurs
     */
    public void loginPreviousUser(com.pelrolio.agentry.User u, String password, SessionData sessionData) throws LoginException
    {
        _log.pushThreadContextMap(this);
        _log.entry();
        if (u != null)
        {

            // A null user is not logged here. login itself rejects it as a blocked login.
            _log.info("Login Previous User: {}", u.getName());
        }
        
        try
        {
            login(u, password, sessionData);
            _log.debug(Ex12nManager.getMessage("DONE"));
        }
        finally
        {
            _log.exit();
            _log.popThreadContextMap();
        }

    }

    /**
     * Handles standard login.
     *
     * @param user - user user to log in
     * @param password - password for user login
     * @param sessionData - session data for the login
     * @exception LoginException - thrown when a login error occurs
     */
    public void login(com.pelrolio.agentry.User user, String password, SessionData sessionData) throws LoginException
    {

    	// Login runs in two phases. initSession opens the SAP connection, and init runs only after
    	// it succeeded. Every failure leaves its text in _loginErrorMessage, which loginBlocked
    	// later reads, and reaches the caller as a LoginException subtype.
    	User u = (User) user;
        _log.pushThreadContextMap(u);
        _log.entry();

        try
        {

            if (u == null)
            {
                _loginErrorMessage = Ex12nManager.getMessage("USER_NULL");
                _log.error(_loginErrorMessage);
                throw new LoginBlockedException(_loginErrorMessage);
            }

            _log.info("Login event for user: {}", u.getName());

            try
            {

                // The password and session data must be set before initSession, which uses them to
                // open the connection.
                u.setPassword(password);
                u.sessionData(sessionData);
                _log.debug(Ex12nManager.getMessage("CALLING_INIT_SESSION"));

                // Initialize the user/connection
                u.initSession();
                _log.debug(Ex12nManager.getMessage("CALLED_INIT_SESSION"));

            }
            catch (RemoteException e)
            {
                _loginErrorMessage = e.getMessage();
                _log.error("caught RemoteException::{}", _loginErrorMessage);
                _log.error(e.getMessage(), e);

                // Only a SAPException cause is translated into specific outcomes. Any other cause,
                // or a SAPException with another error key, drops to the generic
                // LoginBlockedException below, carrying "key message" or the remote message.
                if (e.getCause() instanceof SAPException)
                {
                    SAPException sapEx = (SAPException) e.getCause();
                    _loginErrorMessage = sapEx.getErrorKey() + " " + sapEx.getErrorMessage();
                    _log.error("caught SAPException::{}", _loginErrorMessage);

                    if (sapEx.getErrorKey().equalsIgnoreCase("RFC_ERROR_LOGON_FAILURE") || sapEx.getErrorKey().equalsIgnoreCase("JCO_ERROR_LOGON_FAILURE") ||
                    		sapEx.getErrorKey().equalsIgnoreCase("RFC_ERROR_CANCELLED") )
                    {

                        // This check is a separate if, so "(repeat logon)" wins over the "(reset)"
                        // and "Handle close pending" cases that follow.
                        if (sapEx.getErrorMessage().indexOf("(repeat logon)")>-1)
                        {
                            throw new LoginBlockedException("Invalid login username or password (repeat logon)");
                        }
                        // Matches the whole message, ignoring case, whereas "(reset)" is matched
                        // anywhere in the message.
                        if(sapEx.getErrorMessage().equalsIgnoreCase("Handle close pending"))
                        {
                        	throw new LoginBlockedException("Invalid login username or password");
                        }
                        else if (sapEx.getErrorMessage().indexOf("(reset)") > -1)
                        {
                            // A "(reset)" message is the one logon failure that maps to
                            // PasswordExpiredException. The client sees it as an expired password
                            // rather than a blocked login.
                            throw new PasswordExpiredException(_loginErrorMessage);
                        }
                        else
                        {
                            throw new LoginBlockedException("Login unsuccessful");
                        }
                    }
                }

                else if (e.getCause() instanceof PasswordExpiredException)
                {
                    _log.error("caught PasswordExpiredException::-user - {}", u.getName());
                    Throwable t = e.getCause();
                    _loginErrorMessage = t.getMessage();
                    throw new PasswordExpiredException(_loginErrorMessage);
                }

                // The exceptions thrown inside this catch block are not caught by the sibling
                // catch clauses below. They leave login unchanged.
                throw new LoginBlockedException(_loginErrorMessage);

            }

            catch (AgentryException e)
            {
                // Reached only when initSession itself throws AgentryException, not for the
                // exceptions created in the block above.
                _loginErrorMessage = e.getMessage();
                _log.error("caught unknown AgentryException - {}", _loginErrorMessage);
                throw new LoginBlockedException(_loginErrorMessage);
            }
            catch (Exception e)
            {
                //TODO: fix this error message
                _loginErrorMessage = e.getMessage();
                _log.error("caught RemoteException::{}", _loginErrorMessage);
                _log.error(e.getMessage(), e);
                throw new LoginBlockedException(_loginErrorMessage);
            }

            // Reached only when initSession succeeded. A failure here is also reported as a
            // blocked login, with the raw exception message.
            try
            {
                u.init();
            }
            catch (Exception e)
            {
                _log.error(e.getMessage(), e);
                _loginErrorMessage = e.getMessage();
                throw new LoginBlockedException(_loginErrorMessage);
            }

        }

        finally
        {
            _log.exit();
            _log.popThreadContextMap();
        }
    }

    /**
     * Handles blocked login.
     *
     * @param u - user user who was unable to login
     * @param error - error message from login failure
     */
    public void loginBlocked(com.pelrolio.agentry.User u, StringBuffer error, SessionData sd)
    {
        _log.pushThreadContextMap((User)u);
        _log.entry();

        // The newlines are removed from the stored _loginErrorMessage. The error buffer passed in
        // is logged as given.
        try
        {
            //Clear up any line breaks in the error message
            _loginErrorMessage = _loginErrorMessage.replaceAll("\\n", " ");

            String logString = "Server::loginBlocked - " + error;
            _log.info(logString);
        }

        finally
        {
            _log.exit();
            _log.popThreadContextMap();
        }
    }

    /**
     * Logs a message to Agentry Pelrolio's logging system. This function is
     * generally used by Application Developers to debug their applications.
     *
     * @param debugString - string to writeln to the log.
     */
    @Deprecated
    public void log(String debugString)
    {
        if (debugString == null)
        {
            return;
        }

        debug(debugString);
    }

    /**
     * Remove a locally cached user
     *
     * @param userID - userID of the user to remove
     */
    @Deprecated
    public void removeUser(String userID)
    {
        // The key is upper-cased, so a null userID throws NullPointerException.
        _idMap.remove(userID.toUpperCase());
    }

    /*
     * This function returns the refresh interval in hours for the given
     * section and class name, or the default value if none is configured
     */
    @Deprecated
    public Long getInterval(String sectionName, String shortClassName, String defaultValue) throws Exception
    {
        // read time period for table refresh
        String strHours = getPropertyValue(sectionName, shortClassName);
        // An empty value falls back to the default. Long.valueOf throws NumberFormatException for
        // anything non-numeric, and that propagates to checkInterval's caller.
        if (strHours.equals(""))
        {
            strHours = defaultValue;
        }
        Long interval =  Long.valueOf(strHours);
        return interval;
    }

    /**
     * This function returns true if the last update is older than the start of the current update period
     * @param lastUpdate               - last time the client received an update
     * @param sectionName              - configuration section holding the interval
     * @param shortClassName           - configuration key holding the interval
     * @param defaultValue             - interval used when none is configured
     * @return                         - whether or not an update is due
     */
    @Deprecated
    public boolean checkInterval(GregorianCalendar lastUpdate, String sectionName, String shortClassName, String defaultValue) throws Exception
    {
        _log.entry();

        Long interval = getInterval(sectionName, shortClassName, defaultValue);

        boolean retValue = false;
        long nowInMillis;
        long lastUpdateinMillis;
        long beginUpdatePeriod;
        long intervalModded;

        // -1 means "never due". It returns before the invalid-date check and without the debug
        // line below.
        if (interval == -1) return _log.exit(false);

        GregorianCalendar invalidDate = StepHandler.invalidDate();

        int intVal = interval.intValue();
        // Zero means "always due". A lastUpdate equal to StepHandler.invalidDate() is treated as
        // "never updated" and is also always due.
        if ((intVal == 0) || (lastUpdate.getTimeInMillis() == invalidDate.getTimeInMillis()))
        {
            retValue = true;
        }
        else
        {
            // A positive interval splits time into fixed blocks of that many hours, counted from
            // the epoch (UTC). An update is due when the last update is older than the start of
            // the current block. For example, with 6 hours the block is 21,600,000 ms and blocks
            // start at 00:00, 06:00, 12:00 and 18:00 UTC; at 14:30 the block began at 12:00, so a
            // last update at 11:59 returns true and one at 12:01 returns false. Negative values
            // other than -1 never reach this branch and return false.
            if (intVal > 0)
            {
                //Start with knowing time now
                GregorianCalendar now = new GregorianCalendar();
                //Get current time in millis
                nowInMillis = now.getTimeInMillis();
                //Convert interval to millis
                long intervalInMillis = intVal * 3600L * 1000;
                //Now subtract off excess
                intervalModded = nowInMillis % intervalInMillis;
                //Get back to the beginning of the time period
                beginUpdatePeriod = nowInMillis - intervalModded;
                //Get lastUpdate in millis
                lastUpdateinMillis = lastUpdate.getTimeInMillis();

                // If the last update happened before the update period then need to update
                _log.trace("beginUpdatePeriod=" + beginUpdatePeriod);
                _log.trace("lastUpdateinMillis=" + lastUpdateinMillis);

                if(lastUpdateinMillis < beginUpdatePeriod)
                {
                    retValue = true;
                }
                else
                {
                    retValue = false;
                }
            }
        }
        _log.debug(shortClassName + ": last update=" + lastUpdate.getTime() + " reload period=" + interval + " - returned " + retValue);

        return _log.exit(retValue);
    }

    /**
     * This function returns true if the client should rebuild the specified table
     * @param shortClassName           - the table's configuration key
     * @param user                     - user account
     * @param session                  - session object
     * @param clientLastUpdate         - last time the client received an update for this specific table
     * @return                         - whether or not to rebuild the client side table
     */
    @Deprecated
    public boolean rebuildTable(String shortClassName, User user, Session session, PelrolioCalendar clientLastUpdate) throws Exception
    {
        _log.entry();
        // The default "-1" means a table with no TABLE_REFRESH entry is never rebuilt.
        return _log.exit(checkInterval(clientLastUpdate, "TABLE_REFRESH", shortClassName, "-1"));
    }

    /**
     * This function returns true if the client should check the specified table
     * @param shortClassName           - the table's configuration key
     * @param user                     - user account
     * @param session                  - session object
     * @param clientLastUpdate         - last time the client received an update for this specific table
     * @return                         - whether or not to check the client side table
     */
    @Deprecated
    public boolean checkTable(String shortClassName, User user, Session session, PelrolioCalendar clientLastUpdate) throws Exception
    {
        _log.entry();
        // The default "0" means a table with no TABLE_CHECK entry is checked on every call.
        return _log.exit(checkInterval(clientLastUpdate, "TABLE_CHECK", shortClassName, "0"));
    }

    /**
     * Returns the absolute path of the configuration file.
     */
    @Deprecated
    public String iniFile()
    {
        return _iniFile.getAbsolutePath();
    }


    public Hashtable<String, String> getSectionPropertyValues(String section) throws AgentryException
    {
        return _configMgr.getSectionPropertyValues(section);
    }

    /**
     * Gets the value for a given section.key
     *
     * @param section the ini section
     * @param key the name of the key in the section
     * @return the value of the key
     * @throws AgentryException
     */
    public String getPropertyValue(String section, String key) throws AgentryException
    {
        return _configMgr.getPropertyValue(section, key);
    }

    public String[] getPropertyValues(String section, String key) throws AgentryException
    {
        return _configMgr.getPropertyValues(section, key);
    }

    /**
     * Reads a value from an ini file
     *
     * @param section
     *            the ini section
     * @param key
     *            the name of the key in the section
     * @return the string value of the key or "" if the key is not found
     * @throws AgentryException
     */
    @Deprecated
    public String readini(String section, String key) throws AgentryException
    {
        return readini(section, key, INIFILE);
    }

    @Deprecated
    public String readini(String section, String key, String fileName) throws AgentryException
    {
        try
        {
            Ini iniFile = null;
            // Only JavaBE.ini is served from the static _ini copy. Any other file is re-read from
            // disk on each call.
            if (fileName.equals(INIFILE))
            {
                iniFile = _ini;
            }
            else
            {
                iniFile = loadPropertiesFile(fileName);
            }
            Profile.Section iniSection = iniFile.get(section);
            // A missing section or key yields "", not null.
            if (iniSection == null)
            {
                return "";
            }
            String value = iniSection.fetch(key);
            return (value != null) ? value : "";

        }
        catch (Exception e)
        {
            _log.error(e.getMessage(), e);
            throw new AgentryException("Error reading ini section, key, file = (" + section + ", " + key + ", " + fileName + ")");
        }
    }

    @Deprecated
    public static Hashtable<String, String> getIniSection(Ini ini, String section) throws AgentryException
    {
        return ConfigManager.getIniSection(ini, section);
    }

    @Deprecated
    public static String getIniSection(Ini ini, String section, String key) throws AgentryException
    {
        return ConfigManager.getIniSection(ini, section, key);
    }

    @Deprecated
    public Hashtable<String, String> getIniSection( String section) throws AgentryException
    {
        return getIniSection(section,INIFILE);
    }

    public void loadSAPProperties() throws Exception
    {
        _log.entry();

        String source = this.getPropertyValue("CONFIG", "source");
        // SAP-sourced properties are loaded only when CONFIG.source is exactly "SAP", matched
        // case-sensitively.
        if ((source != null) && !source.equals("") && source.equals("SAP"))
        {
            _log.info("SAP properties source value is : " + source);
            // login using the service user
            User u = getServiceUser();
            _log.pushThreadContextMap(u);
            try
            {
                getConfigParameters(u);
                // log out the service user to release the connection
                u.loggedOut();
            }
            finally
            {
                _log.popThreadContextMap();
            }

        }

        _log.exit();

    }

    public void logPush() throws Exception
    {
        _log.entry();
        _log.debug(_appName);
        _log.debug("Push enabled : {}",getPropertyValue("PUSH_LOGON", "ENABLED"));
        _log.exit();

    }

    public void getConfigParameters(User u) throws AgentryException
    {
        _log.entry();
        try
        {
            // The Class array must match the argument array position for position. The factory
            // selects the constructor with these parameter types.
            RemoteParameterGetBAPI bapi = (RemoteParameterGetBAPI) BAPIFactory.create("RemoteParameterGetBAPI", new Class[] { User.class, GregorianCalendar.class, ConfigManager.class, String.class }, new Object[]
            { u, new GregorianCalendar(), _configMgr, "Application" });
            // Consume the bapi
            bapi.run();
            // get the parameter names and ids from hashtables
            bapi.processResults();
        }
        catch (Exception e)
        {
            String msg = e.toString() + ": " + e.getMessage();
            _log.fatal("Error in RemoteParameterGetBAPI to load mobile User SAP properties : {}", msg);
            _log.error(e.getMessage(), e);
            throw new AgentryException("Error in RemoteParameterGetBAPI to load mobile User SAP properties : " + e.getMessage(), e);
        }
        _log.exit();

    }


    @Deprecated
    public Hashtable<String, String> getIniSection(String section, String fileName) throws AgentryException
    {
        try
        {
            // The file is re-read from disk on every call.
            return getIniSection(loadPropertiesFile(fileName), section);
        }
        catch (Exception e)
        {
            throw new AgentryException("Error reading ini section, file = (" + section + ", " + fileName + ")", e);
        }
    }

    @Deprecated
    public static Ini loadPropertiesFile(String propertiesFileName) throws AgentryException
    {

        String encoding = "";
        FileInputStream fis = null;
        UnicodeReader ureader  = null;

        try
        {
	        fis = new FileInputStream(ConfigManager.getFilePath(propertiesFileName));
	        ureader = new UnicodeReader(fis);
	        // The encoding is detected from the reader before Ini parses it. Its name is used only
	        // in the error message below.
	        encoding = ConfigManager.getIniFileEncoding(ureader);
	        Ini ini = new Ini(ureader);

            return ini;

        }
        catch (InvalidFileFormatException e)
        {
        	//Note: Whereas this exception will be triggered as a result of when a different encoding is used
        	//for instance, the file is set to ANSI in notepad and we expect it to be UTF-8, an exception will not be
        	//thrown for the opposite scenario...That is if the file is set to UTF-8 in notepad and we expect it to be
        	//ANSI
            throw new BusinessLogicException("Invalid Encoding for INI file: " + propertiesFileName + "(should be " + encoding + ")");
        }
        catch (Exception e)
        {
            _log_static.error(e.getMessage(), e);
            throw new AgentryException("Unexpected error attempting to load "+ propertiesFileName);
        }
        finally
        {
            // Both the stream and the reader are closed on every path, including success.
            safeClose(fis);
            safeClose(ureader);
        }

    }

    public void setHost() throws AgentryException
    {
        _log.entry();

        String host = null;

        try
        {
            host = getPropertyValue("HOST", "server");
        }
        catch (Exception e)
        {
            _log.error("Exception: " + e.getMessage());
        }

        _log.debug("using iniFile {}", ConfigManager.getFilePath(Server.INIFILE));

        // Only null falls back to localhost. This covers a failed lookup, whose exception is
        // logged and swallowed. An empty string is kept as the host.
        if (host == null)
        {
            host = "localhost";
            _log.error("no server set, using localhost");
        }

        //Save for later
        _host = host;
        _log.info("Creating User at host {}...", host);

        _log.exit();
    }

    public void setMobileAppName() throws AgentryException
    {
        _log.entry();
        _log.info("Mobile application name from server: " + Server._appName + "...");

        try
        {
            String mobileAppName = getPropertyValue("HOST", "APPNAME");
            // An empty APPNAME leaves the static name as it was, so a name set earlier through
            // setAppName still counts.
            if ((mobileAppName != null) && !mobileAppName.equals(""))
            {
                setAppName(mobileAppName);
                _log.info("Mobile application name from {}: {}...", INIFILE, Server._appName);
            }
        }
        catch (Exception e)
        {
            _log.fatal(e.getMessage(), e);
            throw new AgentryException("Unable to get the APPNAME in JavaBE.ini file");
        }
        _log.debug("using iniFile " + ConfigManager.getFilePath(Server.INIFILE));

        // Startup fails when no application name is known from either source.
        if (Server._appName == null || Server._appName.equals(""))
        {

            _log.fatal("Unable to get the APPNAME in {} file", INIFILE);
            throw new AgentryException("Unable to get the APPNAME in JavaBE.ini file");
        }

        _log.info("Setting the mobile application name to " + Server._appName + "...");

        _log.exit();

    }

    public String host()
    {
        return _host;
    }

    @Deprecated
    public static String getINIFILE()
    {
        return INIFILE;
    }

    public void setLogonMethod(String logonMethod)
    {
        this._logonMethod = logonMethod;
    }

    public String[] getValidLogonMethodValues()
    {
        // This returns the live array, so changing its elements changes what getLogonMethod
        // accepts.
        return _validLogonMethodValues;
    }

    @Deprecated
    public Hashtable<String, String> getComponentManagerList()
    {
        _log.entry();
        Hashtable<String, String> _componentManagerList = new Hashtable<String, String>();

        try
        {
            // A failure is only logged and yields an empty table.
            _componentManagerList = this.getSectionPropertyValues("COMPONENT_MANAGERS");
        }
        catch (Exception e)
        {
            _log.error(e.getMessage(), e);
        }

        return _componentManagerList;
    }


    public void setValidLogonMethodValues(String[] validLogonMethodValues)
    {
        _validLogonMethodValues = validLogonMethodValues;
    }

    public static Server get_staticSapServ()
    {
        return _staticSapServ;
    }

    public static void setStaticSapServ(Server sapServ)
    {
        _staticSapServ = sapServ;
    }

    public String getClientNum()
    {
        return _clientNum;
    }

    public void setClientNum(String num)
    {
        _clientNum = num;
    }

    public String getGlobalID()
    {
        return _globalID;
    }

    public void setGlobalID(String _globalid)
    {
        _globalID = _globalid;
    }

    public boolean isGlobalLogon()
    {
        return _globalLogon;
    }

    public void setGlobalLogon(boolean _globallogon)
    {
        _globalLogon = _globallogon;
    }

    public String getGlobalLogonStr()
    {
        return _globalLogonStr;
    }

    public void setGlobalLogonStr(String _globallogonstr)
    {
        _globalLogonStr = _globallogonstr;
    }

    public String getGlobalPass()
    {
        return _globalPass;
    }

    public void setGlobalPass(String pass)
    {
        _globalPass = pass;
    }

    public String getGroupClientNum()
    {
        return _groupClientNum;
    }

    public void setGroupClientNum(String clientNum)
    {
        _groupClientNum = clientNum;
    }

    public String getGroupMessageServer()
    {
        return _groupMessageServer;
    }

    public void setGroupMessageServer(String messageServer)
    {
        _groupMessageServer = messageServer;
    }

    public String getGroupName()
    {
        return _groupName;
    }

    public void setGroupName(String name)
    {
        _groupName = name;
    }

    public String getGroupSystemId()
    {
        return _groupSystemId;
    }

    public void setGroupSystemId(String systemId)
    {
        _groupSystemId = systemId;
    }

    public String getHost()
    {
        return _host;
    }

    public void setHost(String _host)
    {
        this._host = _host;
    }

    public String getLang()
    {
        return _lang;
    }

    public void setLang(String _lang)
    {
        this._lang = _lang;
    }

    public String getLogonMethod()
    {
        return _logonMethod;
    }

    public String getLogonMethodServiceUser()
    {
        return _logonMethodServiceUser;
    }

    public String getLogonMethodPushUser()
    {
        return _logonMethodPushUser;
    }


    public boolean isSapUser()
    {
        return _sapUser;
    }

    public void setSapUser(boolean user)
    {
        _sapUser = user;
    }

    public int getSharedConn()
    {
        return _sharedConn;
    }

    public void setSharedConn(int conn)
    {
        _sharedConn = conn;
    }

    public String getSharedConnection()
    {
        return _sharedConnection;
    }

    public void setSharedConnection(String connection)
    {
        _sharedConnection = connection;
    }

    public String getSysNum()
    {
        return _sysNum;
    }

    public void setSysNum(String num)
    {
        _sysNum = num;
    }

    public String getUseGlobalLogon()
    {
        return _useGlobalLogon;
    }

    public void setUseGlobalLogon(String globalLogon)
    {
        _useGlobalLogon = globalLogon;
    }

    public boolean isValidEmpNo()
    {
        return _validEmpNo;
    }

    public void setValidEmpNo(boolean empNo)
    {
        _validEmpNo = empNo;
    }

    public String getLocalXRef(User u, String objectType, String localNum) throws Exception
    {
        // The cache key is the user name, object type and number joined without a separator, so a
        // single table serves every user and type.
        String key=u.getName()+objectType+localNum;
        String realNum=getLocalXRef().get(key);
        String prefix=u.getLocalPrefix();
        // Numbers without the user's local prefix are already real numbers. They are returned
        // unchanged and no BAPI is called.
        if(!localNum.startsWith(prefix)) return localNum;
        if(realNum==null)
        {
            GregorianCalendar cal=new GregorianCalendar();
            RemoteReferenceGetBAPI bapi = (RemoteReferenceGetBAPI) BAPIFactory.create("RemoteReferenceGetBAPI", new Class[]
            { User.class, GregorianCalendar.class, String.class, String.class }, new Object[]
            { u, cal, localNum, objectType });

            bapi.run();
            bapi.processResults();
            realNum=bapi.getRealObjectNum();
            // An unresolved number is returned as given and is not cached, so each later call
            // queries SAP again.
            if(realNum==null)
            {
                return localNum;
            }
            // Only a successful lookup is cached. Later calls for the same user, type and number
            // are answered from memory.
            addLocalXRef(u.getName(),objectType,localNum,realNum);
        }
        return realNum;
    }

    public String getXRef(User u, String objectType, String ObjectID) throws Exception
    {
        String key=u.getName()+objectType+ObjectID;
        String realNum=getLocalXRef().get(key);
        // Unlike getLocalXRef, there is no prefix test. Every cache miss goes to SAP.
        if(realNum==null)
        {
            GregorianCalendar cal=new GregorianCalendar();

            RemoteReferenceGetBAPI bapi = (RemoteReferenceGetBAPI) BAPIFactory.create("RemoteReferenceGetBAPI", new Class[]
            { User.class, GregorianCalendar.class, String.class, String.class }, new Object[]
            { u, cal, ObjectID, objectType });

            bapi.run();
            bapi.processResults();
            realNum=bapi.getRealObjectNum();
            if(realNum==null)
            {
                return ObjectID;
            }
            addLocalXRef(u.getName(),objectType,ObjectID,realNum);
        }
        return realNum;
    }

    public void addLocalXRef(User u, String objectType, String localNum, String realNum) throws Exception
    {
        // The local cache is updated before the SAP record is created. If the BAPI throws, the
        // mapping stays cached locally.
        addLocalXRef(u.getName(),objectType,localNum,realNum);
        GregorianCalendar cal=new GregorianCalendar();

        RemoteReferenceCreateBAPI bapi = (RemoteReferenceCreateBAPI) BAPIFactory.create("RemoteReferenceCreateBAPI", new Class[]
        { User.class, GregorianCalendar.class, String.class, String.class, String.class }, new Object[]
        { u, cal, localNum, realNum, objectType });

        bapi.run();
        bapi.processResults();

    }

    public void addLocalXRef(String userName, String objectType, String localNum, String realNum) throws Exception
    {
        String key=userName+objectType+localNum;
        getLocalXRef().put(key,realNum);
    }

    @Deprecated
    public Hashtable<String, String> getLocalXRef()
    {
        return _localXRef;
    }

    @Deprecated
    public void setLocalXRef(Hashtable<String, String> localXRef)
    {
        this._localXRef = localXRef;
    }

    public static String getAppName()
    {
        return _appName;
    }

    /**
     * Set the the name of the application used on the server
     */
    @Deprecated
    protected abstract void setAppName();

    public static void setAppName(String appName)
    {
        Server._appName = appName;
    }

    @Deprecated
    public static Ini getIni()
    {
        return _ini;
    }

    @Deprecated
    public synchronized void addUserObject(String uID, SAPObject o)
    {
        _log.entry();
        String oID = o.getID();
        String className = o.getClass().getName();

        // Objects with an empty ID are never stored. getID() must not return null here.
        if (oID.equals(""))
            return;

        // Each user's table is created on first use and keyed by object ID. A second object with
        // the same ID replaces the first.
        if (_userObjectHash.containsKey(uID))
        {
            Hashtable<String, SAPObject> myObjects = _userObjectHash.get(uID);
            myObjects.put(oID, o);
        }
        else
        {
            Hashtable<String, SAPObject> myObjects = new Hashtable<String, SAPObject>();
            myObjects.put(o.getID(), o);
            _userObjectHash.put(uID, myObjects);
        }

        _log.debug("adding to _userObjectHash:" + uID + ":" + className + " " + oID);
    }

    @Deprecated
    public synchronized void addUserObject(User u, SAPObject o)
    {
        String uID = u.getName();
        addUserObject(uID, o);
    }

    public void addUser(User u)
    {
        _log.entry();
        // Service and push users (BackEndUser) are never registered as logged-in users.
        if (!(u instanceof BackEndUser))
        {
            String name = u.getName();
            User oldUser = _userHash.get(name);
            // A second, different object for the same name replaces the first, and the old one's
            // session is closed. Re-adding the same object closes nothing.
            if(oldUser != null && oldUser != u)
            {
                _log.warn("releasing old user object for user "+name);
                oldUser.closeSession();
            }
            _userHash.put(name, u);
            // Users without a GUID can be found only by name.
            if (u.getUserGUID() != null)
            {
                _userHashByGUID.put(u.getUserGUID(), u);
            }
            
        }
        _log.exit();
    }

    protected void removeUser(User u)
    {
        String uID = u.getName();
        _userHash.remove(uID);
        if (u.getUserGUID() != null)
        {
            _userHashByGUID.remove(u.getUserGUID());
        }
        _userObjectHash.remove(uID);
        // Also clears the _idMap entry, which is keyed by the upper-cased name.
        removeUser(uID);
    }

    /*
     * Removes all SAPObjects associated with the user
     */
    @Deprecated
    public synchronized void removeUserObject(User u)
    {
        _log.entry();

        String uID = u.getName();
        _log.info("remove all user objects for user: {}", uID);
        _userObjectHash.remove(uID);
        _log.exit();
    }

    /*
     *  Removes a specific SAPObject
     */
    @Deprecated
    public synchronized void removeUserObject(User u, String oID)
    {
        _log.entry();

        String uID = u.getName();
        if (_userObjectHash.containsKey(uID))
        {
            Hashtable<String, SAPObject> myObjects = _userObjectHash.get(uID);
            myObjects.remove(oID);
            _log.debug("removing from _userObjectHash:{}:{}", uID, oID);
        }
        _log.exit();
    }

    @Deprecated
    public synchronized boolean userObjectExists(User u, SAPObject o)
    {
        _log.entry();

        String uID = u.getName();
        String oID = o.getID();
        String className = o.getClass().getSimpleName();

        boolean ret = false;
        if (_userObjectHash.containsKey(uID))
        {
            Hashtable<String, SAPObject> myObjects = _userObjectHash.get(uID);
            if (myObjects.containsKey(oID))
            {
                ret = true;
            }
        }

        _log.debug("_userObjectHash contains key:{}:{}:{} {}", ret, uID, className, oID);

        return _log.exit(ret);
    }

    @Deprecated
    public synchronized ArrayList<SAPObject> getUserObjectIDsByType(User u, SAPObject o)
    {
        String uID = u.getName();
        Class<? extends SAPObject> oClass = o.getClass();
        ArrayList<SAPObject> ret = new ArrayList<SAPObject>();

        Hashtable<String, SAPObject> myObjects = _userObjectHash.get(uID);
        if (myObjects == null)
        {
            return ret;
        }

        Enumeration<String> keys = myObjects.keys();
        SAPObject obj;
        while (keys.hasMoreElements())
        {
            String key = keys.nextElement();
            obj = myObjects.get(key);
            // The class must match exactly. Subclasses of the sample's class are not returned. The
            // result is a new list of objects and is empty when the user has none.
            Class<? extends SAPObject> objClass = obj.getClass();
            // hack check to prevent returning an object of the same type but has an empty ID
            if ((oClass == objClass) && (!obj.getID().equals("") && obj.getID() != null))
            {
                ret.add(obj);
            }
        }
        return ret;
    }

    /**
     * Creates and logs in the service user configured in the SERVICE_LOGON section.
     *
     * @throws Exception
     */
    public User createServiceUser() throws Exception
    {
        _log.entry();

        String enabled = getPropertyValue("SERVICE_LOGON", "ENABLED");
        User serviceUser = null;
        // Only the text "true", in any case, enables the service user. Anything else, including
        // empty, throws UserDisabledException.
        if (enabled.equalsIgnoreCase("true"))
        {
            /**
             * create service account to access SAP for system dependent
             * configuration parameters
             */
            String id = getPropertyValue("SERVICE_LOGON", "UID");
            String pw = getPropertyValue("SERVICE_LOGON", "UPASSWORD");

            // check parameters
            if ((id == null) || (id.equals("")) || (pw == null) || (pw.equals("")))
            {
                String error = "UID or UPASSWORD is null in SERVICE_LOGON section";
                _log.error(error);
                throw new LoginBlockedException(error);
            }

            // When UPASSWORDENCODED is "TRUE", in any case, the stored password is decoded before
            // use. Otherwise it is used as stored.
            String pwEncoded = getPropertyValue("SERVICE_LOGON", "UPASSWORDENCODED");
            if (pwEncoded.equalsIgnoreCase("TRUE"))
            {
                pw = decryptPassword(pw);
            }
            // The serial number is required. It is set on the user and also passed in
            // ServiceSessionData for the login.
            String serialNumber = getPropertyValue("SERVICE_LOGON", "SERVERSERIALNUM");
            if ((serialNumber == null) || (serialNumber.equals("")))
            {
                String error = "serialNumber is null in SERVICE_LOGON section";
                _log.error(error);
                throw new LoginBlockedException(error);
            }

            // Every call creates and logs in a new service user, so the caller owns it and must
            // log it out (see loadSAPProperties).
            serviceUser = new BackEndUser(id, this);
            _log.debug("Created a service user of type: {}", serviceUser.getClass().getCanonicalName());
            // This is required to identify this user as a service user
            serviceUser.setServiceUser(true);
            serviceUser.setRequiresHRRecord(false);
            serviceUser.setServerSerialNumber(serialNumber);
            _log.debug("done");

            login(serviceUser, pw, new ServiceSessionData(serialNumber));

            return serviceUser;
        }
        else
        {
            String type = Ex12nManager.getMessage("SERVICE_USER");
            String message = Ex12nManager.getMessage("IS_DISABLED", new Object[]
                { type, INIFILE });

            throw new UserDisabledException(message);
        }
    }

    public User createPushUser(Session session)  throws Exception
    {
        // The session is used only for its SessionData.
        return createPushUser(session.getSessionData());
    }
    
    /**
     * Creates and logs in the push user configured in the PUSH_LOGON section.
     *
     * @throws AgentryException
     */
    public User createPushUser(SessionData sessionData) throws AgentryException
    {
        _log.entry();

        String enabled = getPropertyValue("PUSH_LOGON", "ENABLED");

        // SHAREDCONNECTION is parsed before ENABLED is checked. A non-numeric value fails even
        // when push is disabled. An empty value means 0.
        String sharedConnectionsString = getPropertyValue("PUSH_LOGON", "SHAREDCONNECTION");
        int sharedConnections = 0;
        if (!sharedConnectionsString.equals(""))
        {
            sharedConnections = Integer.parseInt(sharedConnectionsString);
        }

        User pushUser = null;
        if (enabled.equalsIgnoreCase("true"))
        {


            // Unlike the service user, UID and UPASSWORD are not checked for emptiness here.
            // Problems surface only as a login failure.
            String id = getPropertyValue("PUSH_LOGON", "UID");
            String pw = getPropertyValue("PUSH_LOGON", "UPASSWORD");


            String pwEncoded = getPropertyValue("PUSH_LOGON", "UPASSWORDENCODED");
            if (pwEncoded.equalsIgnoreCase("TRUE"))
            {
                pw = decryptPassword(pw);
            }
            pushUser = new BackEndUser(id, this);
            _log.debug("Created a Push user of type: {}", pushUser.getClass().getCanonicalName());

            pushUser.setPushUser(true);
            pushUser.setSharedConnections(sharedConnections);
            pushUser.setRequiresHRRecord(false);

            _log.debug("done.");
            login(pushUser, pw, sessionData);

        }
        else
        {
            String type = Ex12nManager.getMessage("PUSH");
            String message = Ex12nManager.getMessage("IS_DISABLED", new Object[]
                { type, INIFILE });

            throw new UserDisabledException(message);
        }

        return pushUser;
    }

    /**
     * If a push user was previously created, it uses the previous push user. Otherwise it creates a new push user.
     * @param pushName
     * @param session
     */
    public User getPushUser(String pushName, Session session) throws Exception
    {
        _log.entry(pushName);
        // Push users are kept per push name, so each push reuses one logged-in user. The cached
        // user's connection is refreshed before reuse.
        User u = _pushUsers.get(pushName);
        if (u == null)
        {
            try
            {
                u = createPushUser(session);

                _pushUsers.put(pushName, u);
            }
            catch (UserDisabledException pde)
            {
                throw pde;
            }
        }
        else
        {
        	u.getConnection().refreshConnection();
            _log.debug("Returning push user: {} for push: {}", u.getName(), pushName);
        }

        return u;
    }

    /**
     * Get a previously created Push User
     * 
     * @param pushID
     * @return the push user, or null if none was created
     */
    public User getPushUser(String pushID)
    {
        return _pushUsers.get(pushID);
    }

    /**
     * Remove a Push User. All internal data and configuration is unaffected, the User will be created again on first use.
     * 
     * @param pushID
     */
    public void removePushUser(String pushID)
    {
        // Hashtable rejects null keys, so a null pushID is ignored rather than passed on.
        if (pushID != null)
        {
            _pushUsers.remove(pushID);
        }
    }

    public User getServiceUser() throws Exception
    {
        _log.entry();
        try
        {
            // Nothing is cached. Each call performs a fresh SAP login.
            return createServiceUser();
        }
        catch (UserDisabledException pde)
        {
            _log.error(pde.getMessage());
            throw pde;
        }

    }

    public Hashtable<String, User> getLoggedInUsers()
    {
        // Returns the live table, so changes made through it affect this server.
        return _userHash;
    }

    public Hashtable<String, User> getLoggedInUsersByGUID()
    {
        return _userHashByGUID;
    }

    public boolean containsProperty(String section, String propertyName) throws AgentryException
    {
        return _configMgr.containsProperty(section, propertyName);
    }

    public void validateSAPObjects() throws AgentryException
    {
        _log.entry();
        // Custom CT_SAPOBJECT entries overwrite SAPOBJECT entries with the same key before
        // validation.
        Hashtable<String, String> propertyValues = _configMgr.getSectionPropertyValues("SAPOBJECT");
        // Add Custom SAPObjects
        propertyValues.putAll(_configMgr.getSectionPropertyValues("CT_SAPOBJECT"));

        String objectName;
        Enumeration<String> keys = propertyValues.keys();
        while (keys.hasMoreElements())
        {
            String key = keys.nextElement();
            objectName = propertyValues.get(key);
            try
            {
                SAPObjectFactory.validateClass(key, objectName );
            }
            catch (Exception e)
            {
                // The exception is only logged. Validation continues with the remaining entries.
                _log.error("Error in initializing the SAPObject from the ini file or SAP configurations ({}). Please check the {} file. {}", objectName, INIFILE, e.toString());
            }
        }
        _log.exit();
    }
    
    public void validateStepHandlers() throws AgentryException
    {
        _log.entry();
        Hashtable<String, String> propertyValues = _configMgr.getSectionPropertyValues("STEPHANDLER");

        String objectName;
        Enumeration<String> keys = propertyValues.keys();
        while (keys.hasMoreElements())
        {
            String key = keys.nextElement();
            objectName = propertyValues.get(key);
            try
            {
                StepHandlerFactory.validateClass(key, objectName );
            }
            catch (Exception e)
            {
                _log.error("Error in initializing the StepHandler from the ini file or SAP configurations ({}). Please check the {} file. {}", objectName, INIFILE, e.toString());
            }
            catch (Throwable e)
            {
                // Throwable is also caught so that linkage errors from loading a handler class are
                // logged, and validation continues with the other entries.
                _log.error("Error in initializing the StepHandler from the ini file or SAP configurations ({}). Please check the {} file. {}", objectName, INIFILE, e.toString());
                _log.error(e.getMessage(), e);
            }
        }
        _log.exit();
    }
    
    public void validateBAPIClasses() throws AgentryException
    {
        _log.entry();
        Hashtable<String, String> propertyValues = _configMgr.getSectionPropertyValues("BAPI_CLASS");

        String objectName;
        Enumeration<String> keys = propertyValues.keys();
        while (keys.hasMoreElements())
        {
            String key = keys.nextElement();
            objectName = propertyValues.get(key);
            try
            {
                BAPIFactory.validateClass(key, objectName );
            }
            catch (Exception e)
            {
                _log.error("Error in initializing the BAPI class from the ini file or SAP configurations ({}). Please check the {} file. {}", objectName, INIFILE, e.toString());
            }
        }
        _log.exit();
    }

    public Hashtable<String, ConfigObject> getConfig()
    {
        return _configMgr.getSAPConfigs();
    }

    public ConfigManager getConfigManager()
    {
        return _configMgr;
    }

    public User getLoggedInUser(String userName)
    {
        _log.entry(userName);
        // The empty check lets a null name return null while no one is logged in. With users
        // present, a null name throws NullPointerException, as Hashtable rejects null keys.
        if (this._userHash.isEmpty())
        {
            return null;
        }
        User u = _userHash.get(userName);
        if (u == null)
        {
            _log.debug("No logged in user found for username {}", userName);
        }
        return u;
    }

    public User getLoggedInUserByGUID(String userGUID)
    {
        _log.entry(userGUID);
        if (this._userHashByGUID.isEmpty())
        {
            return null;
        }
        User u = _userHashByGUID.get(userGUID);
        if (u == null)
        {
            _log.debug("No logged in user found for guid {}", userGUID);
        }
        return u;
    }

    // Push method
    public boolean isInPush()
    {
        return _inPush;
    }

    public void setInPush(boolean push)
    {
        _inPush = push;
    }


    /**
     * Adds a push notification to the list kept for the given key.
     *
     * @param key
     * 			the key the notification is stored under
     * @param xml
     * 			the notification xml
     */
    public static synchronized void addToPushNotificationHash(String key, String xml)
    {
    	// Static and synchronized, so this and getPushNotifications serialise on Server.class
    	// across all instances.
    	ArrayList<String> array = _pushNotificationHash.get(key);

        if (array==null)
        {
        	array = new ArrayList<String>();
        }

        array.add(xml);
        _pushNotificationHash.put(key, array);
    }

    public static synchronized ArrayList<String> getPushNotifications(String pushActionName)
    {
        ArrayList<String> array = _pushNotificationHash.get(pushActionName);

        if (array==null)
        {
            array = new ArrayList<String>();
        }

        // Fetching removes the list, so each notification is returned exactly once. The result is
        // never null; it is empty when nothing is queued.
        _pushNotificationHash.remove(pushActionName);
        return array;
    }

    @Override
    public void shutdown()
    {
        _log.pushThreadContextMap(this);
        _log.info("Shutdown event encountered");

        try
        {
            // Log out each push user
            if(_pushUsers.size() > 0)
            {
                // Push users are logged out but stay in _pushUsers.
                for (User _user : _pushUsers.values())
                {
                    _user.loggedOut();
                }
            }

            // JCO is closed before super.shutdown, and logging is shut down last in the finally
            // block so earlier steps can still log.
            JCO jco = getJco();
            if (jco != null)
            {
                jco.close();
            }

            // Now turn off the agentry server connections.
            super.shutdown();
        }
        finally
        {
            _log.popThreadContextMap();
            LogManager.shutdown();
        }
    }

    @Override
    public FetchSession createFetchSession(String fetchName, SessionData sessionData, com.pelrolio.agentry.User user)
    {
        // The log context is pushed only while the session object is built. The same pattern is
        // used by the other session factories below.
        _log.pushThreadContextMap(this);
        try
        {
            return new FetchSession(fetchName, this, sessionData, (User) user);
        }
        finally
        {
            _log.popThreadContextMap();
        }
    }

    @Override
    public PushSession createPushSession(String pushName, SessionData sessionData)
    {
        _log.pushThreadContextMap(this);
        _log.entry(pushName);
        try
        {
            _log.debug("--------------------------------");
            return new PushSession(pushName, this, sessionData);
        }
        finally
        {
            _log.popThreadContextMap();
        }
    }

    @Override
    public PushUserSession createPushUserSession(String pushName, SessionData sessionData, com.pelrolio.agentry.User user)
    {
        _log.pushThreadContextMap(this);
        _log.entry(pushName);
        try
        {
            _log.debug("-------------------------------- {}", user.getName());
            return new PushUserSession(pushName, this, sessionData, (User)user);
        }
        finally
        {
            _log.popThreadContextMap();
        }
    }

    @Override
    public TransactionSession createTransactionSession(String transactionName, SessionData sessionData, com.pelrolio.agentry.User user)
    {
        _log.pushThreadContextMap(this);
        try
        {
            return new TransactionSession(transactionName, this, sessionData, (User) user);
        }
        finally
        {
            _log.popThreadContextMap();
        }
    }

    @Override
    public ServiceEventSession createServiceEventSession(String serviceName, SessionData sessionData)
    {
        _log.pushThreadContextMap(this);
        try
        {
            return new ServiceEventSession(serviceName, this, sessionData);
        }
        finally
        {
            _log.popThreadContextMap();
        }
    }

    @Override
    public ComplexTableSession createComplexTableSession(String tableName, SessionData sessionData, com.pelrolio.agentry.User user)
    {
        _log.pushThreadContextMap(this);
        try
        {
            return new ComplexTableSession(tableName, this, sessionData, (User) user);
        }
        finally
        {
            _log.popThreadContextMap();
        }
    }

    @Override
    public DataTableSession createDataTableSession(String tableName, SessionData sessionData, com.pelrolio.agentry.User user)
    {
        _log.pushThreadContextMap(this);
        try
        {
            return new DataTableSession(tableName, this, sessionData, (User) user);
        }
        finally
        {
            _log.popThreadContextMap();
        }
    }

    /**
     * @return the serialNumber
     */
    public String getSerialNumber()
    {
        return _serialNumber;
    }

    /**
     * @param serialNumber
     *            the serialNumber to set
     */
    public void setSerialNumber(String serialNumber)
    {
        this._serialNumber = serialNumber;
    }

    public JCO getJco()
    {
        return _jco;
    }

    public static void safeClose(Closeable c)
    {

        _log_static.entry();
        // A null resource is ignored, and close failures are never thrown.
        if (c != null)
        {
            try
            {
                c.close();
            }
            catch (IOException e)
            {

            	//Since this cleanup code is run unconditionally an exception will be thrown if the server has shut down
            	//So if a server object is not available we should not report an exception
                Server server = Server.getSAPServer();
                // After the server is gone, close failures are expected during cleanup and are not
                // logged.
                if (server != null)
                {
                    _log_static.warn("Failed to close resource closing resource");
                    _log_static.warn(e.getMessage(), e);
                }

            }
        }

        _log_static.exit();
    }

    DocumentBuilderFactory _documentBuilderFactory = null;

    public synchronized DocumentBuilderFactory getDocumentBuilderFactory() throws ParserConfigurationException
    {

        // The factory is built once and shared. Entity expansion is turned off and DOCTYPE
        // declarations are rejected, so documents carrying a DOCTYPE fail to parse.
        if (_documentBuilderFactory == null)
        {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setValidating(true);
            // Disable XXE
            dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            _documentBuilderFactory = dbf;
        }

        return _documentBuilderFactory;
    }

    public static DocumentBuilder getDocumentBuilder(ErrorHandler eh) throws ParserConfigurationException
    {

        // Needs a registered server. Each call returns a new builder from the shared factory.
        DocumentBuilder db = get_staticSapServ().getDocumentBuilderFactory().newDocumentBuilder();
        db.setErrorHandler(eh);
        return db;
    }

    public boolean isTechnicalObjectAvailable()
    {
        return IsTechnicalObjectAvailable;
    }

    public void setTechnicalObjectAvailable(boolean isTechnicalObjectAvailable)
    {
        this.IsTechnicalObjectAvailable = isTechnicalObjectAvailable;
    }

    /**
     * Add the new agentry name(RANGE_FIELD_AGENTRYNNAME) for the given field name
     * @param newName
     * @param agentryName
     */
    public void addAgentryName(String newName, String agentryName)
    {
        // Names are stored upper-cased, so lookups ignore case. A null name throws
        // NullPointerException.
        _agentryNameHash.put(newName.toUpperCase(), agentryName);
    }

    /**
     * Gets the agentry name for the given field name.
     * @param newName
     * @return the agentry name, or newName if none is registered
     */
    public String getAgentryName(String newName)
    {
    	String agentryName=_agentryNameHash.get(newName.toUpperCase());
        // A missing or empty mapping falls back to the name as given, so callers always get a
        // usable name.
        if ((agentryName == null) || (agentryName.isEmpty()))
        {
            return newName;
        }
        return agentryName;
    }

    /**
     * Removes the name and agentry name from the map.
     * @param newName
     */
    public void deleteAgentryName(String newName)
    {
        _agentryNameHash.remove(newName.toUpperCase());
    }

    public boolean isS4HANA()
    {
        return _isS4HANA;
    }

    public void setS4HANAFlag()
    {
        String flagValue = _configMgr.getPropertyValue("APPLICATION_CONFIG","Component.S4HANA");
        // Only "y", in any case, sets the flag. The flag is never reset to false, and setting it
        // also switches Ex12nManager's BAPI override.
        if ((flagValue != null) && !flagValue.equalsIgnoreCase("") && flagValue.equalsIgnoreCase("y"))
        {
            _isS4HANA = true;
            Ex12nManager.setBapiOverride("S4HANA");
        }
    }

    /**
     * Get the application name used on the server.
     * 
     * @return The application name, or the value <code>Application</code> if no other name can be found.
     */
    public static String getSMPAppName()
    {

        /**
         * Looks for a parent directory of the configuration file whose name starts with
         * the application path prefix and returns the rest of that directory name.
         */

        String appName = "Application";
        // Needs a registered server to locate the configuration file.
        File iniFilename = getSAPServer().findConfigurationFile(INIFILE);
        String applicationPathPrefix = Ex12nManager.getConstant("APPLICATION_PATH_PREFIX");

        // Walks upward from the directory holding JavaBE.ini and stops at the nearest ancestor
        // whose name starts with the prefix. For example, a directory named <prefix>MyApp yields
        // "MyApp". "Application" is returned when no ancestor matches.
        for (File file = iniFilename.getParentFile(); file != null; file = file.getParentFile())
        {

            String name = file.getName();

            if (name.startsWith(applicationPathPrefix))
            {

                appName = name.substring(applicationPathPrefix.length());
                break;
            }
        }

        return appName;

    }

}
