package com.pelrolio.sap.logging;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.ConsoleAppender;
import ch.qos.logback.core.FileAppender;
import ch.qos.logback.core.joran.spi.JoranException;

import com.pelrolio.sap.Server;

import java.net.URI;
import java.nio.file.Paths;

import org.slf4j.LoggerFactory;

/**
 * Logback-based configurator; LogManager picks it only when the JCO connection type is CLOUD.
 */
public class LogConfiguratorLogback implements LogConfigurator {
    
    /**
     * Not final, because it is fetched again after the appenders are replaced.
     */
    protected Logger  _log = LogManager.getLogger(getClass().getName());

    // this log layout is used if no parameter was set for the console and/or file appender
    protected static final String CONSOLE_LOG_LAYOUT   = "%-5level|%t|%X{" + Logger.TC_USERNAME + "}|%X{" + Logger.TC_INSTANCEID + "}|%X{" + Logger.TC_SESSIONID + "}|%X{METHODLABEL}|%msg%n";
    /**
     * %X{...} reads the thread's MDC entry under that key and prints nothing when the key is
     * absent.
     */
    protected static final String FILE_LOG_LAYOUT      = "%d{yyyy.MM.dd HH:mm:ss.SSS}|%-5level|%t|%X{" + Logger.TC_USERNAME + "}|%X{" + Logger.TC_INSTANCEID + "}|%X{" + Logger.TC_SESSIONID + "}|%X{METHODLABEL}|%msg%n";
    /**
     * The stack variants add the caller's class (abbreviated to about 36 characters), method and
     * line. Logback must compute caller data for each event to fill these.
     */
    protected static final String CONSOLE_LOG_LAYOUT_STACK   = "%-5level|%t|%X{" + Logger.TC_USERNAME + "}|%X{" + Logger.TC_INSTANCEID + "}|%X{" + Logger.TC_SESSIONID + "}|%class{36}.%M %L|%X{METHODLABEL}|%msg%n";
    protected static final String FILE_LOG_LAYOUT_STACK      = "%d{yyyy.MM.dd HH:mm:ss.SSS}|%-5level|%t|%X{" + Logger.TC_USERNAME + "}|%X{" + Logger.TC_INSTANCEID + "}|%X{" + Logger.TC_SESSIONID + "}|%class{36}.%M %L|%X{METHODLABEL}|%msg%n";
    
    // default values  if nothing set
    protected static final String DEFAULT_LOGDIR       = "log/agentry";

    /**
     * Indexed by the int levels in Logger, so "5" selects DEBUG. FATAL (1) maps to ERROR because
     * Logback has no FATAL level. An index outside 0..6 throws when read.
     */
    public static final Level [] LOGBACK_LEVEL = {
        Level.OFF,      // OFF - 0
        Level.ERROR,    // FATAL is not supported 
        Level.ERROR,    // ERROR - 2
        Level.WARN,     // WARN - 3
        Level.INFO,     // INFO - 4
        Level.DEBUG,    // DEBUG - 5
        Level.TRACE,    // TRACE - 6
    };

    // static members
    protected static Level                             _level                = LOGBACK_LEVEL[Logger.INFO];
    /**
     * These are static because LogManager creates a new configurator on every update. Values that
     * fail to parse therefore keep what an earlier update set.
     */
    protected static boolean                           _forceConsole         = true;
    protected static boolean                           _logStackData         = false; 
    protected static String                            _logDir               = DEFAULT_LOGDIR;
    protected static URI                               _logConfig            = null;
    protected static LogManager.LogType                _logType              = LogManager.LogType.SERVER;

    // other static vars
    public static final String  BASE_LOGGER_NAME = "com.pelrolio.sap";
    /**
     * Remembered so the next update can detach exactly the appenders this class attached.
     */
    protected static Appender<ILoggingEvent> _fileAppender = null;
    protected static Appender<ILoggingEvent> _consoleAppender = null;
    
    public LogConfiguratorLogback() {
    }

    /**
     * Re-reads every LOGGING property on each call. A value that fails keeps its earlier setting,
     * except LOG_DIR, which falls back to DEFAULT_LOGDIR.
     */
    public void updateLoggingConfiguration() {
        _log.entry();
                      
        // level, console and/or logging directory could have changed, but reinitialize them anyway
        Server server = Server.getSAPServer();
        try {
           // "6" gives TRACE. "7" or "abc" throws, is caught below, and leaves _level unchanged.
           _level = LOGBACK_LEVEL[Integer.parseInt(server.getPropertyValue("LOGGING", "LEVEL"))];
        }
        catch (Exception e) {
            // keeps the previous level (initially LOGBACK_LEVEL[Logger.INFO])
            _log.debug("Did not update logging level", e);
        }

        try {
            // parseBoolean never throws and returns false for anything but "true" in any case. A
            // present but misspelled value therefore turns the console off.
            _forceConsole = Boolean.parseBoolean(server.getPropertyValue("LOGGING", "CONSOLE"));
        }
        catch (Exception e) {
            // keeps the previous setting (initially true)
            _log.debug("Did not update Logging To Console setting", e);
        }

        try {
            _logStackData = Boolean.parseBoolean(server.getPropertyValue("LOGGING", "STACKDATA"));
        }
        catch (Exception e) {
            // keeps the previous setting (initially false)
            _log.debug("Did not update Logging Stack Data setting", e);
        }
 
        try {
            // An empty value is replaced with the default just below, e.g. "" becomes
            // "log/agentry".
            _logDir = server.getPropertyValue("LOGGING", "LOG_DIR");
        }
        catch (Exception e) {
            // will fall back to the default directory
            _log.debug("Did not update Logging Directory setting, using default {}", DEFAULT_LOGDIR, e);
            _logDir = DEFAULT_LOGDIR;
        }
        // Need to set the logdir if the config did not export it.
        if (_logDir.isEmpty()) {
            _logDir = DEFAULT_LOGDIR;
        }
       
        try {
            // An empty value still parses to a URI with an empty path. The path checks below then
            // route it to the internal settings.
            _logConfig = new URI(server.getPropertyValue("LOGGING", "CONFIG"));
        }
        catch (Exception e) {
            // keeps the previous external config, if any
            _log.debug("Did not update from an external config", e);
        }  
        
        try {
            // Upper-cased so "session" matches SESSION. An unknown name throws
            // IllegalArgumentException and keeps the earlier type.
            _logType = LogManager.LogType.valueOf(server.getPropertyValue("LOGGING", "LOG_TYPE").toUpperCase());
        }
        catch (Exception e) {
            // keeps the previous logging type
            _log.debug("Did not update Logging Type", e);
        }  
        
        // cleanup existing registered appenders for BASE_LOGGER_NAME so we don't add them again and again and ...
        clearAppenders();
        
        // determine the way of updating
        if (_logConfig != null && ! _logConfig.getPath().isEmpty()) {
            // setup from external config file
            updateLoggingConfigurationFromFile();
        }
        else {
            // setup from internal settings
            updateLoggingConfigurationFromIni();
        }

        _log = LogManager.getLogger(this.getClass().getName());
               
        // exit message will be lost if we don't get the logger again ...
        _log.error("Logging configured");
        // Same condition as the branch above. The summary is logged at ERROR so it shows at every
        // level except OFF.
        if (_logConfig != null && ! _logConfig.getPath().isEmpty()) {
            _log.error("Using external configuration URI");
            _log.error("URI: {}", _logConfig.toString());
        }
        else {
            _log.error("Using internal configuration settings");
            _log.error("Level: {}", _level.toString());
            _log.error("Log Dir: {}", _logDir);
            _log.error("Console: {}", _forceConsole);
            _log.error("StackData: {}", _logStackData);
        }
        
        _log.exit();
    }
    
    /**
     * Builds the internal setup: a file appender always, and a console appender when _forceConsole
     * is set.
     */
    private void updateLoggingConfigurationFromIni() {
        // recreate the file appender and, if configured, the console appender
        String consoleAppenderPattern = CONSOLE_LOG_LAYOUT;
        String fileAppenderPattern    = FILE_LOG_LAYOUT;           
        
        if (_logStackData) {
            consoleAppenderPattern = CONSOLE_LOG_LAYOUT_STACK;
            fileAppenderPattern    = FILE_LOG_LAYOUT_STACK;
        }
                
        String appName       = "APPLICATION";
        // With the default directory this is "log/agentry/APPLICATION.log".
        String fileName      = _logDir + "/" + appName + ".log";

        LoggerContext ctx = (LoggerContext) LoggerFactory.getILoggerFactory();
       
        // Each encoder and appender gets the context before start(), so start-up problems are
        // reported in this context's status.
        PatternLayoutEncoder pleFile = new PatternLayoutEncoder();
        pleFile.setPattern(fileAppenderPattern);
        pleFile.setContext(ctx);
        pleFile.start();

        // Logback's FileAppender appends by default and creates missing parent directories of the
        // file.
        FileAppender<ILoggingEvent> fileAppender = new FileAppender<ILoggingEvent>();
        fileAppender.setFile(fileName);
        fileAppender.setEncoder(pleFile);
        fileAppender.setContext(ctx);
        fileAppender.start();
        _fileAppender = fileAppender;

        // the appenders are attached to the base logger, not to the root logger
        ch.qos.logback.classic.Logger logger = getLogger(BASE_LOGGER_NAME);
        logger.addAppender(fileAppender);

        if (_forceConsole) {
            // _forceConsole defaults to true
            PatternLayoutEncoder pleConsole = new PatternLayoutEncoder();
            pleConsole.setPattern(consoleAppenderPattern);
            pleConsole.setContext(ctx);
            pleConsole.start();

            ConsoleAppender<ILoggingEvent> consoleAppender = new ConsoleAppender<ILoggingEvent>();
            consoleAppender.setEncoder(pleConsole);
            consoleAppender.setContext(ctx);
            consoleAppender.start();
            _consoleAppender = consoleAppender;

            logger.addAppender(consoleAppender);
        }

        // The level applies to the base logger and its descendants. Non-additive so these events
        // do not also go to the root logger's appenders.
        logger.setLevel(_level);
        logger.setAdditive(false);
    }

    /**
     * Applies an external Joran (XML) configuration to the shared Logback context.
     */
    @SuppressWarnings("unchecked")
    private void updateLoggingConfigurationFromFile() {
        LoggerContext ctx = (LoggerContext) LoggerFactory.getILoggerFactory();
        JoranConfigurator configurator;
        try {
            configurator = new JoranConfigurator();
            configurator.setContext(ctx);
            // An absolute URI (with a scheme, e.g. file:/...) is converted directly. A relative
            // one uses only its path, resolved against the working directory.
            configurator.doConfigure(_logConfig.isAbsolute() ? Paths.get(_logConfig).toFile() : Paths.get(_logConfig.getPath()).toFile());
        } catch (JoranException e) {
            // The failure is only logged. Logging keeps whatever state the partial configuration
            // left.
            _log.error("Error configuring logging from file", e);
        }
    }

    /**
     * Detaches only the appenders recorded by the internal setup. Appenders added by an external
     * config file are not touched.
     */
    protected void clearAppenders() {
        ch.qos.logback.classic.Logger logger = getLogger(BASE_LOGGER_NAME);
        if (_fileAppender != null) {
            logger.detachAppender(_fileAppender);
        }
        if (_consoleAppender != null) {
            logger.detachAppender(_consoleAppender);
        }
        _fileAppender = null;
        _consoleAppender = null;
    }

    /**
     * Shutdown any resources used by this implementation of LogConfigurator
     */
    public void shutdown() {
    }
    
    /**
     * Returns the logback logger with the given name.
     * @param loggerName
     */
    protected ch.qos.logback.classic.Logger getLogger(String loggerName) {
        // The cast holds only while SLF4J is bound to Logback. Otherwise it throws
        // ClassCastException.
        return (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(loggerName);
    }

}
