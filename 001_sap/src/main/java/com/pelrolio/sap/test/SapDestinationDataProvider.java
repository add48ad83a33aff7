package com.pelrolio.sap.test;

import com.sap.conn.jco.ext.DestinationDataEventListener;
import com.sap.conn.jco.ext.DestinationDataProvider;

import java.util.Properties;

/**
 * <p>Title: SapDestinationDataProvider</p>
 *
 * <p>Description:
 * This class provides the SAP Java connector with information about the servers
 * that it can connect to.
 * </p>
 *
 * @todo There is no guarantee that <em>_eventListener</em> is not <b>null</b>.
 */
class SapDestinationDataProvider implements DestinationDataProvider {
  /**
   * Stays null until the connector registers a listener, and setUpdated depends on it.
   */
  private DestinationDataEventListener _eventListener = null; // the SAP-provided callback mechanism
  private Properties _properties = null; // the connection properties handed to the SAP connector

  /**
   * This constructor saves the properties given to it so they can be returned to the SAP Java connector.
   * @param properties <br><i>Properties</i> A set of SAP connection properties (we use the standard method)
   */

  public SapDestinationDataProvider(Properties properties){
    _properties = properties;
  }

  /**
   * Tells the SAP java connector that a destination (well, actually one of its properties) has changed.
   * @param destinationName <br/><i>String</i>The SAP NetWeaver destination name for the MDO to try.
   */

  public void setUpdated(String destinationName){
    // The listener is only ever set by setDestinationDataEventListener, so calling this before the
    // connector has handed one over throws a NullPointerException.
    _eventListener.updated(destinationName);
  }

  /**
   * Returns the stored properties; the destination name is not used.
   * @param destinationName <br/><i>String</i>The SAP NetWeaver destination name for the MDO to try.
   * @return <i>Properties</i> The set of properties we want the SAP connector to use.
   */

  public Properties getDestinationProperties(String destinationName){
    // Every destination name gets the same Properties object. It is the caller's own instance, not
    // a copy, so later changes the caller makes to it are visible here.
    return _properties;
  }

  /**
   * Method called by SAP to register the listener that receives destination change events.
   * @param eventListener <br/><i>DestinationDataEventListener</i>The SAP event listener that we have to have to
   * receive events (passed as a parameter).
   * @todo There is no guarantee that <em>_eventListener</em> is not <b>null</b>.
   */
  public void setDestinationDataEventListener(DestinationDataEventListener eventListener) {
    _eventListener = eventListener;
  }

  /**
   * This method indeed does support events.  See <em>setDestinationDataEventListener</em> for details on the events.
   * @return <i>boolean</i>return true.
   */

  public boolean supportsEvents(){
    // Must stay true while setUpdated is used, because setUpdated relies on the connector having
    // registered a listener.
    return true;
  }
}
