// Stand-in for the Agentry host API (com.pelrolio.agentry), written from the calls the project makes.
package com.pelrolio.agentry;

/** An error in the back end's business logic, reported to the client. */
public class BusinessLogicException extends AgentryException
{
  public BusinessLogicException(String message)
  {
    super(message);
  }

  public BusinessLogicException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
