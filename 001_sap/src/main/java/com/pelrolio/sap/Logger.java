package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.logging.LogManager;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.ThreadContext;
import org.ini4j.Ini;

/**
 * Abstracts logging through log4j. 
 */
public class Logger  {
    
    public static final int FATAL = 1;
    public static final int ERROR = 2;
    public static final int WARN = 3;
    public static final int INFO = 4;
    public static final int DEBUG = 5;
    public static final int TRACE = 6;
    
    // This array must align itself with the constants defined above it
    public final static String [] LEVEL_NAMES = { "OFF", "FATAL","ERROR","WARN","INFO","DEBUG","TRACE" };

    public final static Level [] LOG4J_LEVEL = { Level.OFF, 
        Level.FATAL,
        Level.ERROR,
        Level.WARN,
        Level.INFO,
        Level.DEBUG,
        Level.TRACE };

    protected User _user=null;
    protected Server _server=Server.getSAPServer();
    protected String _methodLabel="";
    protected int _logLevel;
    protected static int _iniLogLevel=-1; //Default level, means look it up from the ini file 
    protected static boolean _loggingLevelIsSet = false;
    protected FileWriter _fileWriter=null;
    protected PrintWriter _printWriter=null;
    protected boolean _logToScreen=false;
    protected String _userName = "";
    protected String _delimiter = "|";
    
    protected static boolean _logStackData = false;
    protected static boolean _logToConsole = true; //note class defaults to 'all on to console' until the ini is loaded
        
    protected final com.pelrolio.sap.logging.Logger _log =
            LogManager.getLogger(getClass().getName());

    public void setLogToScreen(boolean toScreen){
        _logToScreen=toScreen;
    }
    
    /**
     * Constructor<br>
     * Creates a Logger to be used for the calling object.
     * @param label Identifies the current method being logged.
     * @param logFileName The name of the log file to write to.
     * @param beginString Label to print to indicate beginning of execution.
     * @throws Exception 
     */
    public Logger(String label, String logFileName, String beginString) throws Exception {
        _methodLabel = label;
        setLogLevel();
        setPrintWriter(logFileName);
        String begin = Ex12nManager.getMessage("BEGIN");
        
        //Log the beginning of execution.
        if ( beginString.equals("") ) {
            beginString = begin;
        }
        log(INFO,beginString,1);
    }

    /**
     * Constructor<br>
     * Creates a Logger to be used for the calling object.
     * @param label Identifies the current method being logged.
     * @param logFileName The name of the log file to write to.
     * @param beginString Label to print to indicate beginning of execution.
     * @param logLevel Integer value for the log level to use for this Logger.
     * @throws Exception 
     */
    public Logger(String label, String logFileName, String beginString, int logLevel) throws Exception {
        _methodLabel = label;
        setLogLevel();
        _logLevel = logLevel;
        setPrintWriter(logFileName);
        String begin = Ex12nManager.getMessage("BEGIN");
        
        //Log the beginning of execution.
        if ( beginString.equals("") ) {
            beginString = begin;
        }
        log(INFO,beginString,1);
    }

    /**
     * Constructor<br>
     * Creates a Logger to be used for user scripts.
     * @param user The current User object to be passed from a user script to query for its logging configuration properties.
     * @param label Identifies the current method being logged.
     */
    public Logger(User user, String label) {
        _user = user;
        _methodLabel = label;
        setLogLevel();
        log(INFO,Ex12nManager.getMessage("BEGIN"),1);
    }

    /**
     * Constructor<br>
     * Creates a Logger to be used for user scripts.
     * @param user The current User object to be passed from a user script to query for its logging configuration properties.
     * @param label Identifies the current method being logged.
     * @param logLevel Integer value for the log level to use for this Logger.
     */
    public Logger(User user, String label, int logLevel) {
        _user = user;
        _methodLabel = label;
        setLogLevel();
        _logLevel = logLevel;
        log(INFO,Ex12nManager.getMessage("BEGIN"),1);
    }

    /**
     * Constructor<br>
     * Creates a Logger to be used for the calling object.
     * @param server The current Server object to be passed from an object to query for its logging configuration properties.
     * @param label Identifies the current method being logged.
     */
    public Logger(Server server, String label) {
        _server = server;
        _methodLabel = label;
        setLogLevel();
        log(INFO,Ex12nManager.getMessage("BEGIN"),1);
    }

    /**
     * Constructor<br>
     * Creates a Logger to be used for the calling object.
     * @param server The current Server object to be passed from an object to query for its logging configuration properties.
     * @param label Identifies the current method being logged.
     * @param logLevel Integer value for the log level to use for this Logger.
     */
    public Logger(Server server, String label, int logLevel) {
        _server = server;
        _methodLabel = label;
        setLogLevel();
        _logLevel = logLevel;
        log(INFO,Ex12nManager.getMessage("BEGIN"),1);
    }
    
    /**
     * Creates the print writer used for external logging operations.<br>
     * @throws Exception 
     */
    synchronized protected void setPrintWriter(String logFileName) throws Exception {
        if(! logFileName.equals("") )
        {
            File dir = new File( "." );
            String serverPath = dir.getCanonicalPath() + File.separator+"log"+File.separator+"agentry";
            String fileName = serverPath + File.separator + logFileName;
            _fileWriter = new FileWriter(fileName, true);
            _printWriter = new PrintWriter(_fileWriter);
        }
    }
    
    /**
     * Reads the current Log Level from the server's LOGGING configuration.<br>
     * Sets the iniLogLevel to be used during logging.
     * @throws Exception 
     */
    synchronized  protected void readIniLogLevel() throws Exception {
		try {
	        if ((_iniLogLevel == -1) || (_loggingLevelIsSet == false)) {
	            // Get the Logging properties
                String level = _server.getPropertyValue("LOGGING","Level");
                if (level != null && !level.equals("")) {
                    _iniLogLevel = Integer.parseInt(level);
                    _loggingLevelIsSet = true;
                }
	        }
		} catch(Throwable e) {
			String message = Ex12nManager.getMessage("EXCEPTION_READ_LOG");
			log(FATAL, message);
		}
    }

    /**
     * Loads a property file given the name of the .ini
     * 
     * @param propertiesFileName
     *            the name of the property file (without extension)
     * @return the returned INI object
     * @throws AgentryException
     *             if the property cannot be loaded, or an unexpected error occurs
     */
    private Ini loadPropertiesFile(String propertiesFileName)
            throws AgentryException {
        try {
            ConfigManager manager = new ConfigManager();
            Ini ini = manager.getIni(propertiesFileName);
            return ini;
        } catch (AgentryException se) {
            // If the exception is already an AgentryException, just pass it on.
            se.printStackTrace();
            throw se;
        } catch (Exception e) {
            // Else wrap and throw an AgentryException.
            e.printStackTrace();
            String message = Ex12nManager.getMessage("UNEXPECTED_ERR_LOAD",new Object[]{propertiesFileName});
            throw new AgentryException(message);
        }
    }     
    
    /**
     * Sets the log level for the current Logger.
     */
    protected void setLogLevel() {
		try {
	        //Set the iniLogLevel and the logLevel
	        readIniLogLevel();
	        if (_iniLogLevel <= 0) {
	            _iniLogLevel = INFO;
	        }
	        _logLevel = _iniLogLevel;                
	        debug("log level = " + _logLevel);
		} catch(Throwable e) {
			String message = Ex12nManager.getMessage("EXCEPTION_SET_LOG");
			log(FATAL, message);
		}
    }

    /**
     * Sets the log level for the current Logger.
     */
    public void setLogLevel(String level) {
        if (level.equalsIgnoreCase("trace")) {
            _logLevel = TRACE;
        }        
        if (level.equalsIgnoreCase("debug")) {
            _logLevel = DEBUG;
        }        
        if (level.equalsIgnoreCase("info")) {
            _logLevel = INFO;
        }        
        if (level.equalsIgnoreCase("warn")) {
            _logLevel = WARN;
        }        
        if (level.equalsIgnoreCase("error")) {
            _logLevel = ERROR;
        }        
        if (level.equalsIgnoreCase("fatal")) {
            _logLevel = FATAL;
        }        
        debug("log level = " + _logLevel);
    }

    /**
     * Logs a message at TRACE level.
     * @param msg The message to log.
     */
    public void trace(String msg) {
        log(TRACE,msg,1);
    }    

    /**
     * Logs a message at DEBUG level.
     * @param msg The message to log.
     */
    public void debug(String msg) {
        log(DEBUG,msg,1);
    }    

    /**
     * Logs a message at INFO level.
     * @param msg The message to log.
     */
    public void info(String msg) {
        log(INFO,msg,1);
    }
    
    /**
     * Logs a message at WARN level.
     * @param msg The message to log.
     */
    public void warn(String msg) {
        log(WARN,msg,1);
    }    

    /**
     * Logs a message at ERROR level.
     * @param msg The message to log.
     */
    public void error(String msg) {
        log(ERROR,msg,1);
    }    

    /**
     * Logs a message at FATAL level.
     * @param msg The message to log.
     */
    public void fatal(String msg) {
        log(FATAL,msg,1);
    } 
    
    public void log(int level, String msg) {
        log(level,msg,1);
    }
    
    protected void log(int level, String msg, int depthExtra)
    {
        if (level > _logLevel) {
            //No logging if below this Logger's log level
            return;
        }

        ThreadContext.put("METHODLABEL", _methodLabel);

        _log.log(LOG4J_LEVEL[level],msg);
        
        ThreadContext.remove("METHODLABEL");
    }

    protected void addStackData(StringBuilder sb, int depth) {
        if (depth < 1)
            return;

        // Stack trace access as well as using the Throwable class involves some
        // overhead, it can be helpful to omit it when unneeded.
        StackTraceElement [] elements = (new Throwable()).getStackTrace();
        
        if (elements.length < depth)
            return;

        StringBuilder lsb = sb;
        // Add calling class, method, and line number data to the beginning of the message.
        lsb.append(elements[depth -1].getClassName()).append(_delimiter);
        lsb.append(elements[depth -1].getMethodName()).append(_delimiter);
        lsb.append(elements[depth -1].getLineNumber()).append(_delimiter);
    }
    
    public static String getLevelName(int level) {
        return LEVEL_NAMES[level];
    }    
        
    /**
     * Writes the given string to the externally specified file.
     * @param msg The message to write.
     */
    public void write(String msg) {
        if (_printWriter != null) {        
            _printWriter.println(msg);
            _printWriter.flush();
        }
    }

    /**
     * Closes the externally specified log file, if one is open.
     */
    public void close() {
        if (_printWriter != null) {
            _printWriter.close();
        }
    }

    /**
     * Log the names and values of the current transaction, at DEBUG level by default.<br>
     * Uses current _methodLabel and _logLevel for logging.
     */
    public void logTransactionValues() {
        logTransactionValues(DEBUG);
    }
    
    /**
     * Log the names and values of the current transaction, at specified level.<br>
     * @param level Log level to use - valid levels are FATAL, ERROR, WARN, INFO, DEBUG, and TRACE
     */
    public void logTransactionValues(int level) { 
        log(level,_user.eval("<<foreach transaction \"<<key>>: <<my>>| \">>"));
    }

    /**
     * Log the names and values of the current fetch, at DEBUG level by default.<br>
     * Uses current _methodLabel and _logLevel for logging.
     */
    public void logFetchValues() {
        logFetchValues(DEBUG);
    }
    
    /**
     * Log the names and values of the current fetch, at specified level.<br>
     * @param level Log level to use - valid levels are FATAL, ERROR, WARN, INFO, DEBUG, and TRACE
     */
    public void logFetchValues(int level) { 
        log(level,_user.eval("<<foreach fetch \"<<key>>: <<my>>| \">>"));
    }
    /**
     * printStackTrace - logs exception stack trace at FATAL level
     *
     * @param e the given exception
     */
    public void printStackTrace(Throwable e) {
        printStackTrace(FATAL, e);
    }

    public void printStackTrace(int level, Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        log(level,sw.toString().toUpperCase(),1);
    }

    /**
     * Getter for _logLevel.
     * @return The log level of this Logger.
     */
    public int getLogLevel() {
        return _logLevel;
    }

    /**
     * Gets the message used to uniquely label messages for given method.
     * @return The label of the current method being logged.
     */
    public String getMethodLabel() {
        return _methodLabel;
    }        
    
    /**
     * Sets the message used to uniquely label messages for given method.
     * @param label Identifies the current method being logged.
     */
    public void setMethodLabel(String label) {
        _methodLabel = label;
        _logLevel = INFO;
    }        
    
    /**
     * Sets the message used to uniquely label messages for given method.
     * @param label Identifies the current method being logged.
     * @param logLevel Integer value for the log level to use for this Logger.
     */
    public void setMethodLabel(String label, int logLevel) {
        _methodLabel = label;
        _logLevel = logLevel;
    }        

    /**
     * Getter for _server
     * @return _server
     */
    public Server getServer() {
        return _server;
    }
    
    /**
     * Setter for _server
     * @param server - the Server object to be set as the server for this Logger
     */
    public void setServer(Server server) {
        this._server = server;
    }
    
    /**
     * Getter for _user
     * @return _user
     */
    public User getUser() {
        return _user;
    }
    
    /**
     * Setter for _user
     * @param user - the User object to be set as the user for this Logger
     */
    public void setUser(User user) {
        this._user = user;
    }
    
    public static boolean isLogStackData() {
        return _logStackData;
    }

    public static void setLogStackData(boolean logStackData) {
        Logger._logStackData = logStackData;
    }

    //Updates the static logging settings from the SAP server configuration
    public static void updateLoggingConfiguration() {
        Server server = Server.getSAPServer();
        Logger log = new Logger(server, "updateLoggingConfiguration");

        // Update the static reference to the logging level maintained in the
        // class.
        try {
            String level = server.getPropertyValue("LOGGING", "LEVEL");
            if (level != null && !level.equals("")) {
                _iniLogLevel = Integer.parseInt(level);
                _loggingLevelIsSet = true;
                log.debug("Logging level set to: " + _iniLogLevel);
            }
        } catch (Exception e) {
            log.debug("Did not update logging level: " + e.getMessage());
        }

        try {
            String forceConsole = 
                    server.getPropertyValue("LOGGING", "CONSOLE");
            if ((forceConsole != null) && !forceConsole.isEmpty()) {
                setLogToConsole(Boolean.parseBoolean(forceConsole));
            }
            log.debug("Logging to console: " + isLogToConsole());
        } catch (Exception e) {
            log.debug("Did not update Logging To Console setting: " + e.getMessage());
        }

        try {
            String logStackData = server.getPropertyValue("LOGGING", "STACKDATA");
            if ((logStackData != null) && !logStackData.isEmpty()) {
                setLogStackData(Boolean.parseBoolean(logStackData));
            }
            log.debug("Logging Stack Data: " + isLogStackData());
        } catch (Exception e) {
            log.debug("Did not update Logging Stack Data setting: " + e.getMessage());
        }

    }
    
    public static boolean isLogToConsole() {
        return _logToConsole;
    }

    public static void setLogToConsole(boolean _logToConsole) {
        Logger._logToConsole = _logToConsole;
    }
    
}
