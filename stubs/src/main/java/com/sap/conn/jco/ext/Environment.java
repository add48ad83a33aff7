// Stand-in for SAP JCo 3 (com.sap.conn.jco.ext): only the API the project calls.
package com.sap.conn.jco.ext;

import com.sap.conn.jco.StandIn;

/** One DestinationDataProvider and one SessionReferenceProvider at a time. */
public final class Environment
{
  public static synchronized void registerDestinationDataProvider(DestinationDataProvider provider)
  {
    if (StandIn.ddp != null)
    {
      throw new IllegalStateException("A DestinationDataProvider is already registered");
    }
    StandIn.ddp = provider;
    provider.setDestinationDataEventListener(StandIn.LISTENER);
  }

  public static synchronized void unregisterDestinationDataProvider(DestinationDataProvider provider)
  {
    if (StandIn.ddp != provider)
    {
      throw new IllegalStateException("The DestinationDataProvider is not registered");
    }
    StandIn.ddp = null;
  }

  public static synchronized void registerSessionReferenceProvider(SessionReferenceProvider provider)
  {
    if (StandIn.srp != null)
    {
      throw new IllegalStateException("A SessionReferenceProvider is already registered");
    }
    StandIn.srp = provider;
  }

  public static synchronized void unregisterSessionReferenceProvider(SessionReferenceProvider provider)
  {
    if (StandIn.srp != provider)
    {
      throw new IllegalStateException("The SessionReferenceProvider is not registered");
    }
    StandIn.srp = null;
  }
}
