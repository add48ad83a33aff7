// Stand-in for the Agentry host API (com.pelrolio.agentry), written from the calls the project makes.
package com.pelrolio.agentry;

/** A session in which the host fetches data for a user. */
public class FetchSession extends Session
{
  public FetchSession(String name, Server server, SessionData sessionData, User user)
  {
    super(name, server, sessionData, user);
  }
}
