// Stand-in for SAP JCo 3 (com.sap.conn.jco.ext): only the API the project calls.
package com.sap.conn.jco.ext;

public interface SessionReferenceProvider
{
  /** @return the session of the calling thread, or null */
  JCoSessionReference getCurrentSessionReference(String scopeType);

  boolean isSessionAlive(String sessionID);

  void jcoServerSessionContinued(String sessionID) throws SessionException;

  void jcoServerSessionFinished(String sessionID);

  void jcoServerSessionPassivated(String sessionID) throws SessionException;

  JCoSessionReference jcoServerSessionStarted() throws SessionException;
}
