// Stand-in for SAP JCo 3 (com.sap.conn.jco): only the API the project calls.
package com.sap.conn.jco;

import java.util.Properties;

public final class JCoDestinationManager
{
  /**
   * Destination with the properties of the registered DestinationDataProvider (none registered, as in the cloud
   * set-up: empty properties, the logon data come with a custom destination).
   */
  public static JCoDestination getDestination(String name) throws JCoException
  {
    // Unlike real JCo, reads no .jcoDestination file.
    Properties properties = StandIn.ddp == null ? new Properties() : StandIn.ddp.getDestinationProperties(name);
    if (properties == null)
    {
      throw new JCoException(JCoException.JCO_ERROR_CONFIGURATION, "JCO_ERROR_CONFIGURATION", "Destination " + name + " does not exist");
    }
    return new StandIn.Dest(name, properties);
  }
}
