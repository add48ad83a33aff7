package com.pelrolio.sap;

/**
 * Abstract thread with a timeout; cancel only sets the volatile flag, it does not interrupt the
 * thread.
 */
public abstract class Timer extends Thread
{
  protected long _timeout;
  
  protected volatile boolean _canceled = false;
  
  public Timer(long timeout)
  {
    _timeout = timeout;
  }
  
  public void cancel()
  {
    _canceled = true;
  }
}
