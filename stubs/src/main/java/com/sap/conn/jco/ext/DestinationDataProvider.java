// Stand-in for SAP JCo 3 (com.sap.conn.jco.ext): only the API the project calls.
package com.sap.conn.jco.ext;

import java.util.Properties;

public interface DestinationDataProvider
{
  String JCO_CLIENT = "jco.client.client";
  String JCO_USER = "jco.client.user";
  String JCO_ALIAS_USER = "jco.client.alias_user";
  String JCO_PASSWD = "jco.client.passwd";
  String JCO_LANG = "jco.client.lang";
  String JCO_MYSAPSSO2 = "jco.client.mysapsso2";

  /** @return the properties of the destination, or null when it is unknown */
  Properties getDestinationProperties(String destinationName);

  void setDestinationDataEventListener(DestinationDataEventListener eventListener);

  boolean supportsEvents();
}
