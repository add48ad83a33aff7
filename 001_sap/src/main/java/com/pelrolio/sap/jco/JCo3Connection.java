/*
 * Manages one user's connection to an SAP system through the JCo 3 API. It registers the shared
 * destination-data and session-reference providers once per process, builds destination properties
 * for the user, creates and pings a named destination, and can wrap that destination in a stateful
 * JCo context tied to a session reference. openConnection and openCustomConnection both lead into
 * openConnection(String, Properties), which begins a JCo session, then the destination, then the
 * stateful context, and closes everything if any step fails. Before each function lookup or
 * execution, the session reference is re-pointed at the current thread and validateDestination
 * rebuilds the destination when needed. closeConnection reverses the opening steps, and the static
 * refresh flag and service-destination refresh time are shared by every instance.
 */
package com.pelrolio.sap.jco;

import com.sap.conn.jco.JCo;
import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoRepository;
import com.sap.conn.jco.ext.Environment;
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

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Model of a connection to an SAP 
 * using the JCO 3 API
 *
 */
public class JCo3Connection extends Connection
{
	/**
	 * Active JCo destination. It is null until beginDestination runs and again after
	 * endDestination, and validateDestination may swap in a freshly fetched destination with the
	 * same name.
	 */
	protected JCoDestination _destination = null;
	/**
	 * Repository cached by getRepository and beginDestination. closeConnection sets it to null.
	 */
	protected JCoRepository _repository = null;
	/**
	 * Destination monitor, fetched lazily by getMonitor from whichever destination is current on
	 * its first call.
	 */
	protected JCoDestinationMonitor _monitor = null;
	/**
	 * Session reference obtained from SapSessionReferenceProvider.startSession. It is cleared by
	 * endJcoSession, and beginStatefulConnection creates one whenever this is null.
	 */
	protected SapSessionReference _sapSessionReference = null;
	/**
	 * Id of the thread that last used the session reference. It is passed with the reference to
	 * updateSessionReference before each call and then replaced by the current thread's id.
	 */
	protected Long _sapSessionPreviousThreadId = null;
	/**
	 * Shared by all instances. It is set when an expired SSO ticket is detected, and
	 * refreshServiceUser only acts while it is true and clears it afterwards.
	 */
	protected static boolean _refreshNeeded = false; 
	
	/**
	 * Base destination names. Per-user session destinations get "_<user>_<session id>" appended in
	 * openConnection, and push destinations get "_<language>" appended, for example
	 * "DESTINATION_PUSH_EN".
	 */
	private static final String DESTINATION_SERVICE = "DESTINATION_SERVICE";
	private static final String DESTINATION_PUSH    = "DESTINATION_PUSH";
	private static final String DESTINATION_SESSION = "DESTINATION_SESSION";
	
	//refresh time for repository destination
	private static long _repositoryDestinationRefreshTime = 0;
	/**
	 * Millisecond time this instance last built its destination. validateDestination rebuilds when
	 * this is strictly less than the shared service refresh time. For example, a destination
	 * created at 1000 is rebuilt after another instance rebuilds the service destination at 2000.
	 */
	private long _destinationCreationTime = 0;
	
	public JCo3Connection() {
	}
	
	public JCo3Connection(Server server, User user) {
		super(server, user);
	}
	
	/**
	 * Registers both providers with the JCo Environment. The registered flags live on the provider
	 * singletons, so only the first successful call in the process registers anything. JCo signals
	 * a refused registration with IllegalStateException, which becomes a startup failure.
	 */
	public void startup() throws AgentryException {
		_log.entry();
		// try to register the SapDestinationDataProvider
		// this has to be done once only
		SapDestinationDataProvider sddp = SapDestinationDataProvider.getInstance();
		if (!sddp.isRegistered()) {
			try {
				Environment.registerDestinationDataProvider(sddp);
				// The flag is set only after JCo accepts the provider, so a failed registration is
				// attempted again on the next startup.
				sddp.setRegistered(true);
			}
			catch (IllegalStateException e) {
				String message = Ex12nManager.getMessage("COULD_NOT_REGISTER_DEST", 
						                                 new Object[]{e.getMessage()});
				_log.error(message);
				message = Ex12nManager.getMessage("ERR_INIT_JCODATA", 
                                                  new Object[]{e.getMessage()});		
				_log.error(message);
				throw new AgentryException(message);
			}
			finally {
				_log.exit();
			}
		}
		
		// only required if using stateful connections
		if (!_server.getPropertyValue("JCO", "USE_STATELESS_CONNECTIONS").equalsIgnoreCase("true")) {
			// try to register the SapSessionReferenceProvider
			// this has to be done once only
			SapSessionReferenceProvider ssrp = SapSessionReferenceProvider.getInstance();
			// The session reference provider is registered only when JCO/USE_STATELESS_CONNECTIONS
			// is not "true" (case-insensitive), because only stateful contexts need it.
			if (!ssrp.isRegistered()) {
				try {
					Environment.registerSessionReferenceProvider(ssrp);
					ssrp.setRegistered(true);
				}
				catch (IllegalStateException e) {
					String message = Ex12nManager.getMessage("COULD_NOT_REGISTER_REF", 
															 new Object[]{e.getMessage()});
			        _log.error(message);
					message = Ex12nManager.getMessage("ERR_INIT_JCOREF", 
					                                  new Object[]{e.getMessage()});
					throw new AgentryException(message);
				}
				finally{
					_log.exit();
				}
			}
		}
		_log.exit();
	}
	
	
	/**
	 * Unregisters the SapDestinationDataProvider and the SapSessionReferenceProvider
	 */
	public void shutdown() {
		// Failures are logged rather than thrown, so the session reference provider is still
		// unregistered even if the destination provider fails. A flag is cleared only on success,
		// so a later startup skips re-registration for a provider whose unregistration failed.
		_log.entry();
		// try to unregister the SapDestinationDataProvider
		SapDestinationDataProvider sddp = SapDestinationDataProvider.getInstance();
		if (sddp.isRegistered()) {
			try {
				Environment.unregisterDestinationDataProvider(sddp);
				sddp.setRegistered(false);
			}
			catch (IllegalStateException e) {
				String message = Ex12nManager.getMessage("UNREGISTERED_INCORRECTLY", 
						                                 new Object[]{e.getMessage()});
				_log.error(message);
			}
		}		
		// try to unregister the SapSessionReferenceProvider
		SapSessionReferenceProvider ssrp = SapSessionReferenceProvider.getInstance();
		if (ssrp.isRegistered()) {
			try {
				Environment.unregisterSessionReferenceProvider(ssrp);
				ssrp.setRegistered(false);
			}
			catch (IllegalStateException e) {
				String message = Ex12nManager.getMessage("SESSION_REFERENCE_PROVIDER", 
                                                         new Object[]{e.getMessage()});
				_log.error(message);
			}
		}	
		_log.exit();
	}	
	
	
	
	
	
	/**
	 * Open an SAP connection
	 * 
	 * @param password	the password for the SAP user
	 * @throws InstantiationException
	 * @throws AgentryException
	 * @throws JCO.Exception 
	 */
	protected static int _destinationCount = 0;
	/**
	 * Picks the destination name by logon type. Global logon uses the GLOBAL_LOGON/UID value and
	 * is treated as pooled, so user status and repository checks are skipped. Service users share
	 * DESTINATION_SERVICE, and push users share DESTINATION_PUSH_<lang>. Every other user gets
	 * DESTINATION_SESSION, which openConnection then makes unique per user and session.
	 */
	@Override
	public void openConnection(String password) 
			throws InstantiationException, AgentryException, JCO.Exception {
		
		_log.entry();
		boolean isPooled = false;
		String destinationName = DESTINATION_SESSION;
		
		// generate the destination properties
		Properties properties = this.generateProperties();
		
		if (_server.globalLogon()) {
			destinationName = _server.getPropertyValue("GLOBAL_LOGON", "UID");
			_log.debug("get pooled connection " + destinationName + "...");
			isPooled = true;
		}
		else if (_user.isServiceUser()) {
			destinationName = DESTINATION_SERVICE;
		}
		else if (_user.isPushUser()) {
			// The language is read from the generated properties, which are already uppercased,
			// and falls back to the server language only if that property was removed.
			destinationName = DESTINATION_PUSH + 
				               "_" + properties
                               .getProperty("jco.client.lang", _server.getLang()); 
		}
		
		// set the repository destination
		if (!_user.isServiceUser()) {
			// Destinations other than the service destination look up function metadata through
			// DESTINATION_SERVICE.
			properties.put("jco.destination.repository_destination", DESTINATION_SERVICE);		
		}
		
		//set the user's password
		properties.put("jco.client.passwd", password);
		// Does the session, destination and stateful-context work. If it fails, it has already
		// closed this connection before throwing.
		openConnection(destinationName, properties);
		
		if (!isPooled) {
			// A positive status means the user failed validation. The password-expired status code
			// maps to PasswordExpiredException, and any other positive value maps to a localized
			// validation error. Zero or negative values let the open continue.
			int checkUserIDReturn = _user.checkUserIDStatus();

			if (checkUserIDReturn > 0) {
				if (checkUserIDReturn == ComplexDataCache.getSAP_USER_STATUS_PASSWORD_EXPIRED()) {
					throw new PasswordExpiredException();
				}
				else {
					String message = Ex12nManager.getMessage("ERR_VALIDATING_USER",
															 _user.getLanguage());
					throw new AgentryException(message);
				}
			}

			try {
				// Re-reads the repository from the now active destination. A JCoException becomes
				// a localized error in the user's language.
				_repository = getRepository();
			}
			catch (com.sap.conn.jco.JCoException e) {
				String message = Ex12nManager.getMessage("ERR_GET_REPO", 
						                                 _user.getLanguage());
				throw new AgentryException(message);
			}
            
			_log.debug(Ex12nManager.getMessage("NULL_REPO"));
			_log.debug(Ex12nManager.getMessage("DONE"));
		}
		_log.debug(Ex12nManager.getMessage("DESTINATION", 
				                           new Object[]{_destination.toString()} ));
	}
	
	/**
	 * Steps run in reverse order of opening. The finally block makes sure the session reference is
	 * ended and the logging context reset even if clearing the destination throws.
	 */
	public void closeConnection() 
	{
		_log.entry();
		_repository = null;
		
		_log.debug("Closing connection");
		
		try {			
			endStatefulConnection();
			endDestination();
		}
		finally {
			endJcoSession();		
			_log.exit();
		}
	}
	
	/**
	 * Does nothing for JCo 3 connections.
	 */
	public void refreshConnection() {
		
	}
	
	/**
	 * Execute an SAP function
	 * 
	 * @param function	the function to be executed
	 * @throws Exception
	 */
	public void execute(JCO.Function function) throws Exception { 
		// The session reference must follow the current thread before validation, because JCo
		// resolves stateful sessions through the registered provider. The wrapper's base must be a
		// JCoFunction, or the cast fails. Only JCoException is wrapped as a
		// BusinessLogicException; any other exception propagates unchanged.
		_log.entry();
		SapSessionReferenceProvider.updateSessionReference(getSapSessionReference(), 
				                                           getSapSessionPreviousThreadId());
		setSapSessionPreviousThreadId(Thread.currentThread().getId());

		// validate the destination prior to execution of the BAPI
		validateDestination();
		
		try {
			_log.info("Executing BAPI {}", function.getName());
			long start = System.currentTimeMillis();
			
			((JCoFunction)(function.getBase())).execute(_destination);
			
			long end = System.currentTimeMillis();
			String message = Ex12nManager.getMessage("BAPI_EXECUTING_TIME", 
					                                 new Object[]{ Long.valueOf((end-start)) });
			_log.debug(LogManager.TIMER_BAPI_EXECUTE_MARKER, "{} {}", message, function.getName());
		}
		catch (com.sap.conn.jco.JCoException e) {
			String message = Ex12nManager.getMessage("ERR_EXECUTING", 
					                                 new Object[]{function.getName(),
					                                              _destination.getClient()});
			_log.error(message);
			throw new BusinessLogicException(e.getMessage(), e);
		}
        _log.exit();
	}
	@Override
	public boolean isValid() {
		// Reports false when no destination is open, instead of failing.
		return _destination == null ? false : _destination.isValid();
	}
	
	@Override
	public String getLanguage() {
		// Requires an open destination.
		return _destination.getLanguage();
	}
	
	@Override
	public boolean isPooled() {
		// A capacity above 1 counts as pooled. For example, the default service capacity "10"
		// gives true, and a capacity of 1 gives false.
		return (_destination.getPoolCapacity() > 1);
	}
	
	@Override
	public void refreshPool(String password) throws InstantiationException {
		// nothing special for refreshing a pool of connection
	}
	
	/**
	 * Stores the repository in the field as well as returning it. On failure it logs the
	 * destination's client and rethrows the original JCoException.
	 */
	protected JCoRepository getRepository() throws com.sap.conn.jco.JCoException {
		_log.entry();
		// get the repository based on the active destination
		try {
			_repository = _destination.getRepository();
		}
		catch (com.sap.conn.jco.JCoException e) {
			String message = Ex12nManager.getMessage("ERR_RETREAVING_REPO", 
					                                 new Object[]{_destination.getClient()});
			_log.error(message);
			throw e;
		}
		_log.exit();
		return _repository;
	}
	
	/**
	 * Checks the validity of the destination
	 * 
	 * @throws AgentryException
	 */
	public void validateDestination() throws AgentryException 
	{
		// Does nothing when no destination is open. Otherwise it rebuilds the destination when JCo
		// reports it invalid or it predates the last service rebuild. The stateful context is
		// ended on the old destination first, the provider reloads the properties, the destination
		// is fetched again by the same name, the context is begun again, and the creation time is
		// reset so the next call passes.
		_log.entry();
	    if (_destination != null && (!_destination.isValid() ||
				                      _destinationCreationTime < 
				                        _repositoryDestinationRefreshTime)) {
			String message = Ex12nManager.getMessage("INVALID_REFRESHING",
									                 new Object[]{_destination.getDestinationName()});
			_log.debug(message);
			try {
				endStatefulConnection();
				SapDestinationDataProvider.getInstance()
				           .refreshDestinationProperties(_destination.getDestinationName());
	            _destination = JCoDestinationManager.getDestination(_destination.getDestinationName());
	            beginStatefulConnection();
				_destinationCreationTime = System.currentTimeMillis();
			}
			catch (com.sap.conn.jco.JCoException e) {
				message = Ex12nManager.getMessage("EXCEPTION_DESTINATION");
				_log.error(message);
				// The first message goes to the log in the default language, and the second is
				// built in the user's language for the thrown exception.
				message = Ex12nManager.getMessage("EXCEPTION_DESTINATION", _user.getLanguage());
				throw new BusinessLogicException(message, e);
			}
		}
		_log.exit();
	}
	
	
	
	/**
	 * Gets a function from the SAP destination indicated by the specified function name
	 * The SessionReferenceProvider is notified of the thread name prior to 
	 * retrieval
	 * 
	 * @param functionName	the name of the function to retrieve
	 * @throws AgentryException
	 * @return a JCO.Function
	 */
	public JCO.Function getFunction(String functionName) throws AgentryException {
		// The session status text is captured before the reference is re-pointed, so the debug
		// line shows the state as it was when the call arrived.
		_log.entry();
			SapSessionReference ref = getSapSessionReference();
			String refId = "Null";
			if (ref != null) {
				refId = Ex12nManager.getMessage("STARTED_FINISHED", 
						        new Object[]{ref.getID(), Boolean.valueOf(ref.isStarted()), Boolean.valueOf(ref.isFinished())});
			}
		
		SapSessionReferenceProvider.updateSessionReference(getSapSessionReference(), 
				                                           getSapSessionPreviousThreadId());
		setSapSessionPreviousThreadId(Thread.currentThread().getId());
		
		_log.debug(functionName);
		
		// validate the destination prior to getting the function
		validateDestination();
			String message = Ex12nManager.getMessage("DESTINATION_ID_THREAD", 
					                           new Object[]{ _destination.getDestinationID(), 
					                                         Long.valueOf(Thread.currentThread().getId()),
					                                         refId });
			_log.debug(message);
			if (_log.isDebugEnabled()) {
				_log.debug(getStatus());
			}
		if (_log.isTraceEnabled()) {
			_log.trace(getConnectionData());
			_log.trace(SapSessionReferenceProvider.getStatus());
			_log.trace(SapSessionReferenceProvider.getThreadStatus());
		}

		JCoFunction function = null;
		
		try {
			long start = System.currentTimeMillis();
			// Function names are uppercased before lookup; for example "bapi_user_get_detail"
			// becomes "BAPI_USER_GET_DETAIL".
			function = _destination.getRepository().
				                    getFunction(functionName.toUpperCase());
			long end = System.currentTimeMillis();
			
			message = Ex12nManager.getMessage("JCO_CREATION_TIME", 
					                               new Object[] {Long.valueOf((end-start))});
			_log.debug(LogManager.TIMER_BAPI_FUNCTION_MARKER, "{} {}", message, functionName);
		}
		catch (com.sap.conn.jco.JCoException e) {
			// check if the exception is caused by an expired SSO Ticket
			Throwable cause = e;
			
			
			// Walks the cause chain looking for the expired-SSO-ticket text anywhere in a message.
			// On the first match it refreshes the service user, re-points the session, validates
			// the destination and retries the lookup once.
			while (cause != null) {
				if (cause.getMessage().indexOf("System received an expired SSO ticket") == -1)
					cause = cause.getCause();
				else {
					// try refreshing the user and get the function again
					_log.info(Ex12nManager.getMessage("SSO_TICKET_EXPIRED"));
					// Setting the shared flag first makes refreshServiceUser actually close the
					// service user's session, rather than finding the flag false and returning.
					_refreshNeeded = true;
					try {
						refreshServiceUser();
						SapSessionReferenceProvider.updateSessionReference(getSapSessionReference(),
								getSapSessionPreviousThreadId());

						// validate the destination and get the function again
						validateDestination();
						long start = System.currentTimeMillis();

						function = _destination.getRepository().
								getFunction(functionName.toUpperCase());

						long end  = System.currentTimeMillis();
						message = Ex12nManager.getMessage("JCO_CREATION_TIME", 
								                          new Object[] {Long.valueOf((end-start))});
						_log.debug(LogManager.TIMER_BAPI_FUNCTION_MARKER, "{} {}", message, functionName);
						
					}
					catch (com.sap.conn.jco.JCoException ex) {
						message = Ex12nManager.getMessage("ERR_CREATING_FUNCTION", 
																		  new Object[]{functionName, ex.getMessage()});
						_log.error(message);
						throw new BusinessLogicException(ex.getMessage(), ex);
					}
					catch (Exception ex) {
						// Non-JCo failures during the refresh, such as an exception from closing
						// the service user's session, are reported with a localized refresh-failed
						// message.
						message = Ex12nManager.getMessage("FAILED_REFRESH", 
								                          _user.getLanguage(), new Object[]{ex.getMessage()});
						throw new BusinessLogicException(message, ex);
					}
					// Leaves the cause walk after a successful retry, so the error below is
					// skipped.
					break;
				}
			}
			
			// A null function here means no cause carried the SSO text, so the original exception
			// is reported. It is logged in the default language and thrown in the user's language.
			if (function == null) {
			    message = Ex12nManager.getMessage("ERR_CREATING_FUNCTION", 
						                          new Object[]{functionName, e.getMessage()} );
			    _log.error(message);
			    message = Ex12nManager.getMessage("ERR_CREATING_FUNCTION", 
                                                  _user.getLanguage(), new Object[]{functionName, e.getMessage()} );
				throw new BusinessLogicException(message, e);
			}
		}
		_log.exit();
		return new JCO3.Function(function);
	}
	
	
	/**
	 * Start a JCo session reference for this connection
	 */
	protected void beginJcoSession() 
	{
		// Starts a new session reference for this connection and records the current thread as its
		// last user. setSapSessionReference also resets the logging thread context.
		_log.entry();
		SapSessionReference sessionReference = SapSessionReferenceProvider.startSession();
		setSapSessionReference(sessionReference);
		setSapSessionPreviousThreadId(Thread.currentThread().getId());		
		_log.debug("creating session " + sessionReference.getID());
		_log.exit();
	}
	
	protected void beginStatefulConnection() throws AgentryException
	{
		// Does nothing in stateless mode or when no destination is open. A session reference is
		// created on demand, since JCo needs one to track the stateful context. Checking
		// isStateful first keeps begin from being called twice for the same context, so a single
		// end in endStatefulConnection closes it.
		_log.entry();
		// if in stateless mode, do nothing
		if (!_server.getPropertyValue("JCO", "USE_STATELESS_CONNECTIONS").equalsIgnoreCase("true")
				&& _destination != null) {
			// If there isn't a session reference yet then create one.
			if (getSapSessionReference() == null)
				beginJcoSession();
			
			// make the connection stateful if it isn't already in that state
			if (!isStateful()) {
				JCoContext.begin(_destination);
				String message = Ex12nManager.getMessage("STATEFUL_SESSION", 
						                                 new Object[]{_destination.getDestinationName()}
				                                         );
				_log.debug(message);
			
			}
		}	
		_log.exit();
	}
	
	
	
	/**
	 * Begin or update the destination
	 * 
	 * @param destinationName 	the name of the destination
	 * @param properties 		a Properties object containing 
	 * 							properties for the destination
	 * @throws Exception
	 */
	protected void beginDestination(String destinationName, Properties properties) throws Exception
	{
		// The properties are stored in the provider before the destination is fetched, so JCo
		// builds it from the new values. isUpdate only chooses the log message. The ping makes bad
		// logon data fail here with a JCoException that reaches openConnection.
		_log.entry();
		SapDestinationDataProvider sddp = SapDestinationDataProvider.getInstance();
		boolean isUpdate = false;
		
		// check whether the destination already exists
		if (sddp.getDestinationProperties(destinationName) != null)
			isUpdate = true;
		
		// add the newly generated properties
		sddp.setDestinationProperties(destinationName, properties);
		
		// get the destination based on the name
		_destination = JCoDestinationManager.getDestination(destinationName);
		
		// have the destination ping the SAP system
		_destination.ping();
		try {
			// instantiate and cache a JCO Repository for this destination
			_repository = getRepository();
		}
		catch (com.sap.conn.jco.JCoException e) {
			// check if the exception is caused by an expired SSO Ticket
			Throwable cause = e;
			while (cause != null) {					
				// Unlike getFunction, this matches only messages that start with the SSO phrase.
				// On a match the repository is fetched once more directly, without revalidating
				// the destination.
				if (cause.getMessage().startsWith("System received an expired SSO ticket")) {
					_log.debug(Ex12nManager.getMessage("SSO_TICKET_REFRESH"));
					_refreshNeeded = true;
					
					refreshServiceUser();
					SapSessionReferenceProvider.updateSessionReference(getSapSessionReference(),
										getSapSessionPreviousThreadId());
					_repository = _destination.getRepository();
					break;
				}
				else {
					cause = cause.getCause();
				}
			}
			
		}

		if (isUpdate) {
			String message = Ex12nManager.getMessage("DESTINATION_UPDATED", 
                                                     new Object[]{destinationName});
			_log.debug(message);
		}
		else {
			String message = Ex12nManager.getMessage("DESTINATION_CREATED", 
                                                     new Object[]{destinationName});
			_log.debug(message);
		}
		
		// Building DESTINATION_SERVICE also advances the shared refresh time. Every other
		// connection created earlier then rebuilds its destination on its next
		// validateDestination.
		_destinationCreationTime = System.currentTimeMillis();
		if (destinationName.equals(DESTINATION_SERVICE)) {
			_repositoryDestinationRefreshTime = _destinationCreationTime;
		}
		
		_log.exit();
	}
	
	/**
	 * Returns the text "null" when nothing is open, so it can go straight into log messages.
	 */
	public String getDestinationName() {
		if (_destination != null)
			return _destination.getDestinationName();
		
		return "null";
	}
	
	/**
	 * Synchronized and static, so concurrent callers that hit an expired ticket close the service
	 * user's session only once. The first caller clears the flag and later callers find nothing to
	 * do. If closeSession throws, the flag stays set.
	 */
	public static synchronized void refreshServiceUser() throws Exception {
		if (_refreshNeeded) {
			User serviceUser = Server.getSAPServer().getServiceUser();
			serviceUser.closeSession();
			_refreshNeeded = false;
		}
	}
	
	protected boolean isStateful() 
	{
		_log.entry();
		boolean isStateful = false;
		try {
			// A failed check is retried once after re-pointing the session reference at the
			// current thread. If the retry also fails, the method logs a warning and reports the
			// destination as not stateful.
			isStateful = JCoContext.isStateful(_destination);
		}
		catch (Exception e) {
			_log.debug("isStateful did not compelte successfully: {}", e.getMessage());
			_log.debug("Will try again after updating sessionid");
			SapSessionReferenceProvider.updateSessionReference(getSapSessionReference(), 
					                                           getSapSessionPreviousThreadId());
			setSapSessionPreviousThreadId(Thread.currentThread().getId());
			try {
				isStateful = JCoContext.isStateful(_destination);
			}
			catch (Exception ex) {
				_log.warn("isStateful still did not compelte successfully: {}", e.getMessage());
			}
		}
		return _log.exit(Boolean.valueOf(isStateful));
	}
	
	/**
	 * End a stateful connection to SAP
	 */
	protected void endStatefulConnection() 
	{
		// Errors are logged and swallowed, so closeConnection and validateDestination carry on
		// with their remaining steps.
		_log.entry();
		try {
			if (_destination != null && isStateful()) {
				_log.debug("Ending context");
				JCoContext.end(_destination);
			}
		}
		catch (Exception e) {
			String message = Ex12nManager.getMessage("ERR_ENDING_CONN", 
					                                 new Object[]{ _destination.getClient() });
			_log.error(message);
		}
		_log.exit();
	}
	
	protected void endJcoSession()
	{
		_log.entry();
		// The field is cleared before the provider ends the session. The previous thread id is
		// cleared only when a reference existed.
		SapSessionReference sessionReference = getSapSessionReference();
		setSapSessionReference(null);
		if (sessionReference != null) {
			String message = Ex12nManager.getMessage("CLOSING_SESSION", 
					               new Object[]{sessionReference.getID()});
			_log.debug(message);
			SapSessionReferenceProvider.getInstance().endSession(sessionReference);
			setSapSessionPreviousThreadId(null);
		}
		_log.exit();
	}
	
	/**
	 * Ends the destination and clears data if not using the 
	 * "DESTINATION_SERVICE" or a "DESTINATION_PUSH" destination
	 */
	protected void endDestination()
	{
		// Per-user session destinations have their properties removed from the provider, so the
		// next open starts fresh. The shared service destination and every destination starting
		// with DESTINATION_PUSH keep theirs for other users. The field is set to null in every
		// case.
		_log.entry();
		if (_destination != null) {
			if (!_destination.getDestinationName().equals(DESTINATION_SERVICE) &&
				!_destination.getDestinationName().startsWith(DESTINATION_PUSH)) {
			   	String message = Ex12nManager.getMessage("CLEARING_DESTINATION", 
                                 new Object[]{_destination.getDestinationName()});
			   	_log.debug(message);
			   	SapDestinationDataProvider.getInstance()
			   		.setDestinationProperties(_destination.getDestinationName(), null);
			}
			else {
				String message = Ex12nManager.getMessage("NOT_CLEARING_BACKEND", 
                         new Object[]{_destination.getDestinationName()});
				_log.debug(message);
			}
		}
		_destination = null;
		_log.exit();
	}
	
	
	/** 
	 * Generates the set of properties to be passed to the destination
	 * @return a Properties object containing properties for the destination
	 * @throws PasswordExpiredException
	 * @throws AgentryException
	 */
	private Properties generateProperties() throws PasswordExpiredException, AgentryException {
		// Uses the client device language unless it is null or empty, or LANGUAGE/USE_DEFAULT is
		// "1"; in those cases the server language is used. The password is not included here and
		// is added by the caller.
		_log.entry();
		
		String userName = _user.getName();
		String language = _user.getClientDeviceLanguage();
		
		// check if language override is used
		if(language == null || language.isEmpty() ||
		   _server.getPropertyValue("LANGUAGE", "USE_DEFAULT").equals("1")) {
		    language = _server.getLang();
		}

		Properties properties = new Properties();
		
			// USER_AUTH_GROUP logon addresses the system through its message server, system id and
			// logon group. Any other method targets one application server by host and system
			// number.
			if (_user.getLogonMethod().equalsIgnoreCase("USER_AUTH_GROUP")) {
				
				_log.debug(Ex12nManager.getMessage("SAP_GROUP_LOGON"));
				_log.debug(Ex12nManager.getMessage("CLIENT_NUMBER", 
						    new Object[]{_server.getGroupClientNum()}));
				_log.debug(Ex12nManager.getMessage("NAME", new Object[] {userName}));
				_log.debug(Ex12nManager.getMessage("MESSAGE_SERVER", 
						      new Object[] {_server.getGroupMessageServer()}));
				_log.debug(Ex12nManager.getMessage("SYSTEM_ID", new Object[]{_server.getGroupSystemId()}));
				_log.debug(Ex12nManager.getMessage("GROUP_NAME", new Object[]{_server.getGroupName()}));
				
			    properties.put("jco.client.client", _server.getGroupClientNum());
			    properties.put("jco.client.user", userName);
			    properties.put("jco.client.lang",language.toUpperCase());
			    properties.put("jco.client.mshost", _server.getGroupMessageServer());
			    properties.put("jco.client.r3name", _server.getGroupSystemId());
			    properties.put("jco.client.group", _server.getGroupName());
			}
			else {
			    _log.debug("clientNum={}", _server.getClientNum());
			    _log.debug("name={}", userName);
			    _log.debug("host={}", _server.getHost());
			    _log.debug("sysNum={}", _server.getSysNum());
			
			    properties.put("jco.client.client", _server.getClientNum());
			    properties.put("jco.client.user", userName);
			    properties.put("jco.client.lang",language.toUpperCase());
			    properties.put("jco.client.ashost", _server.getHost());
				properties.put("jco.client.sysnr", _server.getSysNum());
		    }
		
		// if this is a service user, set up a connection pool
		
		if (_user.isServiceUser()) {
			String sharedConnections = _server.getPropertyValue("SERVICE_LOGON", 
					  "SHAREDCONNECTION");
			
			if (sharedConnections == null || sharedConnections.isEmpty())
				sharedConnections = "10";
			
			properties.setProperty("jco.destination.pool_capacity", sharedConnections);
		}
        
		// if this is a push user, setup a connection pool
		else if (_user.isPushUser()) {
			String sharedConnections = _server.getPropertyValue("PUSH_LOGON", 
					                                            "SHAREDCONNECTION");
			
			if (sharedConnections == null || sharedConnections.isEmpty())
				sharedConnections = "10";
			properties.setProperty("jco.destination.pool_capacity", sharedConnections);
		}
		
		// Custom properties are applied last, so they can override or remove anything generated
		// above, including the logon language.
		addCustomProperties(properties);

		_log.exit();
		return properties;
	}

	/** 
	 * Opens a connection using the specified logon parameters
	 * 
	 * @param clientNum
	 * @param userName 
	 * @param password
	 * @param  lang			the language in which to log on
	 * @param  host			the host machine
	 * @param  sysNum		
	 * @param  poolSize		the size of the connection pool
	 * @param  alias
	 * @throws InstantiationException
	 * @throws AgentryException
	 */
	@Override
	public void openCustomConnection(
			String	clientNum, 
			String	userName,
			String	password,
			String	lang, 
			String	host, 
			String	sysNum,
			int		poolSize,
			String  alias
		)
		throws InstantiationException, AgentryException {

		// The user name "$MYSAPSSO2$" marks SSO logon. The password then carries the ticket as
		// jco.client.mysapsso2, and no user or password property is set. Language and pool rules
		// match generateProperties, with the same "10" default pool size.
		_log.entry();
		boolean isSSO = userName.equals("$MYSAPSSO2$");
		
		Properties properties = new Properties();

		String destinationName = DESTINATION_SESSION;
		
		// check if language override is used
		if(lang == null || lang.isEmpty() ||
		   _server.getPropertyValue("LANGUAGE", "USE_DEFAULT").equals("1")) {
			lang = _server.getLang();
		}
		
		// if this is a service user, setup a connection pool
		if (_user.isServiceUser()) {
			destinationName = DESTINATION_SERVICE;
			String sharedConnections = _server.getPropertyValue("SERVICE_LOGON", 
                                                              "SHAREDCONNECTION");
			if (sharedConnections == null || sharedConnections.isEmpty())
				sharedConnections = "10";
			
			properties.setProperty("jco.destination.pool_capacity", sharedConnections);
		}

		// if this is a push user, setup a connection pool
		else if (_user.isPushUser()) {
			destinationName = DESTINATION_PUSH + "_" + lang.toUpperCase();
			String sharedConnections = _server.getPropertyValue("PUSH_LOGON", 
                                                              "SHAREDCONNECTION");
			if (sharedConnections == null || sharedConnections.isEmpty())
				sharedConnections = "10";
			
			properties.setProperty("jco.destination.pool_capacity", sharedConnections);
		}
	
		properties.put("jco.client.client", clientNum);
		properties.put("jco.client.lang", lang.toUpperCase());
		properties.put("jco.client.ashost", host);
		properties.put("jco.client.sysnr", sysNum);
		
		// if a non-default pool size has been indicated, set it
		if (poolSize > 1) {
			properties.setProperty("jco.destination.pool_capacity", String.valueOf(poolSize));
		}
		
		// set the repository destination
		if (!_user.isServiceUser()) {
			properties.put("jco.destination.repository_destination", DESTINATION_SERVICE);		
		}

		// Here custom properties are applied before the credentials, so they cannot replace the
		// user, password or SSO ticket set below.
		addCustomProperties(properties);
		if(isSSO) {
			properties.put("jco.client.mysapsso2", password);
		}
		else{
			properties.put("jco.client.user", userName);
			properties.put("jco.client.passwd", password);
		}

		openConnection(destinationName, properties);
		_log.debug("destination={}", _destination);
		_log.exit();
	}
	
	
	/**
	 * Per-user session destinations get the user and session id appended; for example
	 * DESTINATION_SESSION, user "U1" and session "42" give DESTINATION_SESSION_U1_42. Service and
	 * push names are used unchanged. The success flag makes the finally block close the connection
	 * on any failure, including unchecked exceptions.
	 */
	public void openConnection(String destinationNamePrefix, Properties properties) 
			throws AgentryException 
    {
		_log.entry();
		boolean success = false;
		try {
			beginJcoSession();
			String destinationName = destinationNamePrefix;
			if (!_user.isServiceUser() && !_user.isPushUser()) {
				destinationName += ("_" + _user.getName() + "_" + getSapSessionReference().getID());
			}
			
			beginDestination(destinationName, properties);
			beginStatefulConnection();
			success = true;
			
		}
		catch (com.sap.conn.jco.JCoException e) {
			_log.error(Ex12nManager.getMessage("FAILED_CONNECT", 
							                         new Object[]{_user.getName(), e.getMessage()}
			                                        ));
			_log.error(e.getMessage(), e);
			// JCo failures are rethrown as the server's JCO3 exception type, and all other
			// exceptions become an AgentryException carrying the original message.
			throw ((JCO3) _server.getJco()).new Exception(e);
			
		}
		catch (Exception e) {
			throw new AgentryException(e.getMessage(), e);
		}
		finally {
			if (!success) {
				closeConnection();
			}
		}
		_log.exit();
	}
	
	/**
	 * Reads the JCO3_CUSTOM_PROPERTIES section. If it is missing or null, the properties are left
	 * unchanged. Non-empty values are put, and null or empty values remove the key; for example
	 * jco.destination.peak_limit with "20" is set, while jco.client.lang with "" is removed.
	 */
	public void addCustomProperties(Properties properties)
	{
		_log.entry();
		
		Hashtable<String, String> customProperties = null;
		
		try {
			customProperties = _server.getSectionPropertyValues("JCO3_CUSTOM_PROPERTIES");
		}
		catch (AgentryException e) {
			_log.debug(Ex12nManager.getMessage("CUSTOM_PROPERTIES_NOTFOUND"));
			return;
		}
		
		if (customProperties == null)
			return;
		
		_log.debug(Ex12nManager.getMessage("PARCING_CUST_PROPERTIES", 
				                              new Object[]{ Integer.valueOf(customProperties.size())} ));
		
		for (Map.Entry<String, String> entry : customProperties.entrySet()) {
		    String key = entry.getKey();
		    String value = entry.getValue();
		    if (value != null && !value.isEmpty()) {	
				_log.debug(Ex12nManager.getMessage("ADD_CUSTOM",
								                   new Object[]{key,value}));
			    properties.put(key, value);
			}
			else {
				_log.debug(Ex12nManager.getMessage("REMOVING_CUST_PROPERTY",
                        new Object[]{key}));
				properties.remove(key);
			}
		}
		_log.exit();
	}
	
	
	/**
	 * Builds one pipe-separated line: the user name, then the pool monitor values in a fixed
	 * order, then the live session count. Any exception, such as having no open destination,
	 * leaves only the user name and its separator.
	 */
	public String getStatus() {

		String newline = System.getProperty("line.separator");
		newline = "|";
		
		StringBuilder sb = new StringBuilder();
		sb.append(_user.getName()).append(newline);
		
		try {
			JCoDestinationMonitor monitor = getMonitor();
			int peakLimit = monitor.getPeakLimit();
			int poolCapacity = monitor.getPoolCapacity();
			int pooledConnectionCount = monitor.getPooledConnectionCount();
			int usedConnectionCount = monitor.getUsedConnectionCount();
			String destinationID = monitor.getDestinationID();
			long lastActivityTimestamp = monitor.getLastActivityTimestamp();
			int maxUsedCount = monitor.getMaxUsedCount();
			String originDestinationID = monitor.getOriginDestinationID();
			int liveSessions = SapSessionReferenceProvider.getInstance().getSessionIdCount();
			
			
			sb.append(peakLimit).append(newline);
			sb.append(poolCapacity).append(newline);
			sb.append(pooledConnectionCount).append(newline);
			sb.append(usedConnectionCount).append(newline);
			sb.append(destinationID).append(newline);
			sb.append(lastActivityTimestamp).append(newline);
			sb.append(maxUsedCount).append(newline);
			sb.append(originDestinationID).append(newline);
			sb.append(liveSessions).append(newline);
		}
		catch (Exception e) {
			//do nothing
		}
		return sb.toString();
	}
	
	
	/**
	 * Appends one line per JCo connection with its pipe-separated fields and a state label, then
	 * one line per custom destination id of the USER_AUTH destination. A failure in the second
	 * part is ignored and the text gathered so far is returned.
	 */
	public String getConnectionData() {
		String newline = System.getProperty("line.separator");
		newline = "|";
		
		StringBuilder sb = new StringBuilder();
		sb.append(_user.getName()).append(newline);
		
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
			String state = "";
			// Only states 1 and 2 get their own label, and every other state is reported as
			// "nostate".
			switch (data.getState()) {
				case 2:		//STATEFUL IN MANAGED CONTEXT
					state = "stateful";
					break;
				case 1:		//ACTIVE
					state = "active";
					break;
				default:		//INACTIVE and STATELESS IN MANAGED CONTEXT
					state = "nostate";
					break;
			}
			sb.append(state).append(newline);
		}
		
		try {
				String[] didList = JCo.getCustomDestinationIDs(
						JCoDestinationManager.getDestination("USER_AUTH").getDestinationID());
				for (String did : didList) {
					sb.append(System.getProperty("line.separator"));
					sb.append("Destination ID:");
					sb.append(did);
				}	
			
		}
		catch (Exception e) {
			//do nothing
		}
		return sb.toString();
	}
	
	/**
	 * Fetched from the destination open on the first call and kept afterwards; a null destination
	 * at that point makes this throw.
	 */
	private JCoDestinationMonitor getMonitor() {
		if (_monitor == null)
			_monitor = _destination.getMonitor();
		
		return _monitor;
	}
	
	public SapSessionReference getSapSessionReference() {
		return _sapSessionReference;
	}
	
	/**
	 * Besides storing the reference, it pops and re-pushes the user onto the logging thread
	 * context, including when the reference is set to null.
	 */
	public void setSapSessionReference(SapSessionReference sapSessionReference) {
		_sapSessionReference = sapSessionReference;
		_log.popThreadContextMap();
		_log.pushThreadContextMap(_user);
	}
	
	public Long getSapSessionPreviousThreadId() {
		return _sapSessionPreviousThreadId;
	}
	
	public void setSapSessionPreviousThreadId(Long previousThreadId) {
		_sapSessionPreviousThreadId = previousThreadId;
	}
	
	/**
	 * Returns an empty string when no session reference is open.
	 */
	public String getSessionId() {
		String sessionId = "";
		SapSessionReference ssr = getSapSessionReference();
		if (ssr != null) {
			sessionId = ssr.getID();
		}
		return sessionId;
	}
}
