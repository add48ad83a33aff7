/*
 * Tracks sessions in two static registries: a map from thread ID to session, and a set of live
 * session IDs. JCo looks up the current session by the calling thread's ID. startSession creates a
 * session and binds it to the current thread. updateSessionReference moves an existing session to
 * the current thread, and endSession removes both its thread entries and its ID. Every caller
 * shares both collections through the singleton. Removals, which scan the whole map, lock the map
 * so that two scans do not interleave. The JCo server callbacks perform no work.
 */
package com.pelrolio.sap.jco;

import com.sap.conn.jco.ext.JCoSessionReference;
import com.sap.conn.jco.ext.SessionException;
import com.sap.conn.jco.ext.SessionReferenceProvider;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.logging.LogManager;
import com.pelrolio.sap.logging.Logger;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SapSessionReferenceProvider implements SessionReferenceProvider
{
  private static SapSessionReferenceProvider _singleton = new SapSessionReferenceProvider();
  /**
   * Keyed by Thread.getId(); a put for a thread replaces whatever session that thread held, so a
   * thread maps to at most one session.
   */
  private static Map<Long, SapSessionReference> _sessionReferenceHash = new ConcurrentHashMap<Long, SapSessionReference>();
  /**
   * IDs of sessions started and not yet ended; isSessionAlive, the status text and the ID count
   * and array read only this set, never the thread map.
   */
  private static Set<String> _sessionReferenceSet = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
  protected boolean _isRegistered = false;

  protected static final Logger _log = LogManager.getLogger(SapSessionReferenceProvider.class.getName());


  private SapSessionReferenceProvider()
  {
  }


  public static SapSessionReferenceProvider getInstance()
  {
    return _singleton;
  }


  /**
   * Looks up session reference by thread ID of the current calling thread.
   */
  public JCoSessionReference getCurrentSessionReference(String scopeType)
  {
    _log.entry();

    // The lookup uses only the current thread's ID, so a session started or rebound on another
    // thread is not found here.
    SapSessionReference session = _sessionReferenceHash.get(Thread.currentThread().getId());
    String message;

    if (session != null)
    {
      _log.exit(session.getID());

      return session; // session already exists for this thread id, just return existing session reference
    }

    // On a miss the thread ID is logged as an error and null is returned; no session is created
    // here.
    message = Ex12nManager.getMessage("COULD_NOT_FIND_SESSION",
      new Object[] { Long.valueOf(Thread.currentThread().getId()) });
    _log.error(message);

    return _log.exit(null);
  }


  public boolean isSessionAlive(String sessionID)
  {
    // Liveness depends only on the ID set, so a session whose thread entry was replaced still
    // counts as alive until endSession removes its ID.
    if (_sessionReferenceSet.contains(sessionID) == true)
    {
      return true;
    }

    return false;
  }

  public void jcoServerSessionContinued(String sessionID) throws SessionException
  {
    // called each time JCoServer starts request processing
  }

  public void jcoServerSessionFinished(String sessionID)
  {
    // called when JCoServer finished the request processing
  }

  public void jcoServerSessionPassivated(String sessionID) throws SessionException
  {
    // callback when JCoServer wants to passivate the given session
  }

  public JCoSessionReference jcoServerSessionStarted() throws SessionException
  {
    return null;
  }


  /**
   * Null is ignored. Every entry holding this session's ID is dropped, then the current thread is
   * bound to it. For example, with session-3 on thread 12, a call from thread 17 leaves
   * 17=session-3 and no entry for 12. The live-ID set is not touched.
   */
  public static void updateSessionReference(SapSessionReference session, Long oldThreadId)
  {
    if (session == null)
      return;

    String sessionId = session.getID();

    // The lock keeps this scan-then-put from interleaving with another removal scan from
    // endSession or another update.
    synchronized (_sessionReferenceHash)
    {
      removeSession(sessionId);
      _sessionReferenceHash.put(Thread.currentThread().getId(), session);
    }
  }


  /**
   * Takes the next generated ID, binds the session to the current thread (replacing any session
   * that thread held) and records the ID as live.
   */
  public static SapSessionReference startSession()
  {
    SapSessionReference session = new SapSessionReference();

    _sessionReferenceHash.put(Thread.currentThread().getId(), session);
    _sessionReferenceSet.add(session.getID());

    return session;
  }


  public void endSession(SapSessionReference session)
  {
    endSession(session.getID());
  }


  /**
   * All thread entries carrying the ID are removed under the map lock, then the ID leaves the live
   * set; an unknown ID changes nothing.
   */
  public void endSession(String sessionId)
  {
    synchronized (_sessionReferenceHash)
    {
      removeSession(sessionId);
    }

    _sessionReferenceSet.remove(sessionId);
  }


  /**
   * Linear scan of every thread entry; removing through the iterator is permitted on a
   * ConcurrentHashMap even while other threads modify it.
   */
  private static void removeSession(String sessionId)
  {
    Iterator<Map.Entry<Long, SapSessionReference>> i = _sessionReferenceHash.entrySet().iterator();

    while (i.hasNext())
    {
      Map.Entry<Long, SapSessionReference> entry = i.next();

      if (sessionId.equals(entry.getValue().getID()))
      {
        i.remove();
      }
    }
  }


  /**
   * Returns the static map itself, so callers see later changes and can modify the registry.
   */
  public Map<Long, SapSessionReference> getSessions()
  {
    return _sessionReferenceHash;
  }


  public boolean isRegistered()
  {
    return _isRegistered;
  }


  public void setRegistered(boolean isRegistered)
  {
    this._isRegistered = isRegistered;
  }


  /**
   * Produces "ActiveSessions: " followed by each live ID and a '|', e.g. "ActiveSessions:
   * session-1|session-2|", in the set's unspecified order; any exception's message is appended
   * instead.
   */
  public static String getStatus()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("ActiveSessions: ");

    String newLine = "|";

    try
    {
      for (String sessionName : _sessionReferenceSet)
      {
        sb.append(sessionName).append(newLine);
      }
    }
    catch (Exception e)
    {
      sb.append(e.getMessage());
    }

    return sb.toString();
  }


  /**
   * Same layout per thread entry, e.g. "threadSessions: 12=session-1|".
   */
  public static String getThreadStatus()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("threadSessions: ");

    String newLine = "|";

    try
    {
      for (Map.Entry<Long, SapSessionReference> entry : _sessionReferenceHash.entrySet())
      {
        sb.append(entry.getKey()).append("=").append(entry.getValue().getID()).append(newLine);
      }
    }
    catch (Exception e)
    {
      sb.append(e.getMessage());
    }

    return sb.toString();
  }


  public int getSessionIdCount()
  {
    return _sessionReferenceSet.size();
  }


  public String[] getSessionIds()
  {
    // Snapshot copy of the live IDs; empty when no session is live.
    return _sessionReferenceSet.toArray(new String[0]);
  }
}
