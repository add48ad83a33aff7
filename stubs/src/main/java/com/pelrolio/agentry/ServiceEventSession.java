// Stand-in for the Agentry host API (com.pelrolio.agentry), written from the calls the project makes.
package com.pelrolio.agentry;

/** A session in which the host runs a service event; the host calls the hooks around its steps. */
public class ServiceEventSession extends Session
{
  public ServiceEventSession(String name, Server server, SessionData sessionData)
  {
    super(name, server, sessionData, null);
  }

  public void beginReadSteps()
  {
  }

  public void endReadSteps()
  {
  }

  public void beginDataAndUpdateSteps()
  {
  }

  public void endDataAndUpdateSteps()
  {
  }

  public void beginServiceEventError()
  {
  }

  public void endServiceEventError()
  {
  }
}
