// Stand-in for the Agentry host API (com.pelrolio.agentry), written from the calls the project makes.
package com.pelrolio.agentry;

/** A session in which the host looks for data to push; the host calls the hooks around it. */
public class PushSession extends Session
{
  public PushSession(String name, Server server, SessionData sessionData)
  {
    super(name, server, sessionData, null);
  }

  public void beginPushRetrieval()
  {
  }

  public void endPushRetrieval()
  {
  }

  public void beginPushRemoval()
  {
  }

  public void endPushRemoval()
  {
  }
}
