// Stand-in for the Agentry host API (com.pelrolio.agentry), written from the calls the project makes.
package com.pelrolio.agentry;

/** A session in which the host fills a complex table for a user. */
public class ComplexTableSession extends Session
{
  public ComplexTableSession(String name, Server server, SessionData sessionData, User user)
  {
    super(name, server, sessionData, user);
  }
}
