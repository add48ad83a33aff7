/*
 * Declares the logging interface that LogManager.getLogger returns, whichever backend LogManager
 * configures. It also fixes what the backends share: the thread context keys that the Logback
 * layouts print, level numbers 1 to 6 that double as indexes into the level tables, and the Log4j
 * Level constants taken by the level-checking and level-taking methods. Every level offers the
 * same set of message overloads, optionally tied to a User or a Server and a Marker, alongside
 * entry and exit tracing, throwable logging and level checks.
 */
package com.pelrolio.sap.logging;

import com.pelrolio.sap.Server;
import com.pelrolio.sap.User;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Level;

/**
 * Interface for logger classes. These assume SLF4J/LOG4J logging API's,
 * and can multiplex to multiple sources. The user of the log does not need to
 * be aware of which mechanism is in use.
 * 
 */
public interface Logger {
    /**
     * Names of per-thread diagnostic context entries; the Logback layouts print
     * %X{USERNAME}|%X{INSTANCEID}|%X{SESSIONID} in that order, so a missing entry just leaves an
     * empty field between two pipes.
     */
    public static final String TC_USERNAME = "USERNAME";
    public static final String TC_INSTANCEID = "INSTANCEID";
    public static final String TC_SESSIONID = "SESSIONID";

    // log levels for Mobile Enterprise Server/log4j
    public static final int FATAL = 1;
    /**
     * The level numbers FATAL 1 through TRACE 6 are array indexes: LOG4J_LEVEL[n], LEVEL_NAMES[n]
     * and LogConfiguratorLogback.LOGBACK_LEVEL[n] line up, with index 0 meaning OFF although no
     * constant names it. A LEVEL property of "5" yields DEBUG in both tables, "1" yields FATAL
     * here but ERROR in the Logback table, and "7" throws there so the earlier level is kept.
     */
    public static final int ERROR = 2;
    public static final int WARN = 3;
    public static final int INFO = 4;
    public static final int DEBUG = 5;
    public static final int TRACE = 6;

    /**
     * Shorthands for Log4j levels; each Level parameter in this interface, and the result of
     * getLevel, is of this Log4j type whichever backend is configured.
     */
    public static final Level L_OFF = Level.OFF;
    public static final Level L_FATAL = Level.FATAL;
    public static final Level L_ERROR = Level.ERROR;
    public static final Level L_WARN = Level.WARN;
    public static final Level L_INFO = Level.INFO;
    public static final Level L_DEBUG = Level.DEBUG;
    public static final Level L_TRACE = Level.TRACE;

    /**
     * Display names in the same positions as LOG4J_LEVEL, so LEVEL_NAMES[INFO] is "INFO";
     * reordering one array without the other breaks the pairing.
     */
    public static final String[] LEVEL_NAMES = { "OFF", "FATAL", "ERROR", "WARN", "INFO", "DEBUG", "TRACE" };

    /**
     * Turns a level number into its Log4j Level, e.g. LOG4J_LEVEL[WARN] is Level.WARN; unlike the
     * Logback table, index 1 keeps a distinct FATAL.
     */
    public static final Level[] LOG4J_LEVEL = {
            Level.OFF, // OFF - 0
            Level.FATAL,// FATAL - 1
            Level.ERROR, // ERROR - 2
            Level.WARN, // WARN - 3
            Level.INFO, // INFO - 4
            Level.DEBUG, // DEBUG - 5
            Level.TRACE, // TRACE - 6
    };

    /**
     * The context that the Logback layouts read through %X is kept per thread, so a push and the
     * pop that ends it belong on the same thread.
     */
    public void pushThreadContextMap(User user);

    public void pushThreadContextMap(Server server);

    public Map<String, String> popThreadContextMap();

    /**
     * Each level has 18 overloads: six taking a User, six taking a Server, three taking only a
     * Marker and three plain. Each group offers a message alone, a message with a Throwable and a
     * message with varargs values, and the User and Server groups repeat those three with a
     * Marker. debug, info, warn, error, fatal and log all follow this shape.
     */
    public void trace(User user, String msg);

    /**
     * Java prefers this overload to the varargs one when the only extra argument is a Throwable,
     * so trace(user, "failed", e) passes e as the exception rather than as a format value.
     */
    public void trace(User user, String msg, Throwable t);

    /**
     * Varargs values fill the {} placeholders in msg, as in the Logback configurator's "Level: {}"
     * calls; trace(user, "id {} of {}", 3, 7) supplies two values for two placeholders.
     */
    public void trace(User user, String msg, Object... t);

    /**
     * Marker overloads take this package's Marker, such as the LogManager TIMER markers, where
     * TIMER_BAPI_EXECUTE has TIMER_BAPI and, through it, TIMER as ancestors.
     */
    public void trace(User user, Marker marker, String msg);

    public void trace(User user, Marker marker, String msg, Throwable t);

    public void trace(User user, Marker marker, String msg, Object... t);

    public void trace(Server server, String msg);

    public void trace(Server server, String msg, Throwable t);

    public void trace(Server server, String msg, Object... t);

    public void trace(Server server, Marker marker, String msg);

    public void trace(Server server, Marker marker, String msg, Throwable t);

    public void trace(Server server, Marker marker, String msg, Object... t);

    public void trace(Marker marker, String msg);

    public void trace(Marker marker, String msg, Object... t);

    public void trace(Marker marker, String msg, Throwable t);

    public void trace(String msg);

    public void trace(String msg, Object... t);

    public void trace(String msg, Throwable t);

    /**
     * The Logback configurator reports each logging property it could not read at this level with
     * the exception attached, so those details appear only when the threshold is DEBUG or TRACE.
     */
    public void debug(User user, String msg);

    public void debug(User user, String msg, Throwable t);

    public void debug(User user, String msg, Object... t);

    public void debug(User user, Marker marker, String msg);

    public void debug(User user, Marker marker, String msg, Throwable t);

    public void debug(User user, Marker marker, String msg, Object... t);

    public void debug(Server server, String msg);

    public void debug(Server server, String msg, Throwable t);

    public void debug(Server server, String msg, Object... t);

    public void debug(Server server, Marker marker, String msg);

    public void debug(Server server, Marker marker, String msg, Throwable t);

    public void debug(Server server, Marker marker, String msg, Object... t);

    public void debug(Marker marker, String msg);

    public void debug(Marker marker, String msg, Object... t);

    public void debug(Marker marker, String msg, Throwable t);

    public void debug(String msg);

    public void debug(String msg, Object... t);

    public void debug(String msg, Throwable t);

    public void info(User user, String msg);

    public void info(User user, String msg, Throwable t);

    public void info(User user, String msg, Object... t);

    public void info(User user, Marker marker, String msg);

    public void info(User user, Marker marker, String msg, Throwable t);

    public void info(User user, Marker marker, String msg, Object... t);

    public void info(Server server, String msg);

    public void info(Server server, String msg, Throwable t);

    public void info(Server server, String msg, Object... t);

    public void info(Server server, Marker marker, String msg);

    public void info(Server server, Marker marker, String msg, Throwable t);

    public void info(Server server, Marker marker, String msg, Object... t);

    public void info(Marker marker, String msg);

    public void info(Marker marker, String msg, Object... t);

    public void info(Marker marker, String msg, Throwable t);

    public void info(String msg);

    public void info(String msg, Object... t);

    public void info(String msg, Throwable t);

    public void warn(User user, String msg);

    public void warn(User user, String msg, Throwable t);

    public void warn(User user, String msg, Object... t);

    public void warn(User user, Marker marker, String msg);

    public void warn(User user, Marker marker, String msg, Throwable t);

    public void warn(User user, Marker marker, String msg, Object... t);

    public void warn(Server server, String msg);

    public void warn(Server server, String msg, Throwable t);

    public void warn(Server server, String msg, Object... t);

    public void warn(Server server, Marker marker, String msg);

    public void warn(Server server, Marker marker, String msg, Throwable t);

    public void warn(Server server, Marker marker, String msg, Object... t);

    public void warn(Marker marker, String msg);

    public void warn(Marker marker, String msg, Object... t);

    public void warn(Marker marker, String msg, Throwable t);

    public void warn(String msg);

    public void warn(String msg, Object... t);

    public void warn(String msg, Throwable t);

    /**
     * The Logback configurator prints its final settings through error with varargs, so they reach
     * the log at every threshold except OFF.
     */
    public void error(User user, String msg);

    public void error(User user, String msg, Throwable t);

    public void error(User user, String msg, Object... t);

    public void error(User user, Marker marker, String msg);

    public void error(User user, Marker marker, String msg, Throwable t);

    public void error(User user, Marker marker, String msg, Object... t);

    public void error(Server server, String msg);

    public void error(Server server, String msg, Throwable t);

    public void error(Server server, String msg, Object... t);

    public void error(Server server, Marker marker, String msg);

    public void error(Server server, Marker marker, String msg, Throwable t);

    public void error(Server server, Marker marker, String msg, Object... t);

    public void error(Marker marker, String msg);

    public void error(Marker marker, String msg, Object... t);

    public void error(Marker marker, String msg, Throwable t);

    public void error(String msg);

    public void error(String msg, Object... t);

    public void error(String msg, Throwable t);

    /**
     * In the Logback level table the FATAL number maps to ERROR, so a LEVEL of 1 under Logback
     * also lets error calls through, while under Log4j it admits only fatal ones.
     */
    public void fatal(User user, String msg);

    public void fatal(User user, String msg, Throwable t);

    public void fatal(User user, String msg, Object... t);

    public void fatal(User user, Marker marker, String msg);

    public void fatal(User user, Marker marker, String msg, Throwable t);

    public void fatal(User user, Marker marker, String msg, Object... t);

    public void fatal(Server server, String msg);

    public void fatal(Server server, String msg, Throwable t);

    public void fatal(Server server, String msg, Object... t);

    public void fatal(Server server, Marker marker, String msg);

    public void fatal(Server server, Marker marker, String msg, Throwable t);

    public void fatal(Server server, Marker marker, String msg, Object... t);

    public void fatal(Marker marker, String msg);

    public void fatal(Marker marker, String msg, Object... t);

    public void fatal(Marker marker, String msg, Throwable t);

    public void fatal(String msg);

    public void fatal(String msg, Object... t);

    public void fatal(String msg, Throwable t);

    /**
     * The level is an argument here, e.g. log(L_WARN, msg) or log(LOG4J_LEVEL[WARN], msg), for
     * callers that pick the level at run time.
     */
    public void log(User user, Level level, String msg);

    public void log(User user, Level level, String msg, Throwable t);

    public void log(User user, Level level, String msg, Object... t);

    public void log(User user, Level level, Marker marker, String msg);

    public void log(User user, Level level, Marker marker, String msg, Throwable t);

    public void log(User user, Level level, Marker marker, String msg, Object... t);

    public void log(Server server, Level level, String msg);

    public void log(Server server, Level level, String msg, Throwable t);

    public void log(Server server, Level level, String msg, Object... t);

    public void log(Server server, Level level, Marker marker, String msg);

    public void log(Server server, Level level, Marker marker, String msg, Throwable t);

    public void log(Server server, Level level, Marker marker, String msg, Object... t);

    public void log(Level level, Marker marker, String msg);

    public void log(Level level, Marker marker, String msg, Object... t);

    public void log(Level level, Marker marker, String msg, Throwable t);

    public void log(Level level, String msg);

    public void log(Level level, String msg, Object... t);

    public void log(Level level, String msg, Throwable t);

    /**
     * catching records an exception that the caller has already handled and returns nothing,
     * unlike throwing, which hands its argument back for rethrowing.
     */
    public void catching(Level level, Throwable e);

    public void catching(Throwable e);

    /**
     * Logs a Throwable and returns it.
     *
     * @param level
     *            The logging Level.
     * @param t
     *            The Throwable.
     * @return the Throwable.
     */
    public <T extends Throwable> T throwing(Level level, T t);

    /**
     * Logs a Throwable and returns it.
     *
     * @param t
     *            the Throwable to log, including its stack trace.
     * @return the Throwable.
     */
    public <T extends Throwable> T throwing(T t);

    /**
     * Logs exiting of a method.
     */
    public void exit();

    /**
     * Exit with a result.
     *
     * @param <R>
     *            The type of the result.
     * @param result
     *            The result that is being returned from the method call.
     * @return The result.
     */
    <R> R exit(R result);

    /**
     * Exit with a result and returns a safe copy of the result.
     *
     * @param <R>
     *            The type of the result.
     * @param result
     *            The result that is being returned from the method call.
     * @return A safe copy of the result.
     */
    <R extends Collection> R safeExit(R result);

    <R> R[] safeExit(R[] result);

    /**
     * Logs entry to a method.
     */
    public void entry();

    /**
     * Logs entry to a method.
     *
     * @param messages
     *            the messages to log.
     */
    public void entry(final Object... messages);

    /**
     * The result is a Log4j Level even when Logback is configured, so it is not the same object
     * type as the Logback configurator's levels.
     */
    public Level getLevel();

    public String getName();

    /**
     * These checks let a caller skip building costly message arguments; each level has a plain
     * form and a Marker form, because marked events can be enabled or filtered separately.
     */
    public boolean isTraceEnabled();

    public boolean isTraceEnabled(Marker marker);

    public boolean isDebugEnabled();

    public boolean isDebugEnabled(Marker marker);

    public boolean isInfoEnabled();

    public boolean isInfoEnabled(Marker marker);

    public boolean isWarnEnabled();

    public boolean isWarnEnabled(Marker marker);

    public boolean isErrorEnabled();

    public boolean isErrorEnabled(Marker marker);

    /**
     * fatal checks are declared even though the Logback level table has no FATAL entry of its own.
     */
    public boolean isFatalEnabled();

    public boolean isFatalEnabled(Marker marker);
}
