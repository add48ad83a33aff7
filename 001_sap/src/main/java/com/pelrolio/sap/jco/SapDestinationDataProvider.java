package com.pelrolio.sap.jco;

import com.sap.conn.jco.ext.DestinationDataEventListener;
import com.sap.conn.jco.ext.DestinationDataProvider;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Process-wide in-memory provider of JCo destination properties. Every method upper-cases the
 * destination name, so names match regardless of case.
 */
public class SapDestinationDataProvider implements DestinationDataProvider
{
  private static SapDestinationDataProvider _singleton = new SapDestinationDataProvider();
  protected DestinationDataEventListener _eventListener = null;
  protected Hashtable<String, Properties> _propertiesHT = new Hashtable<String, Properties>();
  /**
   * Only a flag. Nothing in this class registers the provider with JCo.
   */
  protected boolean _isRegistered = false;


  private SapDestinationDataProvider()
  {
  }


  public static SapDestinationDataProvider getInstance()
  {
    return _singleton;
  }


  @Override
  public Properties getDestinationProperties(String destinationName)
  {
    // Returns null for an unknown destination. A null name throws NullPointerException.
    return _propertiesHT.get(destinationName.toUpperCase());
  }


  @Override
  public void setDestinationDataEventListener(DestinationDataEventListener eventListener)
  {
    this._eventListener = eventListener;
  }


  @Override
  public boolean supportsEvents()
  {
    return true;
  }


  public void refreshDestinationProperties(String destinationName)
  {
    destinationName = destinationName.toUpperCase();
    // _eventListener stays null until JCo calls setDestinationDataEventListener, so a call before
    // that throws NullPointerException.
    _eventListener.updated(destinationName);
  }


  /**
   * Destination properties are kept in memory only; if they were stored in a configuration file, additional
   * persisting would have to be added.
   *
   * @param destinationName Destination key name
   * @param properties Destination properties
   */
  public synchronized void setDestinationProperties(String destinationName, Properties properties)
  {
    destinationName = destinationName.toUpperCase();
    /*
     * properties = null means delete.
     */
    if (properties == null)
    {
      if (_propertiesHT.containsKey(destinationName) == true)
      {
        _propertiesHT.remove(destinationName);
      }

      // The deleted event is sent even if the name was never stored.
      _eventListener.deleted(destinationName);
    }
    else
    {
      Properties oldProperties = _propertiesHT.get(destinationName);

      _propertiesHT.put(destinationName, properties);
      /*
       * Update destination only if new properties differ from existing ones. (If destination not already exists
       * new properties will differ because of null initialization.)
       */
      if (!properties.equals(oldProperties) == true)
      {
        _eventListener.updated(destinationName);
      }
    }
  }


  public boolean isRegistered()
  {
    return _isRegistered;
  }


  public void setRegistered(boolean isRegistered)
  {
    this._isRegistered = isRegistered;
  }

}
