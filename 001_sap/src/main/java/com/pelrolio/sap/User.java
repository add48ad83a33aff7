package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.agentry.PasswordExpiredException;
import com.pelrolio.agentry.Session;
import com.pelrolio.agentry.SessionData;
import com.pelrolio.sap.auth.Configuration;
import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.bapi.CTBAPI;
import com.pelrolio.sap.bapi.LoginCheckBAPI;
import com.pelrolio.sap.exception.SAPException;
import com.pelrolio.sap.jco.Connection;
import com.pelrolio.sap.jco.JCO;
import com.pelrolio.sap.jco.JCo3Connection;
import com.pelrolio.sap.jco.JCo3ConnectionCloud;
import com.pelrolio.sap.logging.LogManager;

import java.rmi.RemoteException;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.TimeZone;

import javax.security.auth.Subject;

/**
 * A user of the mobile application: holds the user's SAP connection and session, the Agentry session
 * data of the current request, the user's configuration (server configuration plus the user's SAP
 * profile) and what SAP told about the user at login.
 */
public class User extends com.pelrolio.agentry.User
{
  /**
   * Session data property that is read when no serial number has been set on the user.
   */
  public static final String SERIAL_NUMBER = "server.serialNumber";

  /**
   * Named after the runtime class, so subclasses log under their own name.
   */
  protected final com.pelrolio.sap.logging.Logger _log = LogManager.getLogger(getClass().getName());

  protected String _name;
  protected String _password;
  protected Server _SAPServer;
  protected String _host;
  protected Hashtable<String, ComponentManagerI<?>> _componentMgrs = new Hashtable<String, ComponentManagerI<?>>();

  protected SessionData _sessionData;
  protected ConfigManager _configMgr;
  protected Connection _connection;
  protected SessionManager _sessionManager;
  protected Subject _subject;
  protected String _language;

  protected Hashtable<String, String> _userInfo = new Hashtable<String, String>();
  protected Map<String, String> _userProperties = new HashMap<String, String>();
  protected Map<String, CTBAPI> _bapis = new HashMap<String, CTBAPI>();
  protected Map<String, GregorianCalendar> _ctTimestamps = new HashMap<String, GregorianCalendar>();

  protected String _userGUID;
  protected String _sessionGUID;
  protected String _serverSerialNumber;
  protected boolean _serviceUser = false;
  protected boolean _pushUser = false;
  protected int _sharedConnections = 0;
  protected boolean _requiresHRRecord = true;
  protected boolean _firstLogin = false;
  protected boolean _inFetch = false;
  protected String _email;
  protected String _lastErrorMessage;
  protected String _persNo;
  protected String _persName;
  protected String _personnelArea;
  protected String _personnelSubArea;
  protected String _coArea;
  protected TimeZone _timeZone = TimeZone.getDefault();
  protected String _timeZoneID;

  public User(String name, Server server)
  {
    super(name);
    _name = name;
    _SAPServer = server;
    _host = server.getHost();
    // Each user gets its own ConfigManager built from the server's SAP configs.
    // getConfigParameters loads the user's SAP parameters into it.
    _configMgr = new ConfigManager(server.getConfigManager().getSAPConfigs());
  }

  @Override
  public String getName()
  {
    return _name;
  }

  public void setPassword(String password)
  {
    _password = password;
  }

  public String getPassword()
  {
    return _password;
  }

  /* ------------------------------------------------------------------ Agentry session data */

  public void sessionData(SessionData sessionData)
  {
    _sessionData = sessionData;
  }

  public void setAgentrySessionData(Session session)
  {
    sessionData(session.getSessionData());
  }

  /**
   * @return the client value, "" if there is none
   */
  public String getString(String property)
  {
    // Needs session data. sessionData or setAgentrySessionData must have been called first, or
    // this throws NullPointerException.
    String value = _sessionData.getString(property);
    return value == null ? "" : value;
  }

  public String eval(String expression)
  {
    return _sessionData.eval(expression);
  }

  public String getHistoryDateString(String property)
  {
    return getString(property);
  }

  public boolean getBoolean(String property)
  {
    return _sessionData.getBoolean(property);
  }

  public int getInteger(String property)
  {
    return _sessionData.getInteger(property);
  }

  /* ------------------------------------------------------------------ configuration */

  public ConfigManager getConfigMgr()
  {
    return _configMgr;
  }

  /**
   * @return the value, "" if it is not configured
   */
  public String getPropertyValue(String section, String key) throws AgentryException
  {
    return _configMgr.getPropertyValue(section, key);
  }

  public String[] getPropertyValues(String section, String key)
  {
    return _configMgr.getPropertyValues(section, key);
  }

  public String getConfigPropertyValue(String section, String key) throws AgentryException
  {
    return getPropertyValue(section, key);
  }

  /**
   * Loads the SAP side parameters of this user into the user's configuration.
   */
  public void getConfigParameters() throws Exception
  {
    runBAPI("RemoteParameterGetBAPI", new Class[] { User.class, GregorianCalendar.class, ConfigManager.class, String.class },
      new Object[] { this, new GregorianCalendar(), _configMgr, "User" });
  }

  /**
   * @return the class name registered for the SAPObject label (SAPOBJECT / CT_SAPOBJECT), else the label
   */
  public String getSAPObject(String label)
  {
    String className = SAPObjectFactory.getRegisteredClassName(label);
    return className != null ? className : label;
  }

  public String getBAPIWrapper(String key) throws AgentryException
  {
    return getConfigPropertyValue("BAPI_WRAPPER", key);
  }

  public String getBAPIWrapperMDO(String key) throws AgentryException
  {
    return getConfigPropertyValue("BAPI_WRAPPER_MDO", key);
  }

  /**
   * @param section the back end's MDO section, null if the BAPI has no back end
   */
  public String getBAPIWrapperMDO(String section, String key) throws AgentryException
  {
    return section == null ? getBAPIWrapperMDO(key) : getConfigPropertyValue(section, key);
  }

  public String getCTBAPIWrapper(String shortClassName) throws AgentryException
  {
    return getConfigPropertyValue("CT_BAPI_WRAPPER", shortClassName);
  }

  public String getCTBAPIWrapperMDO(String shortClassName) throws AgentryException
  {
    return getConfigPropertyValue("CT_BAPI_WRAPPER_MDO", shortClassName);
  }

  public String getCTReturnTable(String shortClassName) throws AgentryException
  {
    return getConfigPropertyValue("CT_BAPI_WRAPPER_RETURN_TABLE", shortClassName);
  }

  public String getCTDeleteTable(String shortClassName) throws AgentryException
  {
    return getConfigPropertyValue("CT_BAPI_WRAPPER_DELETE_TABLE", shortClassName);
  }

  public String getDTmdoId(String shortClassName) throws AgentryException
  {
    return getConfigPropertyValue("DT_BAPI_WRAPPER_MDO", shortClassName);
  }

  public boolean getDTmdoIdPrependCode(String shortClassName) throws AgentryException
  {
    // Only "Y", in any case, means true. Anything else, including an unconfigured key, means
    // false.
    return getConfigPropertyValue("DT_BAPI_WRAPPER_PREPEND_CODE", shortClassName).equalsIgnoreCase("Y");
  }

  public ComponentManagerI<?> getComponentManager(String className)
  {
    return _componentMgrs.get(className);
  }

  protected void registerComponentManager(String mgrClassName) throws Exception
  {
    // The class needs an accessible no-argument constructor. The manager is keyed by the class
    // name as configured, and registering the same name again replaces the earlier one.
    ComponentManagerI<?> mgr = (ComponentManagerI<?>) Class.forName(mgrClassName).getDeclaredConstructor().newInstance();
    mgr.setUser(this);
    _componentMgrs.put(mgrClassName, mgr);
  }

  /* ------------------------------------------------------------------ login, session, logout */

  /**
   * Opens the user's SAP connection (if it is not open) and the SAP session. A failed logon comes as a
   * RemoteException whose cause is a SAPException (JCo key and message) or a PasswordExpiredException.
   */
  public void initSession() throws RemoteException, AgentryException
  {
    _log.entry();
    try
    {
      // A valid connection and an existing session manager are reused. Only the session is opened
      // on every call.
      if (_connection == null || !_connection.isValid())
      {
        openConnection();
      }
      if (_sessionManager == null)
      {
        _sessionManager = new SessionManager(this);
      }
      _sessionManager.openSession();
    }
    catch (PasswordExpiredException e)
    {
      throw new RemoteException(e.getMessage(), e);
    }
    catch (JCO.Exception e)
    {
      // The SAPException never gets a null key.
      throw new RemoteException(e.getMessage(), new SAPException(e.getKey() != null ? e.getKey() : "", e.getMessage()));
    }
    catch (AgentryException e)
    {
      // Passed on unchanged, ahead of the catch-all below, which would wrap it a second time.
      throw e;
    }
    catch (Exception e)
    {
      throw new AgentryException(e.getMessage(), e);
    }
    finally
    {
      _log.exit();
    }
  }

  /**
   * Logs on to SAP with a new connection of the user: through JAAS when the logon method names a login
   * module (the module opens it, Connection.handleJAASLogin hands it back), else directly with the
   * password. A connection whose logon failed is closed.
   */
  protected void openConnection() throws Exception
  {
    _connection = newConnection();
    try
    {
      if (Configuration.getInstance().getAppConfigurationEntry(getLogonMethod()) != null)
      {
        // A captured local must be effectively final, so this one-element array carries the JAAS
        // connection out of the anonymous class's initialiser. The anonymous instance is not kept,
        // and the unopened connection from newConnection() is replaced.
        final Connection[] connection = new Connection[1];
        new JCo3Connection(_SAPServer, this)
        {
          {
            connection[0] = handleJAASLogin();
          }
        };
        _connection = connection[0];
      }
      else
      {
        _connection.openConnection(_password);
      }
    }
    catch (Exception e)
    {
      // Closes whatever _connection holds at the failure and clears it, so the next initSession()
      // starts with a new connection.
      _connection.closeConnection();
      _connection = null;
      throw e;
    }
  }

  /**
   * Changes the user's password in SAP (ChangePasswordBAPI), e.g. after the login found it expired, on a
   * connection opened with the old password for the change only; the next login uses the new one.
   */
  public void changePassword(String oldPassword, String newPassword) throws Exception
  {
    // The change runs on its own connection, opened with the old password. Afterwards _connection
    // is always null, so the next initSession() opens a new one.
    _connection = newConnection();
    try
    {
      _connection.openCustomConnection(_SAPServer.getClientNum(), _name, oldPassword, getClientDeviceLanguage(),
        _SAPServer.getHost(), _SAPServer.getSysNum(), 0, null);
      runBAPI("ChangePasswordBAPI", new Class[] { User.class, String.class, String.class },
        new Object[] { this, oldPassword, newPassword });
      // Set only after the BAPI returned without an exception.
      _password = newPassword;
    }
    finally
    {
      _connection.closeConnection();
      _connection = null;
    }
  }

  /**
   * @return the user's logon method: the service user and the push user may have their own
   */
  public String getLogonMethod()
  {
    // If both flags are set, the service user's method wins. A null role method falls back to the
    // server's.
    String method = _serviceUser ? _SAPServer.getLogonMethodServiceUser() : _pushUser ? _SAPServer.getLogonMethodPushUser() : null;
    return method != null ? method : _SAPServer.getLogonMethod();
  }

  /**
   * @return a new, unopened connection of the kind the server uses ([JCO] CONNECTION_TYPE)
   */
  public Connection newConnection() throws AgentryException
  {
    // Compared without regard to case. Any other value gives the plain JCo3Connection.
    if (_SAPServer.getPropertyValue("JCO", "CONNECTION_TYPE").equalsIgnoreCase("CLOUD"))
    {
      return new JCo3ConnectionCloud(_SAPServer, this);
    }
    return new JCo3Connection(_SAPServer, this);
  }

  /**
   * Checks in SAP that the user may log on to the mobile application.
   *
   * @return the user's status from SAP, 0 when the check passed
   */
  public int checkUserIDStatus() throws AgentryException
  {
    try
    {
      return ((LoginCheckBAPI) runBAPI("LoginCheckBAPI", new Class[] { User.class }, new Object[] { this })).getUserStatus();
    }
    catch (Exception e)
    {
      rethrowException(e, true);
    }
    // Never reached, because rethrowException always throws. The return only satisfies the
    // compiler.
    return 0;
  }

  /**
   * Initialises the user after the session has been opened: component managers and what SAP holds
   * about the user.
   */
  public void init() throws Exception
  {
    _log.entry();
    // Component managers are registered before any BAPI runs. The HR read is skipped only if
    // setRequiresHRRecord(false) was called earlier. Client registration is skipped for service
    // and push users.
    for (String mgrClassName : _SAPServer.getSectionPropertyValues("COMPONENT_MANAGERS").values())
    {
      registerComponentManager(mgrClassName);
    }
    Class<?>[] types = new Class[] { User.class };
    Object[] args = new Object[] { this };
    runBAPI("GetUserDetailBAPI", types, args);
    if (_requiresHRRecord)
    {
      runBAPI("GetEmployeeDataBAPI", types, args);
    }
    runBAPI("GetUserProfileDataBAPI", types, args);
    if (!_serviceUser && !_pushUser)
    {
      runBAPI("ClientRegistrationBAPI", types, args);
    }
    _log.exit();
  }

  /**
   * Ends the SAP session and the connection.
   */
  public void closeSession()
  {
    _log.entry();
    try
    {
      // A failure to close the session is only logged, so the connection below is still closed.
      if (_sessionManager != null)
      {
        _sessionManager.closeSession();
      }
    }
    catch (Exception e)
    {
      logException(e);
    }
    if (_connection != null)
    {
      _connection.closeConnection();
      _connection = null;
    }
    _log.exit();
  }

  /**
   * Logs the user out: deletes the session in SAP, closes it and removes the user from the server.
   */
  public void loggedOut()
  {
    _log.entry();
    // The SAP delete is tried only while a connection object exists. If it fails, the failure is
    // logged and the user is still closed and removed from the server.
    if (_connection != null)
    {
      try
      {
        runBAPI("RemoteSessionDeleteBAPI", new Class[] { User.class, GregorianCalendar.class, boolean.class },
          new Object[] { this, new GregorianCalendar(), Boolean.TRUE });
      }
      catch (Exception e)
      {
        logException(e);
      }
    }
    closeSession();
    _SAPServer.removeUser(this);
    _log.exit();
  }

  /**
   * Gives the (pooled) connection back; the next initSession() opens it again.
   */
  public void release()
  {
    // Unlike closeSession, this keeps the reference and leaves the session manager as it is.
    if (_connection != null)
    {
      _connection.closeConnection();
    }
  }

  public Connection getConnection()
  {
    return _connection;
  }

  public String getJCoSessionId()
  {
    return _connection == null ? "" : _connection.getSessionId();
  }

  public int getInstanceId()
  {
    // Derived from object identity, not from the name. Identity hash codes are not guaranteed
    // unique.
    return System.identityHashCode(this);
  }

  public Subject getSubject()
  {
    return _subject;
  }

  public void setSubject(Subject subject)
  {
    _subject = subject;
  }

  public Subject getUserSubject()
  {
    return _subject;
  }

  public void setUserProperty(String key, String value)
  {
    _userProperties.put(key, value);
  }

  public Hashtable<String, String> getUserInfo()
  {
    return _userInfo;
  }

  protected BAPI runBAPI(String label, Class<?>[] types, Object[] args) throws Exception
  {
    BAPI bapi = BAPIFactory.create(label, types, args);
    // run comes before processResults. The BAPI is returned so callers can read its results, as
    // checkUserIDStatus does.
    bapi.run();
    bapi.processResults();
    return bapi;
  }

  /* ------------------------------------------------------------------ identity, roles, flags */

  public String getUserGUID()
  {
    return _userGUID;
  }

  /**
   * Sets the GUID SAP gave the user; a logged in user is then also found by it (Server.getLoggedInUserByGUID).
   */
  public void setUserGUID(String userGUID)
  {
    _userGUID = userGUID;
    // Re-registers only if this object is the server's logged in user of that name, so a User that
    // is not logged in is never added here.
    if (_SAPServer.getLoggedInUser(getName()) == this)
    {
      _SAPServer.addUser(this);
    }
  }

  public void setSessionGUID(String sessionGUID)
  {
    _sessionGUID = sessionGUID;
  }

  public String getServerSerialNumber()
  {
    // A serial number set on the user wins over the client's value.
    return _serverSerialNumber != null ? _serverSerialNumber : getString(SERIAL_NUMBER);
  }

  public void setServerSerialNumber(String serverSerialNumber)
  {
    _serverSerialNumber = serverSerialNumber;
  }

  public boolean isServiceUser()
  {
    return _serviceUser;
  }

  public void setServiceUser(boolean serviceUser)
  {
    _serviceUser = serviceUser;
  }

  public boolean isPushUser()
  {
    return _pushUser;
  }

  public void setPushUser(boolean pushUser)
  {
    _pushUser = pushUser;
  }

  public void setSharedConnections(int sharedConnections)
  {
    _sharedConnections = sharedConnections;
  }

  public void setRequiresHRRecord(boolean requiresHRRecord)
  {
    _requiresHRRecord = requiresHRRecord;
  }

  public void setFirstLogin(boolean firstLogin)
  {
    _firstLogin = firstLogin;
  }

  public boolean inFetch()
  {
    return _inFetch;
  }

  public void inFetch(boolean inFetch)
  {
    _inFetch = inFetch;
  }

  public String getLocalPrefix()
  {
    return getString(Global.getLocalPrefix());
  }

  public String getDeviceID()
  {
    return getString("client.deviceID");
  }

  public void setEmail(String email)
  {
    _email = email;
  }

  public void setLastErrorMessage(String lastErrorMessage)
  {
    _lastErrorMessage = lastErrorMessage;
  }

  public String getPersNo()
  {
    return _persNo;
  }

  public void setPersNo(String persNo)
  {
    _persNo = persNo;
  }

  public void setPersName(String persName)
  {
    _persName = persName;
  }

  public String getPersonnelArea()
  {
    return _personnelArea;
  }

  public void setPersonnelArea(String personnelArea)
  {
    _personnelArea = personnelArea;
  }

  public String getPersonnelSubArea()
  {
    return _personnelSubArea;
  }

  public void setPersonnelSubArea(String personnelSubArea)
  {
    _personnelSubArea = personnelSubArea;
  }

  public void setCoArea(String coArea)
  {
    _coArea = coArea;
  }

  /* ------------------------------------------------------------------ language, time zone */

  public String getLanguage()
  {
    return getClientDeviceLanguage();
  }

  /**
   * @return the language the user's connection is opened in (the server's language unless changed)
   */
  public String getClientDeviceLanguage()
  {
    return _language != null ? _language : _SAPServer.getLang();
  }

  public TimeZone getTimeZone()
  {
    return _timeZone;
  }

  public void setTimeZone(TimeZone timeZone)
  {
    _timeZone = timeZone;
  }

  public void setTimeZoneID(String timeZoneID)
  {
    _timeZoneID = timeZoneID;
  }

  /* ------------------------------------------------------------------ exceptions */

  /**
   * Throws the exception as a BusinessLogicException (wrapped unless it is one).
   *
   * @param log whether to log it first
   */
  public void rethrowException(Exception e, boolean log) throws BusinessLogicException
  {
    if (log)
    {
      logException(e);
    }
    // A BusinessLogicException is rethrown as itself. Anything else is wrapped with its message
    // and cause.
    if (e instanceof BusinessLogicException)
    {
      throw (BusinessLogicException) e;
    }
    throw new BusinessLogicException(e.getMessage(), e);
  }

  public void logException(Exception e)
  {
    _log.error(e.getMessage(), e);
  }

  /* ------------------------------------------------------------------ cross references */

  public String getLocalXRef(String localID, String objectType) throws Exception
  {
    // The argument order differs: this method takes (localID, objectType), the server takes
    // (objectType, localID).
    return _SAPServer.getLocalXRef(this, objectType, localID);
  }

  public String getXRef(String objectID, String objectType) throws Exception
  {
    return _SAPServer.getXRef(this, objectType, objectID);
  }

  public void addLocalXRef(String localID, String realID, String objectType) throws Exception
  {
    _SAPServer.addLocalXRef(this, objectType, localID, realID);
  }

  /**
   * Deletes all SyncStation objects of the type for this user.
   */
  public void remoteObjectsDelete(String backend, String objectType) throws Exception
  {
    runBAPI("RemoteObjectDeleteBAPI", new Class[] { String.class, User.class, GregorianCalendar.class, String.class },
      new Object[] { backend, this, new GregorianCalendar(), objectType });
  }

  /* ------------------------------------------------------------------ BAPI cache, complex table timestamps */

  public void addBapi(CTBAPI bapi)
  {
    // Keyed by getBapiKey. A BAPI with the same key replaces the stored one.
    _bapis.put(bapi.getBapiKey(), bapi);
  }

  public boolean isBapiStored(CTBAPI bapi)
  {
    return _bapis.containsKey(bapi.getBapiKey());
  }

  public CTBAPI getBapi(CTBAPI bapi)
  {
    return _bapis.get(bapi.getBapiKey());
  }

  public void addBapiTimestamp(String ctKey, GregorianCalendar timestamp)
  {
    // One timestamp per complex table key. A new one replaces the old.
    _ctTimestamps.put(ctKey, timestamp);
  }

  public boolean containsCTBapiTimstampsKey(String ctKey)
  {
    return _ctTimestamps.containsKey(ctKey);
  }

  public GregorianCalendar getBAPINewTimestamp(String ctKey)
  {
    return _ctTimestamps.get(ctKey);
  }
}
