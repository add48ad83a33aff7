// Stand-in for the Agentry host API (com.pelrolio.agentry), written from the calls the project makes.
package com.pelrolio.agentry;

/** A session in which the host posts a user's transaction; the host calls the hooks around it. */
public class TransactionSession extends Session
{
  public TransactionSession(String name, Server server, SessionData sessionData, User user)
  {
    super(name, server, sessionData, user);
  }

  public void beginTransaction()
  {
  }

  public void endTransaction()
  {
  }
}
