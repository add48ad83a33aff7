// Stand-in for the Agentry host API (com.pelrolio.agentry), written from the calls the project makes.
package com.pelrolio.agentry;

/** A session in which the host turns push on or off for a user; the host calls the hooks around it. */
public class PushUserSession extends Session
{
  public PushUserSession(String name, Server server, SessionData sessionData, User user)
  {
    super(name, server, sessionData, user);
  }

  public void beginEnablePush() throws AgentryException
  {
  }

  public void enablePush() throws AgentryException
  {
  }

  public void endEnablePush()
  {
  }

  public void beginDisablePush() throws AgentryException
  {
  }

  public void disablePush() throws AgentryException
  {
  }

  public void endDisablePush()
  {
  }
}
