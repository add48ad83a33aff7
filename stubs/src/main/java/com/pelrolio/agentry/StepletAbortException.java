// Stand-in for the Agentry host API (com.pelrolio.agentry), written from the calls the project makes.
package com.pelrolio.agentry;

/** A steplet stops its run. */
public class StepletAbortException extends AgentryException
{
  public StepletAbortException(String message)
  {
    super(message);
  }
}
