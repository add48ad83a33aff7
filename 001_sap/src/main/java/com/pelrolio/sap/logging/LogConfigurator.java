/*
 * Contract for applying logging settings and later stopping logging.
 */
package com.pelrolio.sap.logging;

public interface LogConfigurator
{
  void updateLoggingConfiguration();


  void shutdown();


}
