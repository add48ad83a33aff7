package com.pelrolio.sap.logging;

/**
 * This class will not make any changes to the logger. It assumes that the filter configuration is set elsewhere in an
 * external configuration.
 *
 */
public class LogConfiguratorExternal implements LogConfigurator
{

  protected static Logger _log = LogManager.getLogger(LogConfiguratorExternal.class.getName());

  /**
   * Leaves log4j as the external configuration set it. The LOGGING settings have no effect with
   * this class.
   */
  @Override
  public void updateLoggingConfiguration()
  {
    // nothing to do
    return;
  }


  @Override
  public void shutdown()
  {
    // nothing to do
  }


}
