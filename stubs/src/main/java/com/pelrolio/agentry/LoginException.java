// Stand-in for the Agentry host API (com.pelrolio.agentry), written from the calls the project makes.
package com.pelrolio.agentry;

/** A user could not be logged in. */
public class LoginException extends AgentryException
{
  public LoginException()
  {
    super(null);
  }

  public LoginException(String message)
  {
    super(message);
  }
}
