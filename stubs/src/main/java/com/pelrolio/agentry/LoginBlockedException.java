// Stand-in for the Agentry host API (com.pelrolio.agentry), written from the calls the project makes.
package com.pelrolio.agentry;

/** The login of a user is blocked. */
public class LoginBlockedException extends LoginException
{
  public LoginBlockedException(String message)
  {
    super(message);
  }
}
