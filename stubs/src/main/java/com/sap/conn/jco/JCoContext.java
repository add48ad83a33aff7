// Stand-in for SAP JCo 3 (com.sap.conn.jco): only the API the project calls.
package com.sap.conn.jco;

import com.sap.conn.jco.ext.JCoSessionReference;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Stateful contexts, keyed by destination name and the current session (else the current thread). */
public final class JCoContext
{
  /**
   * Because a set is used, repeated begin calls do not nest and one end closes the context in this
   * stub, unlike JCo, which counts begin calls.
   */
  private static final Set<String> _stateful = ConcurrentHashMap.newKeySet();

  public static void begin(JCoDestination destination)
  {
    JCoSessionReference session = session();
    if (_stateful.add(key(destination, session)) && session != null)
    {
      session.contextStarted();
    }
  }

  public static void end(JCoDestination destination) throws JCoException
  {
    JCoSessionReference session = session();
    if (_stateful.remove(key(destination, session)) && session != null)
    {
      session.contextFinished();
    }
  }

  public static boolean isStateful(JCoDestination destination) throws JCoException
  {
    return _stateful.contains(key(destination, session()));
  }

  private static JCoSessionReference session()
  {
    return StandIn.srp == null ? null : StandIn.srp.getCurrentSessionReference("jco.session.scope.type");
  }

  private static String key(JCoDestination destination, JCoSessionReference session)
  {
    return destination.getDestinationName().toUpperCase() + "|" + (session == null ? "thread-" + Thread.currentThread().getId() : session.getID());
  }
}
