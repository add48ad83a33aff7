// Stand-in for the Agentry host API (com.pelrolio.agentry), written from the calls the project makes.
package com.pelrolio.agentry;

/**
 * The back end's server as the host sees it. The host creates one, and opens sessions through the
 * create...Session methods, which the back end overrides to return its own session types.
 */
public abstract class Server
{
  private static Server instance;

  public Server()
  {
    instance = this;
  }

  /** @return the server created last, null after its shutdown */
  public static Server getInstance()
  {
    return instance;
  }

  /** Passwords are kept in plain text in the stand-in, so this returns its argument. */
  public String decryptPassword(String password)
  {
    return password;
  }

  public void debug(String message)
  {
    System.out.println(message);
  }

  public void shutdown()
  {
    if (instance == this)
    {
      instance = null;
    }
  }

  public abstract User createUser(String userName);

  public FetchSession createFetchSession(String name, SessionData sessionData, User user)
  {
    return new FetchSession(name, this, sessionData, user);
  }

  public PushSession createPushSession(String name, SessionData sessionData)
  {
    return new PushSession(name, this, sessionData);
  }

  public PushUserSession createPushUserSession(String name, SessionData sessionData, User user)
  {
    return new PushUserSession(name, this, sessionData, user);
  }

  public TransactionSession createTransactionSession(String name, SessionData sessionData, User user)
  {
    return new TransactionSession(name, this, sessionData, user);
  }

  public ServiceEventSession createServiceEventSession(String name, SessionData sessionData)
  {
    return new ServiceEventSession(name, this, sessionData);
  }

  public ComplexTableSession createComplexTableSession(String name, SessionData sessionData, User user)
  {
    return new ComplexTableSession(name, this, sessionData, user);
  }

  public DataTableSession createDataTableSession(String name, SessionData sessionData, User user)
  {
    return new DataTableSession(name, this, sessionData, user);
  }
}
