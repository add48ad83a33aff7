// Stand-in for the Agentry host API (com.pelrolio.agentry), written from the calls the project makes.
package com.pelrolio.agentry;

/** Base of the checked exceptions the host and the back end throw to each other. */
public class AgentryException extends Exception
{
  public AgentryException(String message)
  {
    super(message);
  }

  public AgentryException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
