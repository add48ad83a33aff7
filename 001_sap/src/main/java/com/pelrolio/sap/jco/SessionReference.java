package com.pelrolio.sap.jco;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Session reference with a generated ID and a calling context state.
 */
public class SessionReference
{
  public enum State
  {
    NEW, STARTED, FINISHED,
  }

  /**
   * Shared by all instances, so the IDs run session-1, session-2, and so on. After
   * Integer.MAX_VALUE sessions, addAndGet wraps and yields "session--2147483648".
   */
  protected static AtomicInteger _atomicIntId = new AtomicInteger(0);
  /**
   * Expected order is NEW, STARTED, FINISHED, but nothing stops contextStarted from being called
   * after contextFinished.
   */
  protected State _state = State.NEW;
  protected String _id = "";


  public SessionReference()
  {
    _id = "session-" + String.valueOf(_atomicIntId.addAndGet(1));
  }

  /**
   * Marks the end of the calling context.
   */
  public void contextFinished()
  {
    _state = State.FINISHED;
  }

  /**
   * Marks the beginning of the calling context.
   */
  public void contextStarted()
  {
    _state = State.STARTED;
  }

  /**
   * @return the ID of this session: "session-" followed by an incremented number.
   */
  public String getID()
  {
    return _id;
  }

  /**
   * @return true if the context has started and not yet finished.
   */
  public boolean isStarted()
  {
    return (_state == State.STARTED);
  }

  /**
   * @return true if the context is finished.
   */
  public boolean isFinished()
  {
    return (_state == State.FINISHED);
  }


  public State getState()
  {
    return _state;
  }
}
