package com.pelrolio.sap.logging;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.Server;

import org.apache.logging.log4j.MarkerManager;

/* 
 * Proxy class for different logging implementations. 
 * Call updateLoggingConfiguration to setup other implementations.
 */
public class LogManager {
    /**
     * Matched against the LOG_TYPE property after it is upper-cased.
     */
    enum LogType {
        SERVER, USER, SESSION
    };

    /**
     * Declared before the markers so it exists when the class initializes.
     */
    protected static Logger _log = getLogger(LogManager.class.getName());

    /**
     * Static fields initialize in textual order, so each parent marker must be declared above its
     * children. Otherwise the child would receive a null parent.
     */
    public static final Marker TIMER_MARKER = getMarker("TIMER");
    //TIMER MARKER CHILDREN
    //TIMER BAPI MARKER and SUB MARKERS
    public static final Marker TIMER_BAPI_MARKER = getMarker("TIMER_BAPI", TIMER_MARKER);
    public static final Marker TIMER_BAPI_EXECUTE_MARKER = getMarker("TIMER_BAPI_EXECUTE", TIMER_BAPI_MARKER);
    public static final Marker TIMER_BAPI_FUNCTION_MARKER = getMarker("TIMER_BAPI_FUNCTION", TIMER_BAPI_MARKER);
    //TIMER STEPLET MARKER and SUB MARKERS
    public static final Marker TIMER_STEPLET_MARKER = getMarker("TIMER_STEPLET", TIMER_MARKER);
    public static final Marker TIMER_STEPLET_FETCH_MARKER = getMarker("TIMER_STEPLET_FETCH", TIMER_STEPLET_MARKER);
    public static final Marker TIMER_STEPLET_TRANSACTION_MARKER = getMarker("TIMER_STEPLET_TRANSACTION", TIMER_STEPLET_MARKER);
    public static final Marker TIMER_STEPLET_PUSH_MARKER = getMarker("TIMER_STEPLET_PUSH", TIMER_STEPLET_MARKER);
    public static final Marker TIMER_STEPLET_PUSHUSER_MARKER = getMarker("TIMER_STEPLET_PUSHUSER", TIMER_STEPLET_MARKER);
    public static final Marker TIMER_STEPLET_SERVICEEVENT_MARKER = getMarker("TIMER_STEPLET_SERVICEEVENT", TIMER_STEPLET_MARKER);

    /**
     * Used until updateLoggingConfiguration replaces it, including by shutdown().
     */
    protected static LogConfigurator _logConfigurator = new LogConfiguratorExternal();

    /**
     * Return a logger for the given class name.
     * 
     * @param className The fully qualified class name for which this logger
     *        will produce log messages.
     * @return a logger that can be used to log messages.
     */
    public static Logger getLogger(String className) {
        Logger logger = PelrolioLogger.create(className);
        return logger;
    }

    /**
     * Update the server logging configuration.
     */
    public synchronized static void updateLoggingConfiguration() {
        String connectionType = "";
        try {
            connectionType = Server.getSAPServer().getPropertyValue("JCO", "CONNECTION_TYPE");
        } catch (AgentryException e) {
            connectionType = "";
            _log.debug("Connection type could not be determined, setting to empty string");
        }
        
        // Any value other than CLOUD, in any case, selects Log4j2. This includes the empty string
        // left by a failed lookup.
        if (!connectionType.equalsIgnoreCase("CLOUD")) {
            _logConfigurator = new LogConfiguratorLog4j2();
        }
        else { //connectionType is equal to CLOUD
            _logConfigurator = new LogConfiguratorLogback();
        }
        
        // A fresh configurator is created on each call. Settings carry over only through its
        // static fields.
        _logConfigurator.updateLoggingConfiguration();
    }

    /**
     * Shutdown any resources used
     */
    public static void shutdown() {
        _logConfigurator.shutdown();
    }

    /**
     * For unit testing, or if you have an alternate mechanism that needs to
     * setup the services, you can set the LogConfigurator yourself
     * 
     * @param logConfigurator
     */
    public static void setLogConfigurator(LogConfigurator logConfigurator) {
        _logConfigurator = logConfigurator;
    }

    /**
     * Get a Marker
     * 
     * @param markerName
     * 
     * @return the marker
     */
    public static Marker getMarker(String markerName) {
        return new PelrolioMarker(MarkerManager.getMarker(markerName));
    }

    /**
     * Get a Marker with the supplied parent markers
     * @param markerName
     * @param parents
     * 
     * @return the marker
     */
    public static Marker getMarker(String markerName, Marker...parents) {
        // MarkerManager keeps one marker per name, so setting parents here changes that name's
        // marker for every holder.
        return new PelrolioMarker(MarkerManager.getMarker(markerName).setParents(parents));
    }
}
