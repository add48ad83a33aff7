/*
 * Wraps a Log4j2 logger so that each call made with a User or Server puts USERNAME, INSTANCEID and
 * SESSIONID into Log4j's ThreadContext for that event and takes them back out afterwards. Each
 * such call pushes a map built from the argument onto a per-thread stack, which is held in a
 * static map shared by all instances, and copies the map into ThreadContext. It then logs through
 * logIfEnabled, pops the map, and either re-applies the map below it or clears the three keys.
 * Calls that take only a Marker or Level log without touching the context. Instances are made only
 * by the package-private create factories from LogManager lookups.
 */
package com.pelrolio.sap.logging;

import com.pelrolio.sap.Server;
import com.pelrolio.sap.User;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.ThreadContext;
import org.apache.logging.log4j.message.MessageFactory;
import org.apache.logging.log4j.spi.AbstractLogger;
import org.apache.logging.log4j.spi.ExtendedLoggerWrapper;

/**
 * Wraps the standard Log4j2 logger and adds server and
 * user specific information to the thread context of
 * each log call.
 */
public final class PelrolioLogger extends ExtendedLoggerWrapper implements Logger
{
	/**
	 * Points at this instance, so every logIfEnabled call below runs the wrapper's inherited
	 * logic. That logic consults the wrapped Log4j logger for the level check and forwards the
	 * event to it.
	 */
	private final ExtendedLoggerWrapper logger = this;

	/**
	 * Fixed serialization version; changing it makes earlier serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 118554944832935L;
	/**
	 * Passed as the caller's fully qualified class name on every log call. When Log4j computes the
	 * location of an event, it skips frames of this class and reports the code that called it.
	 */
	private static final String FQCN = PelrolioLogger.class.getName();

	/**
	 * Maps a thread id to that thread's stack of context maps. Because it is static, all loggers
	 * of this class share one stack per thread, so nested calls on different loggers restore each
	 * other's values. The ConcurrentHashMap lets threads add their own entries at the same time,
	 * while each Stack is read and changed only by the thread whose id keys it. A stack that
	 * empties stays in the map and is reused on that thread's next push.
	 */
	private static Map<Long,Stack<Map<String,String>>> _threadContexts = new ConcurrentHashMap<>();

	/**
	 * Passes the wrapped logger's own name and message factory to the superclass. The cast
	 * requires the looked-up logger to be an AbstractLogger; otherwise a ClassCastException ends
	 * construction.
	 */
	private PelrolioLogger(org.apache.logging.log4j.Logger logger)
	{
		super((AbstractLogger) logger, logger.getName(), logger.getMessageFactory());
	}

	/**
	 * LogManager.getLogger() with no argument names the logger after the class that calls it,
	 * which here is this class itself, not the caller of create().
	 */
	static PelrolioLogger create() {
        org.apache.logging.log4j.Logger wrapped = org.apache.logging.log4j.LogManager.getLogger();
        return new PelrolioLogger(wrapped);
    }

    /**
     * Each overload from here mirrors one LogManager.getLogger variant and only wraps its result.
     * A Class names the logger after that class, and an Object names it after the object's class.
     */
    static PelrolioLogger create(Class<?> loggerName) {
        org.apache.logging.log4j.Logger wrapped = org.apache.logging.log4j.LogManager.getLogger(loggerName);
        return new PelrolioLogger(wrapped);
    }

    /**
     * A MessageFactory given here replaces the default one the wrapped logger uses to build
     * message objects from format strings and arguments.
     */
    static PelrolioLogger create(Class<?> loggerName, MessageFactory factory) {
        org.apache.logging.log4j.Logger wrapped = org.apache.logging.log4j.LogManager.getLogger(loggerName, factory);
        return new PelrolioLogger(wrapped);
    }

    static PelrolioLogger create(Object value) {
        org.apache.logging.log4j.Logger wrapped = org.apache.logging.log4j.LogManager.getLogger(value);
        return new PelrolioLogger(wrapped);
    }

    static PelrolioLogger create(Object value, MessageFactory factory) {
    	org.apache.logging.log4j.Logger wrapped = org.apache.logging.log4j.LogManager.getLogger(value, factory);
        return new PelrolioLogger(wrapped);
    }

    /**
     * A String is used as the logger name exactly as given.
     */
    static PelrolioLogger create(String name) {
        org.apache.logging.log4j.Logger wrapped = org.apache.logging.log4j.LogManager.getLogger(name);
        return new PelrolioLogger(wrapped);
    }

    static PelrolioLogger create(String name, MessageFactory factory) {
        org.apache.logging.log4j.Logger wrapped = org.apache.logging.log4j.LogManager.getLogger(name, factory);
        return new PelrolioLogger(wrapped);
    }


    /**
     * Pushes a context for server-level events. A non-null server puts all three keys with empty
     * strings. Example: inside a user push with USERNAME=u1, a server log writes USERNAME as empty
     * for its own event, and the pop then brings u1 back.
     */
    @Override
    public void pushThreadContextMap(Server server) {
        Map<String, String> tc = new HashMap<String, String>();

        // With a null server the map stays empty, so setThreadContextMap writes nothing and any
        // values already in ThreadContext stay in effect. Even so, the push still adds an entry
        // that the following pop removes.
        if (server != null) {
            tc.put("USERNAME", "");
            tc.put("INSTANCEID", "");
            tc.put("SESSIONID", "");
        }

        this.pushThreadContextMap(tc);
    }

    /**
     * Pushes a context carrying the user's name, instance id and the value of getJCoSessionId.
     * Example: a user named u1 with instance id 7 yields USERNAME=u1 and INSTANCEID=7. A null user
     * pushes an empty map, with the same effect as a null server.
     */
    @Override
    public void pushThreadContextMap(User user) {
        Map<String, String> tc = new HashMap<String, String>();

        if (user != null) {
            tc.put("USERNAME", user.getName());
            // String.valueOf converts the instance id into the String form that ThreadContext
            // entries require.
            tc.put("INSTANCEID", String.valueOf(user.getInstanceId()));
            tc.put("SESSIONID", user.getJCoSessionId());
        }

        // The push happens even for an empty map, so every log method can pop exactly once without
        // disturbing an enclosing context.
        this.pushThreadContextMap(tc);
    }

    /**
     * Removes only the three keys this class writes, so other ThreadContext entries set elsewhere
     * on the thread survive the pop at the end of each log call.
     */
    protected void clearThreadContextMap() {
        ThreadContext.remove("USERNAME");
        ThreadContext.remove("INSTANCEID");
        ThreadContext.remove("SESSIONID");
    }

    /**
     * Copies each entry into ThreadContext, overwriting keys already there. Keys absent from the
     * map are not removed, which is why an empty map leaves the current values untouched.
     */
    protected void setThreadContextMap(Map<String, String> tc) {
        for (Map.Entry<String, String> entry : tc.entrySet() ) {
            ThreadContext.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Records tc as the newest context of the calling thread and makes it active. Push and pop
     * must pair on the same thread: the stack is found by the current thread's id, so a pop on
     * another thread would work on a different stack.
     */
    protected void pushThreadContextMap(Map<String,String> tc) {
        // Get the thread context stack for the current thread.
        // implemented to support multiple threads.
        Stack<Map<String,String>> tcStack = _threadContexts.get(Thread.currentThread().getId());
        // On a thread's first push, its stack is created here. Only the thread with this id ever
        // puts this key, so this get-then-put pair does not compete with other threads for the
        // same entry.
        if (tcStack == null) {
            tcStack = new Stack<Map<String,String>>();
            _threadContexts.put(Thread.currentThread().getId(), tcStack);
        }

        // save the current thread context on the stack for this thread
        tcStack.push(tc);

        // Applied after pushing so that ThreadContext matches the top of the stack when the log
        // event is created.
        this.setThreadContextMap(tc);
    }

    /**
     * Undoes the latest push on this thread and returns the map that was pushed. Example: pushing
     * a user map U and then a server map S leaves the stack as [U, S]. Popping returns S and
     * re-applies U, so USERNAME again shows the user's name.
     */
    @Override
    public Map<String, String> popThreadContextMap() {
        Stack<Map<String,String>> tcStack = _threadContexts.get(Thread.currentThread().getId());
        // Returned as is when there is nothing to pop, so callers get an empty map rather than
        // null.
        Map<String,String> tc = new HashMap<String, String>();

        // A pop without a matching push still clears the three keys rather than failing, which
        // resets the thread to having no user or server context.
        if (tcStack == null || tcStack.isEmpty()) {
            this.clearThreadContextMap();
        }
        else {
            // Get the last thread context set so we can return it. The last one
            // pushed on the stack will be the one that was popped
            tc = tcStack.pop();

            // Re-applying the new top restores any values the popped map overwrote. If the popped
            // map was empty, nothing was overwritten and this only writes the same values again.
            if (!tcStack.isEmpty()) {
                // set the last thread context on the stack
                this.setThreadContextMap(tcStack.peek());
            }
            else {
                // if there are no other thread contexts, clear the thread context
                this.clearThreadContextMap();
            }
        }

        // The caller receives the map it pushed, so it can see which context was just ended.
        return tc;
    }

    /**
     * Every User or Server method follows this order: push the context, log, pop. The pop must run
     * even when TRACE is disabled and nothing is logged, because the push has already changed both
     * the stack and ThreadContext.
     */
    @Override
    public void trace(User user, String msg) {
        pushThreadContextMap(user);
        // A null marker means the event has no marker. The cast to Throwable selects the
        // message-and-throwable overload, because a bare null would match several logIfEnabled
        // overloads.
        logger.logIfEnabled(FQCN, Level.TRACE, null, msg, (Throwable) null);
        popThreadContextMap();
    }

    /**
     * Same steps as the user form, but the server context blanks the three keys for this event
     * instead of filling them.
     */
    @Override
    public void trace(Server server, String msg) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.TRACE, null, msg, (Throwable) null);
        popThreadContextMap();
    }

    @Override
    public void debug(User user, String msg) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.DEBUG, null, msg, (Throwable) null);
        popThreadContextMap();
    }

    @Override
    public void debug(Server server, String msg) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.DEBUG, null, msg, (Throwable) null);
        popThreadContextMap();
    }

    @Override
    public void info(User user, String msg) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.INFO, null, msg, (Throwable) null);
        popThreadContextMap();
    }

    @Override
    public void info(Server server, String msg) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.INFO, null, msg, (Throwable) null);
        popThreadContextMap();
    }

    @Override
    public void warn(User user, String msg) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.WARN, null, msg, (Throwable) null);
        popThreadContextMap();
    }

    @Override
    public void warn(Server server, String msg) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.WARN, null, msg, (Throwable) null);
        popThreadContextMap();
    }

    @Override
    public void error(User user, String msg) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.ERROR, null, msg, (Throwable) null);
        popThreadContextMap();
    }

    @Override
    public void error(Server server, String msg) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.ERROR, null, msg, (Throwable) null);
        popThreadContextMap();
    }

    @Override
    public void fatal(User user, String msg) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.FATAL, null, msg, (Throwable) null);
        popThreadContextMap();
    }

    @Override
    public void fatal(Server server, String msg) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.FATAL, null, msg, (Throwable) null);
        popThreadContextMap();
    }

    /**
     * The throwable is attached to the event, and its stack trace is rendered by whatever layout
     * the configuration uses.
     */
    @Override
    public void trace(User user, String message, Throwable throwable) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.TRACE, null, message, throwable);
        popThreadContextMap();
    }

    /**
     * The format string and arguments are passed unformatted, and the message factory builds the
     * text only if TRACE is enabled. With the default factory, a trailing Throwable argument is
     * attached as the event's throwable.
     */
    @Override
    public void trace(User user, String messageFormat, Object... messages) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.TRACE, null, messageFormat, messages);
        popThreadContextMap();
    }

    /**
     * Passing a marker lets marker-based filters in the configuration accept or reject the event,
     * in addition to the level check.
     */
    @Override
    public void trace(User user, Marker marker, String message) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.TRACE, marker, message);
        popThreadContextMap();
    }

    @Override
    public void trace(User user, Marker marker, String message, Throwable throwable) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.TRACE, marker, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void trace(User user, Marker marker, String messageFormat, Object... messages) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.TRACE, marker, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void trace(Server server, String message, Throwable throwable) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.TRACE, null, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void trace(Server server, String messageFormat, Object... messages) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.TRACE, null, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void trace(Server server, Marker marker, String message) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.TRACE, marker, message);
        popThreadContextMap();
    }

    @Override
    public void trace(Server server, Marker marker, String message, Throwable throwable) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.TRACE, marker, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void trace(Server server, Marker marker, String messageFormat, Object... messages) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.TRACE, marker, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void debug(User user, String message, Throwable throwable) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.DEBUG, null, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void debug(User user, String messageFormat, Object... messages) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.DEBUG, null, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void debug(User user, Marker marker, String message) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.DEBUG, marker, message);
        popThreadContextMap();
    }

    @Override
    public void debug(User user, Marker marker, String message, Throwable throwable) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.DEBUG, marker, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void debug(User user, Marker marker, String messageFormat, Object... messages) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.DEBUG, marker, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void debug(Server server, String message, Throwable throwable) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.DEBUG, null, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void debug(Server server, String messageFormat, Object... messages) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.DEBUG, null, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void debug(Server server, Marker marker, String message) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.DEBUG, marker, message);
        popThreadContextMap();
    }

    @Override
    public void debug(Server server, Marker marker, String message, Throwable throwable) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.DEBUG, marker, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void debug(Server server, Marker marker, String messageFormat, Object... messages) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.DEBUG, marker, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void info(User user, String message, Throwable throwable) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.INFO, null, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void info(User user, String messageFormat, Object... messages) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.INFO, null, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void info(User user, Marker marker, String message) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.INFO, marker, message);
        popThreadContextMap();
    }

    @Override
    public void info(User user, Marker marker, String message, Throwable throwable) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.INFO, marker, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void info(User user, Marker marker, String messageFormat, Object... messages) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.INFO, marker, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void info(Server server, String message, Throwable throwable) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.INFO, null, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void info(Server server, String messageFormat, Object... messages) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.INFO, null, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void info(Server server, Marker marker, String message) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.INFO, marker, message);
        popThreadContextMap();
    }

    @Override
    public void info(Server server, Marker marker, String message, Throwable throwable) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.INFO, marker, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void info(Server server, Marker marker, String messageFormat, Object... messages) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.INFO, marker, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void warn(User user, String message, Throwable throwable) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.WARN, null, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void warn(User user, String messageFormat, Object... messages) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.WARN, null, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void warn(User user, Marker marker, String message) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.WARN, marker, message);
        popThreadContextMap();
    }

    @Override
    public void warn(User user, Marker marker, String message, Throwable throwable) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.WARN, marker, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void warn(User user, Marker marker, String messageFormat, Object... messages) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.WARN, marker, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void warn(Server server, String message, Throwable throwable) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.WARN, null, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void warn(Server server, String messageFormat, Object... messages) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.WARN, null, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void warn(Server server, Marker marker, String message) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.WARN, marker, message);
        popThreadContextMap();
    }

    @Override
    public void warn(Server server, Marker marker, String message, Throwable throwable) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.WARN, marker, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void warn(Server server, Marker marker, String messageFormat, Object... messages) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.WARN, marker, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void error(User user, String message, Throwable throwable) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.ERROR, null, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void error(User user, String messageFormat, Object... messages) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.ERROR, null, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void error(User user, Marker marker, String message) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.ERROR, marker, message);
        popThreadContextMap();
    }

    @Override
    public void error(User user, Marker marker, String message, Throwable throwable) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.ERROR, marker, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void error(User user, Marker marker, String messageFormat, Object... messages) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.ERROR, marker, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void error(Server server, String message, Throwable throwable) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.ERROR, null, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void error(Server server, String messageFormat, Object... messages) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.ERROR, null, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void error(Server server, Marker marker, String message) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.ERROR, marker, message);
        popThreadContextMap();
    }

    @Override
    public void error(Server server, Marker marker, String message, Throwable throwable) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.ERROR, marker, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void error(Server server, Marker marker, String messageFormat, Object... messages) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.ERROR, marker, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void fatal(User user, String message, Throwable throwable) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.FATAL, null, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void fatal(User user, String messageFormat, Object... messages) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.FATAL, null, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void fatal(User user, Marker marker, String message) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.FATAL, marker, message);
        popThreadContextMap();
    }

    @Override
    public void fatal(User user, Marker marker, String message, Throwable throwable) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.FATAL, marker, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void fatal(User user, Marker marker, String messageFormat, Object... messages) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, Level.FATAL, marker, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void fatal(Server server, String message, Throwable throwable) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.FATAL, null, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void fatal(Server server, String messageFormat, Object... messages) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.FATAL, null, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void fatal(Server server, Marker marker, String message) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.FATAL, marker, message);
        popThreadContextMap();
    }

    @Override
    public void fatal(Server server, Marker marker, String message, Throwable throwable) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.FATAL, marker, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void fatal(Server server, Marker marker, String messageFormat, Object... messages) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, Level.FATAL, marker, messageFormat, messages);
        popThreadContextMap();
    }

    /**
     * The level is an argument here, so callers can choose it at run time. The context handling is
     * the same as in the fixed-level methods.
     */
    @Override
    public void log(User user, Level level, String message)
    {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, level, null, message);
        popThreadContextMap();
    }

    @Override
    public void log(User user, Level level, String message, Throwable throwable) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, level, null, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void log(User user, Level level, String messageFormat, Object... messages) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, level, null, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void log(User user, Level level, Marker marker, String message) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, level, marker, message);
        popThreadContextMap();
    }

    @Override
    public void log(User user, Level level, Marker marker, String message, Throwable throwable) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, level, marker, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void log(User user, Level level, Marker marker, String messageFormat, Object... messages) {
        pushThreadContextMap(user);
        logger.logIfEnabled(FQCN, level, marker, messageFormat, messages);
        popThreadContextMap();
    }

    /**
     * Server counterpart of the level-taking methods: the three keys are blanked for the event
     * unless the server is null.
     */
    @Override
    public void log(Server server, Level level, String message) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, level, null, message);
        popThreadContextMap();
    }

    @Override
    public void log(Server server, Level level, String message, Throwable throwable) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, level, null, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void log(Server server, Level level, String messageFormat, Object... messages) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, level, null, messageFormat, messages);
        popThreadContextMap();
    }

    @Override
    public void log(Server server, Level level, Marker marker, String message) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, level, marker, message);
        popThreadContextMap();
    }

    @Override
    public void log(Server server, Level level, Marker marker, String message, Throwable throwable) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, level, marker, message, throwable);
        popThreadContextMap();
    }

    @Override
    public void log(Server server, Level level, Marker marker, String messageFormat, Object... messages) {
        pushThreadContextMap(server);
        logger.logIfEnabled(FQCN, level, marker, messageFormat, messages);
        popThreadContextMap();
    }

    /**
     * Marker-only methods from here on log without pushing or popping. Their events carry whatever
     * USERNAME, INSTANCEID and SESSIONID values ThreadContext holds at the time, such as those of
     * an enclosing push on this thread.
     */
    @Override
    public void trace(Marker marker, String message) {
        logger.logIfEnabled(FQCN, Level.TRACE, marker, message);
    }

    @Override
    public void trace(Marker marker, String messageFormat, Object... messages) {
        logger.logIfEnabled(FQCN, Level.TRACE, marker, messageFormat, messages);
    }

    @Override
    public void trace(Marker marker, String message, Throwable throwable) {
        logger.logIfEnabled(FQCN, Level.TRACE, marker, message, throwable);
    }

    @Override
    public void debug(Marker marker, String message) {
        logger.logIfEnabled(FQCN, Level.DEBUG, marker, message);
    }

    @Override
    public void debug(Marker marker, String messageFormat, Object... messages) {
        logger.logIfEnabled(FQCN, Level.DEBUG, marker, messageFormat, messages);
    }

    @Override
    public void debug(Marker marker, String message, Throwable throwable) {
        logger.logIfEnabled(FQCN, Level.DEBUG, marker, message, throwable);
    }

    @Override
    public void info(Marker marker, String message) {
        logger.logIfEnabled(FQCN, Level.INFO, marker, message);
    }

    @Override
    public void info(Marker marker, String messageFormat, Object... messages) {
        logger.logIfEnabled(FQCN, Level.INFO, marker, messageFormat, messages);
    }

    @Override
    public void info(Marker marker, String message, Throwable throwable) {
        logger.logIfEnabled(FQCN, Level.INFO, marker, message, throwable);
    }

    @Override
    public void warn(Marker marker, String message) {
        logger.logIfEnabled(FQCN, Level.WARN, marker, message);
    }

    @Override
    public void warn(Marker marker, String messageFormat, Object... messages) {
        logger.logIfEnabled(FQCN, Level.WARN, marker, messageFormat, messages);
    }

    @Override
    public void warn(Marker marker, String message, Throwable throwable) {
        logger.logIfEnabled(FQCN, Level.WARN, marker, message, throwable);
    }

    @Override
    public void error(Marker marker, String message) {
        logger.logIfEnabled(FQCN, Level.ERROR, marker, message);
    }

    @Override
    public void error(Marker marker, String messageFormat, Object... messages) {
        logger.logIfEnabled(FQCN, Level.ERROR, marker, messageFormat, messages);
    }

    @Override
    public void error(Marker marker, String message, Throwable throwable) {
        logger.logIfEnabled(FQCN, Level.ERROR, marker, message, throwable);
    }

    @Override
    public void fatal(Marker marker, String message) {
        logger.logIfEnabled(FQCN, Level.FATAL, marker, message);
    }

    @Override
    public void fatal(Marker marker, String messageFormat, Object... messages) {
        logger.logIfEnabled(FQCN, Level.FATAL, marker, messageFormat, messages);
    }

    @Override
    public void fatal(Marker marker, String message, Throwable throwable) {
        logger.logIfEnabled(FQCN, Level.FATAL, marker, message, throwable);
    }

    /**
     * Same as the marker-only methods, with the level supplied by the caller.
     */
    @Override
    public void log(Level level, Marker marker, String message) {
        logger.logIfEnabled(FQCN, level, marker, message);
    }

    @Override
    public void log(Level level, Marker marker, String messageFormat, Object... messages) {
        logger.logIfEnabled(FQCN, level, marker, messageFormat, messages);
    }

    @Override
    public void log(Level level, Marker marker, String message, Throwable throwable) {
        logger.logIfEnabled(FQCN, level, marker, message, throwable);
    }

    /**
     * The isXxxEnabled overrides only defer to the inherited checks, which ask the wrapped logger
     * whether that level is enabled for the marker.
     */
    @Override
    public boolean isTraceEnabled(Marker marker) {
        return super.isTraceEnabled(marker);
    }

    @Override
    public boolean isDebugEnabled(Marker marker) {
        return super.isDebugEnabled(marker);
    }

    @Override
    public boolean isInfoEnabled(Marker marker) {
        return super.isInfoEnabled(marker);
    }

    @Override
    public boolean isWarnEnabled(Marker marker) {
        return super.isWarnEnabled(marker);
    }

    @Override
    public boolean isErrorEnabled(Marker marker) {
        return super.isErrorEnabled(marker);
    }

    @Override
    public boolean isFatalEnabled(Marker marker) {
        return super.isFatalEnabled(marker);
    }

    /**
     * Records a flow-tracing exit with the collection's size instead of the collection itself, so
     * the exit event shows a count rather than every element. Example: a list of three items
     * records 3, and a null result records null. The argument is returned unchanged, so a caller
     * can write return logger.safeExit(list).
     */
    @Override
    public <R extends Collection> R safeExit(final R result) {
        if (result == null) {
            super.exit(FQCN, null);
        } else {
            // size() is read at this point, so the event holds the count at exit time; later
            // changes to the collection do not alter it.
            super.exit(FQCN, result.size());
        }
        return result;
    }

    /**
     * Array counterpart of the method above: an array of five elements records 5, and a null array
     * records null, with the array itself returned unchanged.
     */
    @Override
    public <R> R[] safeExit(final R[] result) {
        if (result == null) {
            super.exit(FQCN, null);
        } else {
            super.exit(FQCN, result.length);
        }
        return result;
    }
}
