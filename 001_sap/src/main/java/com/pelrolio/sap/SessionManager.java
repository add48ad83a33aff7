package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.bapi.RemoteUserCreateBAPI;
import com.pelrolio.sap.bapi.RemoteUserDeleteBAPI;
import com.pelrolio.sap.logging.LogManager;

import java.util.GregorianCalendar;

/**
 * Maintains the active/inactive status of a session.  Provides methods for opening and closing sessions.  Creates a remote user in the SAP backend when a session is opened and deletes it when the session is closed.
 **/
public class SessionManager
{
    public static final String TIMEOUT_SECTION = "APPLICATION_CONFIG";
    public static final String TIMEOUT_KEY = "SessionTimeout";
    
    /**
     * The session open flag controls if the user is in a valid session, or not.
     */
    private volatile boolean _sessionOpen;
    
    /**
     * This variable indicates if the session is "locked".  If a session is locked, then a timer interupt or session timeout will not be able 
     * to cause a session close.  The only way the session will be closed is through an explicit call to closeSession(). 
     * This is to insure that if the timeout occurs while the user is still processing that they will not be cut off in mid-stream.
     */
    private volatile boolean _sessionLocked = true;
    
    /**
     * Stays null until the first openSession starts a timer.
     */
    protected SessionTimer _timer;
    
    /**
     * A reference to the User object responsible for this session.
     */
    protected User _user;
    
    /**
     * A logger for this class.
     */
    protected final com.pelrolio.sap.logging.Logger _log = LogManager.getLogger( getClass().getName() );
    
    
    /**
     * this inner class implements a session terminator thread responsible for determining if a user has timed out.
     * 
     * <p>The timer sleeps for its timeout period.  Once the period has elapsed without being reset, the session is 
     * closed unless the timer has been cancelled; while the session is locked the timer waits another period.</p>
     * 
     * <p>A public method (resetTimer) is provided to the parent SessionManager class that will reset the thread's timeout period.</p>
     */
    private class SessionTimer extends Timer {
        
        /**
         * In seconds, because run() multiplies the timeout by 1000 before sleeping.
         */
        private final static int DEFAULT_CONNECTION_TIMEOUT = 20;
        
        /**
         * Default constructor.
         */
        public SessionTimer() {
            super( DEFAULT_CONNECTION_TIMEOUT );
        }// end
        
        /**
         * Instantiates a session timer with the given timeout.
         *
         * @param timeout the timeout in seconds
         */
        public SessionTimer (int timeout) {
            super ( timeout );
        }// end 
        
		/**
		 * Run.
		 */
		public void run() {
        	
        	// set up the logging context for this thread
        	_log.pushThreadContextMap( _user );
        	_log.entry();
        	
            boolean expired = false;
            // A full period that ends while the session is locked just starts another period.
            while ( !expired && !_canceled ) {
                
                try {
                	_log.debug ( "Session timer sleeping for " + _timeout + " seconds." );
                    // The long literal keeps the product from overflowing int. A timeout of
                    // 3,000,000 s gives 3,000,000,000 ms, which is above the int maximum.
                    Thread.sleep( _timeout * 1000L );
                    _log.popThreadContextMap();
                    _log.pushThreadContextMap( _user );
                    // Expiry is decided only by the lock state at the moment a sleep completes.
                    expired = !_sessionLocked;
                }
                catch (InterruptedException ie)
				{
                	// if we are interrupted then the session timeout has been reset, in which case we must start the process over.
                	_log.debug( "Reset timer." );
				}
            }// end while 
            
            
            
            // Checked again because the loop also ends on cancel, and because the session may have
            // been locked again since the last sleep.
            if (!_canceled && !_sessionLocked) {
                _log.debug( "Session timeout" );
                
                try
				{
                	_user.closeSession();
				}
                catch (Exception e)
                {
                	// we can't do much at this point.
                	// we can only log the problem and leave.
					_log.error( e.getMessage(), e );
					_user.logException( e );
				}
            }
            
            _log.debug( "Session timer for user: {} ending.", _user.getName() );
            _log.debug( "Session locked: {} Cancelled: {}", _sessionLocked, _canceled );
            _log.exit();
            _log.popThreadContextMap();
        }// end run()
    }// end class SessionTimer
    
    
    /**
     * SessionManager Constructor, requires a reference to the User that we are controlling.
     *
     * @param u 
     */
    public SessionManager ( User u ) {
        _user = u;
        _sessionOpen = false;
    }// end 
    

    
    /**
     * Creates a remote user in the SAP system and starts a Session, then resets or starts the session timer.
     *
     * @return   true, if successful
     * @throws Exception the exception
     */
    public boolean openSession() throws Exception {
        _log.entry();
        
        boolean opened = false;
        // Every call locks the session, even when it is already open, so no timeout closes it
        // until unLock is called again.
        _sessionLocked = true;
        
        if ( !_sessionOpen ) {
            String logMsg = _user.getName() + ": SESSION BEGIN";
            
            // If this throws, the session stays closed and no timer is started or reset.
            createRemoteUser();
            _log.debug( logMsg );
            _sessionOpen = true;
            opened = true;
        }// end if
        
        // A live timer is restarted by interrupt. A timer that has finished after a timeout or
        // cancel is not alive, so a new thread is started instead.
        if ( !resetTimer() ) {
            startTimer();
        }// end if 
        
        // Returns true only when this call opened the session; a repeat call returns false but
        // still resets the timer.
        return _log.exit( opened );
    }// end openSession()
    
    
    /**
     * Deletes the remote user in the SAP system, ends the session and cancels the session timer.
     *
     * @return   true, if successful
     * @throws Exception the exception
     */
    public boolean closeSession() throws Exception {
        _log.entry();
        boolean closed = false;
        if ( _sessionOpen )
		{
            String logMsg = _user.getName() + ": SESSION END";
            
            _log.debug( logMsg );
            // If the delete throws, the session stays open and its timer keeps running.
            deleteRemoteUser();            
            _sessionOpen = false;
            _timer.cancel();
            closed = true;
        }// end if
        
        return _log.exit( closed );
    }// end closeSession()
    
    
    /**
     * Create an entry in the SAP system for the provided user.
     *
     * @throws Exception the exception
     */
    protected void createRemoteUser() throws Exception {

    	GregorianCalendar cal = new GregorianCalendar();


    	RemoteUserCreateBAPI bapi = (RemoteUserCreateBAPI)BAPIFactory.create("RemoteUserCreateBAPI",
    			new Class[]{ User.class, GregorianCalendar.class, boolean.class },
    			new Object[]{ _user, cal, Boolean.valueOf(true) } );

    	bapi.run();
    	
    	bapi.processResults();
    
    	// Reached only after processResults has returned without throwing.
    	_user.getConfigParameters();
    }// end createRemoteUser()
    
    /**
     * Delete the SAP entry for the provided user
     *
     * @throws Exception the exception
     */
    protected void deleteRemoteUser() throws Exception {
        
       	GregorianCalendar cal = new GregorianCalendar();

       	RemoteUserDeleteBAPI bapi = (RemoteUserDeleteBAPI)BAPIFactory.create( "RemoteUserDeleteBAPI", new Class[]{ User.class, GregorianCalendar.class },
       				    																				        new Object[]{ _user, cal } );
        bapi.run();        
        bapi.processResults();
    }// end deleteRemoteUser()
    
    
    /**
     * Start a session timer.  This is a thread that is responsible for closing a session if the client does not continue it within the timeout period.
     */
    protected void startTimer() {
        _log.entry();

        int timeout;
        try {
            String configTimeout = _user.getPropertyValue( TIMEOUT_SECTION, TIMEOUT_KEY );
            
            // An empty value falls back to 20 seconds. A non-numeric value throws
            // NumberFormatException, which is not caught here and leaves openSession.
            if ( configTimeout.length() > 0 ) {
                timeout = Integer.parseInt( configTimeout );
            }// end if
            else {
                timeout = SessionTimer.DEFAULT_CONNECTION_TIMEOUT;
            }// end else
        }// end try
        catch (AgentryException ae) {
            // A failed configuration lookup also falls back to the default.
            _log.error( "Error retrieving session timeout value from ConfigurationManager, using default timeout value: {}", SessionTimer.DEFAULT_CONNECTION_TIMEOUT );
            _log.error( ae.getMessage(), ae );
            timeout = SessionTimer.DEFAULT_CONNECTION_TIMEOUT;
        }// end catch 
        
        _timer = new SessionTimer( timeout );
        _timer.start();        
        _log.exit();
    }// end startTimer()
    
    
    /**
     * Reset the session timer by interrupting it, which restarts its timeout period.
     *
     * @return   true, if the timer was running and has been reset
     */
    public boolean resetTimer() {
        
        // isAlive is false both before start and after run has ended.
        if ( _timer != null && _timer.isAlive() ) {
            _timer.interrupt();
            return true;
        }// end if
        
        return false;
    }// end resetTimer()
    
  
    /**
     * This method is used to 'unlock' a session, this is done once all session processing has been completed, and a session timeout is ready to be handled by the system.
     */
    public void unLock() {
        // The session is not closed at once; it closes only when a later timeout period completes
        // while it is still unlocked.
        _sessionLocked = false;
    }// end unLock()
    
    
}// end class SessionManager
