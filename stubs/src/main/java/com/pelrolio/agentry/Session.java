// Stand-in for the Agentry host API (com.pelrolio.agentry), written from the calls the project makes.
package com.pelrolio.agentry;

/** Base of the host's session types: holds the session's name, server, session data and user. */
public abstract class Session
{
  private final String name;
  private final Server server;
  private final SessionData sessionData;
  private final User user;

  protected Session(String name, Server server, SessionData sessionData, User user)
  {
    this.name = name;
    this.server = server;
    this.sessionData = sessionData;
    this.user = user;
  }

  public String getName()
  {
    return name;
  }

  public Server getServer()
  {
    return server;
  }

  public SessionData getSessionData()
  {
    return sessionData;
  }

  /** @return the user of the session, null for sessions without one (push, service event) */
  public User getUser()
  {
    return user;
  }
}
