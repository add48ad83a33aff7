/*
 * Manages one user's SAP connection by sending every JCo operation through a JCo3ConnectionThread.
 * Each call builds a JCoMessage with its own blocking queue and hands it to the thread with
 * processMessage. It then blocks on take() for the reply and calls checkError on it. Opening picks
 * a destination name, saves the properties, begins the destination and then a stateful context,
 * and tears everything down on failure. Before a function is created or executed,
 * validateDestination rebuilds the destination if it is invalid or older than the shared
 * repository refresh time. A static flag set when an expired SSO ticket is seen lets
 * refreshServiceUser close the service user's session once per detection.
 */
package com.pelrolio.sap.jco;

import com.sap.conn.jco.JCo;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoRepository;
import com.sap.conn.jco.monitor.JCoConnectionData;
import com.sap.conn.jco.monitor.JCoConnectionMonitor;
import com.sap.conn.jco.monitor.JCoDestinationMonitor;
import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.agentry.PasswordExpiredException;
import com.pelrolio.sap.ComplexDataCache;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.Server;
import com.pelrolio.sap.User;
import com.pelrolio.sap.logging.LogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * This class is used in the EX12N layer for managing RFC/BAPI connections.  It
 * contains connection-specific information as well as methods for establishing
 * and closing connections.
 */
public class JCo3ConnectionCloud extends Connection {

  /**
   * Cached monitor of the current destination.
   */
  protected JCoDestinationMonitor _monitor = null;

  /**
   * Set when an expired SSO ticket requires the service user session to be
   * refreshed.
   */
  protected static boolean _refreshNeeded = false;

  /*
   * Destination names for the JCoDestinationManager.
   */
  private static final String DESTINATION_SERVICE = "DESTINATION_SERVICE";
  private static final String DESTINATION_PUSH = "DESTINATION_PUSH";
  private static final String DESTINATION_SESSION = "DESTINATION_SESSION";
  /**
   * Static, so shared by every instance. beginDestination moves it forward whenever
   * DESTINATION_SERVICE is begun, and validateDestination compares each instance's creation time
   * against it.
   */
  private static long _repositoryDestinationRefreshTime = 0;

  /**
   * Set when this instance's destination is begun or rebuilt. A value older than
   * _repositoryDestinationRefreshTime makes the next validateDestination rebuild the destination.
   */
  private long _destinationCreationTime = 0;

  /**
   * Properties from the last openConnection call. validateDestination reuses them to rebuild the
   * destination with the same credentials and language.
   */
  private Map<String, String> _destinationProperties = null;

  /**
   * Null before the first beginDestination and again after endDestination. getLanguage, isPooled,
   * getRepository and getFunction dereference it directly, so they need an open connection.
   */
  JCo3ConnectionThread _destinationThread = null;

  /**
   * Constructor of connection.
   */
  public JCo3ConnectionCloud() {
    super();
  }

  /**
   * Constructor of passed in server and user.
   * 
   * @param server
   * @param user
   */
  public JCo3ConnectionCloud(Server server, User user) {
    super(server, user);
  }

  protected static int _destinationCount = 0;

  @Override
  public void openConnection(String password) throws InstantiationException, AgentryException, JCO.Exception {
    _log.entry();
    // Only a global logon counts as pooled here, which skips the user status check below. The
    // global logon test takes precedence over the service and push user tests.
    boolean isPooled = false;
    String destinationName = DESTINATION_SESSION;

    /*
     * If global, pooled connection
     */
    if (_server.globalLogon()) {
      // The GLOBAL_LOGON/UID property value is used directly as the destination name, in place of
      // one of the three constants.
      destinationName = _server.getPropertyValue("GLOBAL_LOGON", "UID");
      _log.debug("get pooled connection {}...", destinationName);
      isPooled = true;
    } else if (_user.isServiceUser()) {
      // This is a ServiceUser
      destinationName = DESTINATION_SERVICE;
    } else if (_user.isPushUser()) {
      // This is a PushUser
      destinationName = DESTINATION_PUSH;
    }

    // Create the destination properties
    Map<String, String> properties = new HashMap<String, String>();
    // Only user, password and language are supplied on this path. openCustomConnection also sets
    // the client and either an alias or an SSO ticket.
    properties.put(com.sap.conn.jco.ext.DestinationDataProvider.JCO_USER, _user.getName());
    properties.put(com.sap.conn.jco.ext.DestinationDataProvider.JCO_PASSWD, password);
    properties.put(com.sap.conn.jco.ext.DestinationDataProvider.JCO_LANG, getUserLanguage());

    // Establish connection
    openConnection(destinationName, properties);

    // If not a pooled connection, verify user information
    if (!isPooled) {
      // The status is checked only after the connection is up. Zero or a negative value passes.
      // Any positive value fails the open, and password expiry is raised as its own exception
      // type.
      int checkUserIDReturn = _user.checkUserIDStatus();
      if (checkUserIDReturn > 0) {

        /*
         * A return of the password-expired status means the user password has
         * expired.
         */
        if (checkUserIDReturn == ComplexDataCache.getSAP_USER_STATUS_PASSWORD_EXPIRED()) {
          throw new PasswordExpiredException();
        } else {
          String message = Ex12nManager.getMessage("ERR_VALIDATING_USER", _user.getLanguage());
          throw new AgentryException(message);
        }
      }
    }

    // _destinationThread is non-null here, because a failed openConnection nulls it through
    // closeConnection and then throws before reaching this line.
    _log.debug(Ex12nManager.getMessage("DESTINATION", new Object[] { _destinationThread.getDestination().toString() }));
  }

  /**
   * Gets the language for this user.
   * 
   * @return language
   * @throws AgentryException
   */
  private String getUserLanguage() throws AgentryException {
    // Falls back to the server language when the device language is null or empty, or when
    // LANGUAGE/USE_DEFAULT is "1". Example: device "DE" with USE_DEFAULT "0" gives "DE"; the same
    // device with USE_DEFAULT "1" gives the server language.
    String language = _user.getClientDeviceLanguage();
    if (language == null || language.isEmpty() || _server.getPropertyValue("LANGUAGE", "USE_DEFAULT").equals("1")) {
      language = _server.getLang();
    }
    return language;
  }

  @Override
  public void closeConnection() {
    _log.entry();
    _log.debug("Closing connection");

    // Ensure the connection is ended
    try {

      // Must run before endDestination, because it needs _destinationThread and endDestination
      // sets that field to null.
      endStatefulConnection();

      // Attempt to remove the destination
      endDestination();
    } finally {
      _log.exit();
    }
  }

  /**
   * A no-op for this class; a stale destination is instead rebuilt by validateDestination before
   * each function call.
   */
  @Override
  public void refreshConnection() {
  }

  /**
   * Execute the BAPI.
   * 
   * @param function
   * @throws Exception
   */
  @Override
  public void execute(JCO.Function function) throws Exception {
    _log.entry();
    // Rebuilds a stale or invalid destination before the BAPI is sent. When no destination exists
    // it does nothing, so the call then relies on an open connection.
    validateDestination();

    try {
      _log.info("Executing BAPI {}", function.getName());
      long start = System.currentTimeMillis();

      // A new queue per call carries the single reply back from the worker thread. take() blocks
      // until that reply arrives, which makes the call synchronous; an InterruptedException from
      // take propagates to the caller.
      BlockingQueue<JCoMessage> bq = new LinkedBlockingQueue<JCoMessage>();
      JCoMessage jcoMessage = new JCoMessageBAPI((JCoFunction) function.getBase(), bq);

      _destinationThread.processMessage(jcoMessage);

      jcoMessage = bq.take();
      jcoMessage.checkError();

      // The measured time covers the queue hand-off and the wait on the worker thread, not just
      // the remote call.
      long end = System.currentTimeMillis();
      String message = Ex12nManager.getMessage("BAPI_EXECUTING_TIME", new Object[] { Long.valueOf(end - start) });
      _log.debug(LogManager.TIMER_BAPI_EXECUTE_MARKER, "{} {}", message, function.getName());

    } catch (com.sap.conn.jco.JCoException e) {
      // The log entry names the function and client, while the thrown BusinessLogicException keeps
      // the JCo message and the original exception as its cause.
      String message = Ex12nManager.getMessage("ERR_EXECUTING",
          new Object[] { function.getName(), _destinationThread.getDestination().getClient() });
      _log.error(message);
      throw new BusinessLogicException(e.getMessage(), e);
    }
    _log.exit();
  }

  @Override
  public boolean isValid() {
    // Returns false instead of failing when there is no thread or no destination yet.
    boolean result = false;
    if (_destinationThread != null && _destinationThread.getDestination() != null) {
      result = _destinationThread.getDestination().isValid();
    }
    return result;
  }

  @Override
  public String getLanguage() {
    return _destinationThread.getDestination().getLanguage();
  }

  @Override
  public boolean isPooled() {
    // Only a pool capacity above 1 counts as pooled; a capacity of exactly 1 returns false.
    return (_destinationThread.getDestination().getPoolCapacity() > 1);
  }

  /**
   * A no-op for this class; the password argument is not used.
   */
  @Override
  public void refreshPool(String password) throws InstantiationException {
  }

  protected JCoRepository getRepository() throws com.sap.conn.jco.JCoException {
    _log.entry();
    JCoRepository repository = null;
    try {
      // Unlike most calls here, this reads the repository directly from the destination rather
      // than through a message to the worker thread.
      repository = _destinationThread.getDestination().getRepository();
    } catch (com.sap.conn.jco.JCoException e) {
      String message = Ex12nManager.getMessage("ERR_RETREAVING_REPO",
          new Object[] { _destinationThread.getDestination().getClient() });
      _log.error(message);
      // The error is logged with the client and then rethrown unchanged.
      throw e;
    }
    _log.exit();

    return repository;
  }

  /**
   * Validates the destination for the connection.
   * If the destination is not valid, it will reestablish a connection with the
   * name of the current destination.
   * 
   * @throws AgentryException
   */
  public void validateDestination() throws AgentryException {
    _log.entry();

    // With no thread or destination nothing is checked or rebuilt, so this method cannot open a
    // first connection.
    if (_destinationThread != null && _destinationThread.getDestination() != null) {
      /*
       * Refresh the destination if it is invalid or the repository destination
       * has been updated since this connection was created
       */
      if (!_destinationThread.getDestination().isValid() || _destinationCreationTime < _repositoryDestinationRefreshTime) {
        String message = Ex12nManager.getMessage("INVALID_REFRESHING",
            new Object[] { _destinationThread.getDestinationName() });
        _log.debug(message);

        try {
          // The name must be read now, because endDestination sets _destinationThread to null.
          String destinationName = _destinationThread.getDestinationName();
          endStatefulConnection();
          endDestination();
          // Since the thread is null at this point, beginDestination creates a fresh thread with
          // the saved properties. If the name is DESTINATION_SERVICE, the shared refresh time is
          // moved to the new creation time.
          beginDestination(destinationName, _destinationProperties);
          beginStatefulConnection();
          // Set after beginDestination, so it is never earlier than a refresh time that rebuild
          // just stored. This keeps the service destination from being rebuilt again on every
          // call.
          _destinationCreationTime = System.currentTimeMillis();
        } catch (com.sap.conn.jco.JCoException e) {
          // Both catch branches log the message in the default language and throw it in the user's
          // language.
          message = Ex12nManager.getMessage("EXCEPTION_DESTINATION");
          _log.error(message);

          message = Ex12nManager.getMessage("EXCEPTION_DESTINATION", _user.getLanguage());
          throw new BusinessLogicException(message, e);
        } catch (Exception e) {
          message = Ex12nManager.getMessage("EXCEPTION_DESTINATION");
          _log.error(message);

          message = Ex12nManager.getMessage("EXCEPTION_DESTINATION", _user.getLanguage());
          throw new BusinessLogicException(message, e);
        }
      }
    }
    _log.exit();
  }

  @Override
  public JCO.Function getFunction(String functionName) throws AgentryException {
    _log.entry();

    // The session reference feeds only the debug message; "Null" is logged when there is none.
    SessionReference ref = _destinationThread.getSessionReference();
    String refId = "Null";
    if (ref != null) {
      refId = Ex12nManager.getMessage("STARTED_FINISHED",
          new Object[] { ref.getID(), Boolean.valueOf(ref.isStarted()), Boolean.valueOf(ref.isFinished()) });
    }

    _log.debug(functionName);
    validateDestination();

    String message = Ex12nManager.getMessage("DESTINATION_ID_THREAD",
        new Object[] { _destinationThread.getDestination().getDestinationID(),
            Long.valueOf(Thread.currentThread().getId()), refId });
    _log.debug(message);

    // The status and connection dumps query JCo monitors, so they are built only when the matching
    // log level is on.
    if (_log.isDebugEnabled()) {
      _log.debug(getStatus());
    }
    if (_log.isTraceEnabled()) {
      _log.trace(getConnectionData());
    }

    JCoFunction function = null;
    try {
      long start = System.currentTimeMillis();

      BlockingQueue<JCoMessage> bq = new LinkedBlockingQueue<JCoMessage>();
      // The function name is upper-cased before lookup, so "bapi_user_get_detail" is requested as
      // "BAPI_USER_GET_DETAIL".
      JCoMessage jcoMessage = new JCoMessageFunction(functionName.toUpperCase(), bq);
      _destinationThread.processMessage(jcoMessage);
      try {
        jcoMessage = bq.take();
      } catch (InterruptedException e) {
        throw new BusinessLogicException("Thread interrupted waiting for the function request to return", e);
      }
      jcoMessage.checkError();
      function = ((JCoMessageFunction) jcoMessage).getResult();

      long end = System.currentTimeMillis();
      message = Ex12nManager.getMessage("JCO_CREATION_TIME", new Object[] { Long.valueOf(end - start) });
      _log.debug(LogManager.TIMER_BAPI_FUNCTION_MARKER, "{} {}", message, functionName);
    } catch (com.sap.conn.jco.JCoException e) {
      // Walks the cause chain for the expired SSO ticket text anywhere in a message.
      // beginDestination instead checks for the text only at the start of a message.
      Throwable cause = e;
      while (cause != null) {
        if (cause.getMessage().indexOf("System received an expired SSO ticket") != -1) {
          _log.info(Ex12nManager.getMessage("SSO_TICKET_EXPIRED"));
          // The shared flag lets refreshServiceUser close the service user's session; it is
          // cleared once that runs.
          _refreshNeeded = true;
          try {
            // Close the service user session so it is re-established
            refreshServiceUser();
            // Revalidate the destination and try one more time
            validateDestination();
            // The retry repeats the same queued request once, after validateDestination has had a
            // chance to rebuild the destination.
            long start = System.currentTimeMillis();

            BlockingQueue<JCoMessage> bq = new LinkedBlockingQueue<JCoMessage>();
            JCoMessage jcoMessage = new JCoMessageFunction(functionName.toUpperCase(), bq);
            _destinationThread.processMessage(jcoMessage);

            jcoMessage = bq.take();
            jcoMessage.checkError();
            function = ((JCoMessageFunction) jcoMessage).getResult();

            long end = System.currentTimeMillis();
            message = Ex12nManager.getMessage("JCO_CREATION_TIME", new Object[] { Long.valueOf(end - start) });
            _log.debug(LogManager.TIMER_BAPI_FUNCTION_MARKER, "{} {}", message, functionName);
          } catch (com.sap.conn.jco.JCoException c) {
            message = Ex12nManager.getMessage("ERR_CREATING_FUNCTION", new Object[] { functionName, c.getMessage() });
            _log.error(message);
            throw new BusinessLogicException(c.getMessage(), c);
          } catch (Exception c) {
            message = Ex12nManager.getMessage("FAILED_REFRESH", _user.getLanguage(), new Object[] { c.getMessage() });
            throw new BusinessLogicException(message, c);
          }
          // Leaves the cause loop after one retry; a successful retry sets function, which skips
          // the error below.
          break;
        }
        cause = cause.getCause();
      }

      // Still null means no cause mentioned an expired ticket. The error is logged in the default
      // language and thrown in the user's language.
      if (function == null) {
        message = Ex12nManager.getMessage("ERR_CREATING_FUNCTION", new Object[] { functionName, e.getMessage() });
        _log.error(message);
        message = Ex12nManager.getMessage("ERR_CREATING_FUNCTION", _user.getLanguage(),
            new Object[] { functionName, e.getMessage() });
        throw new BusinessLogicException(message, e);
      }
    }

    _log.exit();
    // The raw JCoFunction is wrapped so callers receive the JCO.Function abstraction.
    return new JCO3.Function(function);
  }

  /**
   * Begins a stateful context on the destination unless stateless connections
   * are configured.
   * 
   * @throws AgentryException
   */
  protected void beginStatefulConnection() throws AgentryException {
    _log.entry();

    // Skipped when JCO/USE_STATELESS_CONNECTIONS is "true" in any case, when there is no
    // destination, or when the worker already reports a stateful context. A repeat call therefore
    // does not start a second context.
    if (!_server.getPropertyValue("JCO", "USE_STATELESS_CONNECTIONS").equalsIgnoreCase("true")
        && _destinationThread != null && _destinationThread.getDestination() != null && isStateful() == false) {
      BlockingQueue<JCoMessage> bq = new LinkedBlockingQueue<JCoMessage>();
      JCoMessage jcoMessage = new JCoMessageStatefulStart(bq);
      _destinationThread.processMessage(jcoMessage);

      try {
        // Interruption and JCo failures are both logged with their stack trace and rethrown as
        // BusinessLogicException.
        jcoMessage = bq.take();
        jcoMessage.checkError();
      } catch (InterruptedException e) {
        _log.error("Interrupted when starting JCO stateful connection");
        _log.error(e.getMessage(), e);
        throw new BusinessLogicException("Interrupted when starting JCO stateful connection", e);
      } catch (com.sap.conn.jco.JCoException e) {
        _log.error("Error starting JCO stateful connection");
        _log.error(e.getMessage(), e);
        throw new BusinessLogicException("Error starting JCO stateful connection", e);
      }

      String message = Ex12nManager.getMessage("STATEFUL_SESSION",
          new Object[] { _destinationThread.getDestinationName() });
      _log.debug(message);
    }
    _log.exit();
  }

  /**
   * Begins the destination for the connection using the passed in name.
   * 
   * @param destinationName
   * @param properties
   * @throws Exception
   */
  protected void beginDestination(String destinationName, Map<String, String> properties) throws Exception {
    _log.entry();

    boolean isUpdate = false;

    // Check if already created
    if (_destinationThread != null) {
      // An existing thread is reused as is and receives only the new properties. destinationName
      // then affects only the log message and the service check below.
      isUpdate = true;
    } else {
      _destinationThread = new JCo3ConnectionThread(_user, destinationName);
    }

    // Attempt connection
    try {
      BlockingQueue<JCoMessage> bq = new LinkedBlockingQueue<JCoMessage>();
      JCoMessage jcoMessage = new JCoMessageDestinationStart(bq, properties);
      _destinationThread.processMessage(jcoMessage);

      jcoMessage = bq.take();
      jcoMessage.checkError();
    } catch (com.sap.conn.jco.JCoException e) {
      // An expired SSO ticket is absorbed here: the service user's session is closed and the
      // method carries on as if the start succeeded. Any other JCo error is rethrown.
      Throwable cause = e;
      while (cause != null) {

        /*
         * An expired SSO ticket is handled by refreshing the service user.
         */
        if (cause.getMessage().startsWith("System received an expired SSO ticket")) {
          _log.debug(Ex12nManager.getMessage("SSO_TICKET_REFRESH"));
          _refreshNeeded = true;
          refreshServiceUser();
          break;
        }
        cause = cause.getCause();
      }
      // A null cause means the loop ran past the end of the chain without finding the ticket
      // message.
      if (cause == null) {
        throw e;
      }
    }

    if (isUpdate) {
      String message = Ex12nManager.getMessage("DESTINATION_UPDATED", new Object[] { destinationName });
      _log.debug(message);
    } else {

      String message = Ex12nManager.getMessage("DESTINATION_CREATED", new Object[] { destinationName });
      _log.debug(message);
    }

    // Update the creation time
    _destinationCreationTime = System.currentTimeMillis();
    // If this is a repository destination update the repository refresh time
    if (destinationName.equals(DESTINATION_SERVICE)) {
      // Beginning the service destination makes every connection created earlier stale, so each
      // rebuilds on its next validateDestination.
      _repositoryDestinationRefreshTime = _destinationCreationTime;
    }

    _log.exit();
  }

  /**
   * @return The name of the current destination in the DestinationManager
   */
  public String getDestinationName() {
    // Returns the literal string "null" rather than null when no destination exists.
    if (_destinationThread != null && _destinationThread.getDestination() != null) {
      return _destinationThread.getDestinationName();
    }
    return "null";
  }

  /**
   * Reloads the service user session to force re-authentication with SAP
   * servers if required.
   * 
   * @throws Exception
   */
  public static synchronized void refreshServiceUser() throws Exception {
    // Synchronized and static so that, among concurrent callers that see the flag set, only the
    // first closes the service user's session; later callers find it cleared.
    if (_refreshNeeded) {
      User serviceUser = Server.getSAPServer().getServiceUser();
      serviceUser.closeSession();
      // Make sure we don't refresh it more than once
      _refreshNeeded = false;
    }
  }

  /**
   * 
   * @return true if stateful
   */
  protected boolean isStateful() {
    _log.entry();
    boolean isStateful = false;
    try {
      // Any failure, including a missing worker thread, is logged at debug level and reported as
      // false.
      BlockingQueue<JCoMessage> bq = new LinkedBlockingQueue<JCoMessage>();
      JCoMessage jcoMessage = new JCoMessageIsStateful(bq);
      _destinationThread.processMessage(jcoMessage);
      jcoMessage = bq.take();
      jcoMessage.checkError();
      isStateful = ((JCoMessageIsStateful) jcoMessage).isStateful();
    } catch (Exception e) {
      _log.debug("isStateful did not compelte successfully: {}", e.getMessage());
    }
    return _log.exit(isStateful);
  }

  /**
   * Ends the stateful connection.
   */
  protected void endStatefulConnection() {
    _log.entry();
    try {
      // Errors are logged and not thrown, so closeConnection and validateDestination can still go
      // on to endDestination.
      if (_destinationThread != null && _destinationThread.getDestination() != null && isStateful()) {
        _log.debug("Ending context");
        BlockingQueue<JCoMessage> bq = new LinkedBlockingQueue<JCoMessage>();
        JCoMessage jcoMessage = new JCoMessageDestinationEnd(bq);
        _destinationThread.processMessage(jcoMessage);
        jcoMessage = bq.take();
        jcoMessage.checkError();
      }
    } catch (Exception e) {
      // This message reads the destination's client, so it expects the thread and destination to
      // still be present.
      String message = Ex12nManager.getMessage("ERR_ENDING_CONN",
          new Object[] { _destinationThread.getDestination().getClient() });
      _log.error(message);
    }
    _log.exit();
  }

  /**
   * Ends the Destination for the current connection.
   */
  protected void endDestination() {
    _log.entry();
    if (_destinationThread != null && _destinationThread.getDestination() != null) {
      // Service destinations and destinations whose name starts with DESTINATION_PUSH are only
      // logged as not cleared. Both branches only log.
      if (_destinationThread.getDestinationName().equals(DESTINATION_SERVICE)
          || _destinationThread.getDestinationName().startsWith(DESTINATION_PUSH)) {
        String message = Ex12nManager.getMessage("NOT_CLEARING_BACKEND",
            new Object[] { _destinationThread.getDestinationName() });
        _log.debug(message);
      } else {
        String message = Ex12nManager.getMessage("CLEARING_DESTINATION",
            new Object[] { _destinationThread.getDestinationName() });
        _log.debug(message);
      }
    }
    // The thread reference is dropped in every case, so later calls need a new openConnection or
    // beginDestination.
    _destinationThread = null;

    _log.exit();
  }

  @Override
  public void openCustomConnection(String clientNum, String userName, String password, String lang, String host, String sysNum,
      int poolSize, String alias) throws InstantiationException, AgentryException {

    _log.entry();

    // This user name marks the password argument as an SSO ticket rather than a password.
    boolean isSSO = userName.equals("$MYSAPSSO2$");

    // Create the destination properties
    Map<String, String> properties = new HashMap<String, String>();
    String destinationName = DESTINATION_SESSION;

    // Same fallback rule as getUserLanguage, applied to the lang argument instead of the device
    // language.
    if (lang == null || lang.isEmpty() || _server.getPropertyValue("LANGUAGE", "USE_DEFAULT").equals("1")) {
      lang = _server.getLang();
    }

    // Determine which type of user is being opened
    if (_user.isServiceUser()) {
      // This is a ServiceUser
      destinationName = DESTINATION_SERVICE;
    } else if (_user.isPushUser()) {
      // This is a PushUser
      destinationName = DESTINATION_PUSH;
    }

    // Client is common to repository destination
    properties.put(com.sap.conn.jco.ext.DestinationDataProvider.JCO_CLIENT, clientNum);
    // The language is upper-cased, so "en" becomes "EN".
    properties.put(com.sap.conn.jco.ext.DestinationDataProvider.JCO_LANG, lang.toUpperCase());

    // The alias user is set only when a non-empty alias is given.
    if (alias != null && !alias.isEmpty()) {
      properties.put(com.sap.conn.jco.ext.DestinationDataProvider.JCO_ALIAS_USER, alias);
    }

    // With SSO, only the ticket is sent and neither user nor password is set. Otherwise both are
    // set.
    if (isSSO) {
      properties.put(com.sap.conn.jco.ext.DestinationDataProvider.JCO_MYSAPSSO2, password);
    } else {
      properties.put(com.sap.conn.jco.ext.DestinationDataProvider.JCO_USER, userName);
      properties.put(com.sap.conn.jco.ext.DestinationDataProvider.JCO_PASSWD, password);
    }

    // Establish connection
    openConnection(destinationName, properties);

    // Reached only after a successful openConnection, which leaves _destinationThread set.
    _log.debug("destination={}", _destinationThread.getDestination());

    _log.exit();
  }

  /**
   * Attempts to open a connection using defined properties.
   * If the connection fails an Agentry exception is thrown.
   * 
   * @param destinationName
   * @param properties
   * @throws AgentryException
   */
  public void openConnection(String destinationName, Map<String, String> properties) throws AgentryException {
    _log.entry();

    boolean success = false;
    // Save the properties for later
    _destinationProperties = properties;

    try {
      beginDestination(destinationName, properties);
      beginStatefulConnection();
      success = true;
    } catch (com.sap.conn.jco.JCoException e) {
      _log.error(Ex12nManager.getMessage("FAILED_CONNECT", new Object[] { _user.getName(), e.getMessage() }));
      _log.error(e.getMessage(), e);
      // JCo failures are wrapped in the JCO3 inner Exception created through the server's JCo
      // object; other checked failures become AgentryException.
      throw ((JCO3) _server.getJco()).new Exception(e);
    } catch (Exception e) {
      throw new AgentryException(e.getMessage(), e);
    } finally {
      // Any failure, including unchecked exceptions, runs closeConnection, which leaves
      // _destinationThread null.
      if (!success) {
        closeConnection();
      }
    }

    _log.exit();
  }

  /**
   * Gathers full destination information.
   * 
   * @return The full status of the destination.
   */
  @Override
  public String getStatus() {
    String newline = System.getProperty("line.separator");
    // Fields are joined with "|": first the user name, then eight monitor values in the order
    // below.
    newline = "|";
    StringBuilder sb = new StringBuilder();
    sb.append(_user.getName()).append(newline);
    try {
      // getMonitor caches the first monitor it obtains in _monitor. If the monitor or destination
      // is missing, the catch keeps whatever was appended, at least the user name and "|".
      JCoDestinationMonitor monitor = getMonitor();
      int peakLimit = monitor.getPeakLimit();
      int poolCapacity = monitor.getPoolCapacity();
      int pooledConnectionCount = monitor.getPooledConnectionCount();
      int usedConnectionCount = monitor.getUsedConnectionCount();
      String destinationID = monitor.getDestinationID();
      long lastActivityTimestamp = monitor.getLastActivityTimestamp();
      int maxUsedCount = monitor.getMaxUsedCount();
      String originDestinationID = monitor.getOriginDestinationID();
      sb.append(peakLimit).append(newline);
      sb.append(poolCapacity).append(newline);
      sb.append(pooledConnectionCount).append(newline);
      sb.append(usedConnectionCount).append(newline);
      sb.append(destinationID).append(newline);
      sb.append(lastActivityTimestamp).append(newline);
      sb.append(maxUsedCount).append(newline);
      sb.append(originDestinationID).append(newline);
    } catch (Exception e) {
      // ignore don't break the logging
    }
    return sb.toString();
  }

  /**
   * Gathers the JCo connection information.
   * 
   * @return The current connection information.
   */
  public String getConnectionData() {
    String newline = System.getProperty("line.separator");
    newline = "|";
    StringBuilder sb = new StringBuilder();
    sb.append(_user.getName()).append(newline);
    // Lists every connection known to the JCo runtime, not only this one, with each on a new line
    // and its fields separated by "|".
    List<? extends JCoConnectionData> connections = JCoConnectionMonitor.getConnectionsData();
    for (JCoConnectionData data : connections) {
      sb.append(System.getProperty("line.separator"));
      sb.append(data.getAbapUser()).append(newline);
      sb.append(data.getConnectionHandle()).append(newline);
      sb.append(data.getFunctionModuleName()).append(newline);
      sb.append(data.getLastActivityTimestamp()).append(newline);
      sb.append(data.getSessionId()).append(newline);
      sb.append(data.getThreadId()).append(newline);
      sb.append(data.getThreadName()).append(newline);
      String state;
      // State code 1 is printed as "active", 2 as "stateful", and any other value as "nostate".
      switch (data.getState()) {
        case 1:
          state = "active";
          break;
        case 2:
          state = "stateful";
          break;
        default:
          state = "nostate";
      }
      sb.append(state).append(newline);
    }
    try {
      // Appends the custom destination IDs that JCo derives from the USER_AUTH destination; any
      // lookup failure is ignored so logging still returns the connection list.
      String[] dids = JCo.getCustomDestinationIDs(JCoDestinationManager.getDestination("USER_AUTH").getDestinationID());
      for (String did : dids) {
        sb.append(System.getProperty("line.separator"));
        sb.append("Destination ID:");
        sb.append(did);
      }
    } catch (Exception e) {
      // ignore don't break the logging
    }
    return sb.toString();
  }

  /**
   * Gets the monitor for the destination on this connection.
   * 
   * @return JCoDestinationMonitor
   */
  private JCoDestinationMonitor getMonitor() {
    // Fetched once and then reused for the life of this object.
    if (_monitor == null) {
      _monitor = _destinationThread.getDestination().getMonitor();
    }
    return _monitor;
  }

  @Override
  public String getSessionId() {
    // Returns an empty string when there is no thread or no session reference.
    String sessionId = "";
    if (_destinationThread != null) {
      SessionReference ssr = _destinationThread.getSessionReference();
      if (ssr != null) {
        sessionId = ssr.getID();
      }
    }
    return sessionId;
  }

}
