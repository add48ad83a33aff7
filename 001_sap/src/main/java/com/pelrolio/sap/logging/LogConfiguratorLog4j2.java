/*
 * Reads the LOGGING section of the server properties into static settings, then reconfigures
 * log4j2. If a configuration URI is set, the logger context is pointed at it. Otherwise a
 * configuration is built in code with a rolling file appender and an optional console appender.
 * Each setting is read in its own try block, so a missing or malformed value keeps that setting's
 * previous value, except the log directory, which falls back to the default. The statics persist,
 * so a later call starts from what the previous one left. shutdown stops the same logger context.
 */
package com.pelrolio.sap.logging;

import com.pelrolio.sap.Server;

import java.net.URI;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.builder.api.AppenderComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.api.LayoutComponentBuilder;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;

/**
 * Configures log4j2 either from an external configuration URI or programmatically from the LOGGING settings.
 */
public class LogConfiguratorLog4j2 implements LogConfigurator
{
  protected static Logger _log = LogManager.getLogger(LogConfiguratorLog4j2.class.getName());

  /**
   * Pipe-separated level, %i, the MDC values USERNAME, INSTANCEID, SESSIONID and METHODLABEL, then
   * the message; file layouts prepend a timestamp and the _STACK variants insert %l caller
   * location.
   */
  protected static final String CONSOLE_LOG_LAYOUT = "%-5level|%i|%X{USERNAME}|%X{INSTANCEID}|%X{SESSIONID}|%X{METHODLABEL}|%msg%n";
  protected static final String FILE_LOG_LAYOUT = "%d{yyyy.MM.dd HH:mm:ss.SSS}|%-5level|%i|%X{USERNAME}|%X{INSTANCEID}|%X{SESSIONID}|%X{METHODLABEL}|%msg%n";

  protected static final String CONSOLE_LOG_LAYOUT_STACK = "%-5level|%i|%X{USERNAME}|%X{INSTANCEID}|%X{SESSIONID}|%l|%X{METHODLABEL}|%msg%n";
  protected static final String FILE_LOG_LAYOUT_STACK = "%d{yyyy.MM.dd HH:mm:ss.SSS}|%-5level|%i|%X{USERNAME}|%X{INSTANCEID}|%X{SESSIONID}|%l|%X{METHODLABEL}|%msg%n";

  protected static final String DEFAULT_LOGDIR = "log/agentry";
  /**
   * Default is entry 4 of Logger.LOG4J_LEVEL, the same table the numeric LEVEL property indexes.
   */
  protected static Level _level = com.pelrolio.sap.logging.Logger.LOG4J_LEVEL[4];
  protected static boolean _forceConsole = true;
  protected static boolean _logStackData = false;
  protected static String _logDir = DEFAULT_LOGDIR;
  protected static URI _logConfig = null;

  protected static LogManager.LogType _logType = LogManager.LogType.SERVER;


  @SuppressWarnings ("SpellCheckingInspection")
  @Override
  public void updateLoggingConfiguration()
  {
    _log.entry();

    Server server = Server.getSAPServer();
    try
    {
      // LEVEL must parse as an integer within the table's bounds; a non-number or out-of-range
      // index throws, is caught, and the previous level stays.
      _level = Logger.LOG4J_LEVEL[Integer.parseInt(server.getPropertyValue("LOGGING", "LEVEL"))];
    }
    catch (Exception e)
    {
      _log.debug("Did not update logging level", e);
    }
    try
    {
      // parseBoolean does not throw: any value other than "true" in any case, including a missing
      // (null) one, turns the console off.
      _forceConsole = Boolean.parseBoolean(server.getPropertyValue("LOGGING", "CONSOLE"));
    }
    catch (Exception e)
    {
      _log.debug("Did not update Logging To Console setting", e);
    }
    try
    {
      _logStackData = Boolean.parseBoolean(server.getPropertyValue("LOGGING", "STACKDATA"));
    }
    catch (Exception e)
    {
      _log.debug("Did not update Logging Stack Data setting", e);
    }
    try
    {
      _logDir = server.getPropertyValue("LOGGING", "LOG_DIR");
    }
    catch (Exception e)
    {
      _log.debug("Did not update Logging Directory setting, using default {}", DEFAULT_LOGDIR, e);
      _logDir = DEFAULT_LOGDIR;
    }
    // An empty LOG_DIR is treated like a missing one and also falls back to the default.
    if (_logDir.isEmpty())
    {
      _logDir = DEFAULT_LOGDIR;
    }

    // A CONFIG value with invalid URI syntax throws and is caught, leaving whatever URI an earlier
    // call stored.
    try
    {
      // used for external config
      _logConfig = new URI(server.getPropertyValue("LOGGING", "CONFIG"));
    }
    catch (Exception e)
    {
      _log.debug("Did not update from an external config", e);
    }

    try
    {
      // The value is upper-cased first, so "server" matches SERVER; an unknown name throws
      // IllegalArgumentException and keeps the prior type.
      _logType = LogManager.LogType.valueOf(server.getPropertyValue("LOGGING", "LOG_TYPE").toUpperCase());
    }
    catch (Exception e)
    {
      _log.debug("Did not update Logging Type", e);
    }

    // check to use external config
    if ((_logConfig != null) && (!_logConfig.getPath().isEmpty()))
    {
      updateLoggingConfigurationFromFile();
    }
    else
    {
      updateLoggingConfigurationFromIni();
    }

    _log.info("Logging configured");

    // Repeats the same test so the summary describes the configuration actually applied.
    if ((_logConfig != null) && (!_logConfig.getPath().isEmpty()))
    {
      _log.info("Using external configuration URI");
      _log.info("URI: {}", _logConfig.toString());
    }
    else
    {
      _log.info("Using internal configuration settings");
      _log.info("Level: {}", _level.name());
      _log.info("Log Dir: {}", _logDir);
      _log.info("Console: {}", Boolean.valueOf(_forceConsole));
      _log.info("StackData: {}", Boolean.valueOf(_logStackData));
    }
    _log.exit();
  }


  private static void updateLoggingConfigurationFromIni()
  {
    String consoleAppenderPattern = CONSOLE_LOG_LAYOUT;
    String fileAppenderPattern = FILE_LOG_LAYOUT;

    if (_logStackData)
    {
      consoleAppenderPattern = CONSOLE_LOG_LAYOUT_STACK;
      fileAppenderPattern = FILE_LOG_LAYOUT_STACK;
    }

    // Active file is <logDir>/<appName>.log, and rolled files fill %i, e.g. with defaults and app
    // name "demo": log/agentry/demo.log, then log/agentry/demo-1.log.
    String appName = Server.getSMPAppName();
    String fileName = _logDir + "/" + appName + ".log";
    String filePattern = _logDir + "/" + appName + "-%i.log";

    // create a programmatic logging configuration
    ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory.newConfigurationBuilder();

    // Limits log4j's own internal status output to errors.
    builder.setStatusLevel(Level.ERROR);
    builder.setConfigurationName("PelrolioDefault");
    // Tells log4j to search this package for plugins.
    builder.setPackages("com.pelrolio.sap.logging");

    // setup app log appender
    AppenderComponentBuilder fileAppenderBuilder = builder.newAppender("ApplicationLog", "RollingRandomAccessFile")
      .addAttribute("fileName", fileName)
      .addAttribute("filePattern", filePattern);

    LayoutComponentBuilder fileLayoutBuilder = builder.newLayout("PatternLayout")
      .addAttribute("pattern", fileAppenderPattern);
    fileAppenderBuilder.add(fileLayoutBuilder);

    // Rolls over when the active file reaches 20 MB; the strategy keeps at most 20 numbered files.
    fileAppenderBuilder.addComponent(builder.newComponent("Policies")
      .addComponent(builder.newComponent("SizeBasedTriggeringPolicy").addAttribute("size", "20 MB")));

    fileAppenderBuilder.addComponent(builder
      .newComponent("DefaultRolloverStrategy")
      .addAttribute("max", "20"));

    builder.add(fileAppenderBuilder);

    // With CONSOLE true the root logger feeds both the file and stdout appenders at one level;
    // otherwise only the file.
    if (_forceConsole)
    {
      // add console appender
      AppenderComponentBuilder consoleAppenderBuilder = builder.newAppender("Stdout", "CONSOLE")
        .addAttribute("target", ConsoleAppender.Target.SYSTEM_OUT)
        .addAttribute("follow", false);
      LayoutComponentBuilder consoleLayoutBuilder = builder.newLayout("PatternLayout")
        .addAttribute("pattern", consoleAppenderPattern);
      consoleAppenderBuilder.add(consoleLayoutBuilder);
      builder.add(consoleAppenderBuilder);

      // set default logger level and appender
      builder.add(builder.newRootLogger(_level)
        .add(builder.newAppenderRef("ApplicationLog"))
        .add(builder.newAppenderRef("Stdout")));
    }
    else
    {
      // set default logger level and appender
      builder.add(builder.newRootLogger(_level)
        .add(builder.newAppenderRef("ApplicationLog")));
    }

    // Force logging config
    LoggerContext ctx = (LoggerContext) org.apache.logging.log4j.LogManager.getContext(false);
    Configuration configuration = builder.build();
    // Starting the context with the built configuration installs it as the context's active
    // configuration.
    ctx.start(configuration);
  }


  /**
   * Points the context at the external URI, reloads from it, and updateLoggers applies the result
   * to loggers already created.
   */
  private void updateLoggingConfigurationFromFile()
  {
    LoggerContext ctx = (LoggerContext) org.apache.logging.log4j.LogManager.getContext(false);
    ctx.setConfigLocation(_logConfig);
    ctx.reconfigure();
    ctx.updateLoggers();
  }


  /**
   * Stops the logger context that configuration used, which closes its appenders.
   */
  @Override
  public void shutdown()
  {
    LoggerContext ctx = (LoggerContext) org.apache.logging.log4j.LogManager.getContext(false);
    ctx.stop();
  }

}
