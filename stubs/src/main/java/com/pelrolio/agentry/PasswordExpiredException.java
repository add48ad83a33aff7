// Stand-in for the Agentry host API (com.pelrolio.agentry), written from the calls the project makes.
package com.pelrolio.agentry;

/** The password of a user has expired. */
public class PasswordExpiredException extends LoginException
{
  public PasswordExpiredException()
  {
  }

  public PasswordExpiredException(String message)
  {
    super(message);
  }
}
