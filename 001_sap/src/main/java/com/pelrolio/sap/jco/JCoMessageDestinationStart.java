/*
 * Runs on the worker thread and builds its destination from the base destination named after the
 * worker, overriding the logon data with the entries of the properties map. It then pings the
 * destination, so a logon failure comes back to the caller through the message's error.
 */
package com.pelrolio.sap.jco;

import com.sap.conn.jco.JCoCustomDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.ext.DestinationDataProvider;

import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * Builds the worker's destination: a custom destination of the destination
 * named after the worker, carrying the user's logon data, then pings it.
 */
public class JCoMessageDestinationStart extends JCoMessage {

  private final Map<String, String> _properties;

  public JCoMessageDestinationStart(BlockingQueue<JCoMessage> replyQueue, Map<String, String> properties) {
    super(replyQueue);
    _properties = properties;
  }

  @Override
  void process(JCo3ConnectionThread thread) throws JCoException {
    JCoCustomDestination destination = JCoDestinationManager.getDestination(thread.getDestinationName())
        .createCustomDestination();
    JCoCustomDestination.UserData logon = destination.getUserLogonData();
    // Only keys present in the map override the base destination's logon data; absent keys leave
    // it unchanged.
    if (_properties.get(DestinationDataProvider.JCO_CLIENT) != null) {
      logon.setClient(_properties.get(DestinationDataProvider.JCO_CLIENT));
    }
    if (_properties.get(DestinationDataProvider.JCO_USER) != null) {
      logon.setUser(_properties.get(DestinationDataProvider.JCO_USER));
    }
    if (_properties.get(DestinationDataProvider.JCO_PASSWD) != null) {
      logon.setPassword(_properties.get(DestinationDataProvider.JCO_PASSWD));
    }
    if (_properties.get(DestinationDataProvider.JCO_ALIAS_USER) != null) {
      logon.setAliasUser(_properties.get(DestinationDataProvider.JCO_ALIAS_USER));
    }
    if (_properties.get(DestinationDataProvider.JCO_MYSAPSSO2) != null) {
      logon.setSSOTicket(_properties.get(DestinationDataProvider.JCO_MYSAPSSO2));
    }
    // Set even when the map has no JCO_LANG entry, in which case null is passed.
    logon.setLanguage(_properties.get(DestinationDataProvider.JCO_LANG));
    // Kept even if the ping fails: the connection goes on with it
    thread._destination = destination;
    // A failed ping throws JCoException, which the worker stores in the message for checkError to
    // rethrow.
    destination.ping();
  }
}
