package com.pelrolio.sap.jco;

import com.sap.conn.jco.JCoException;

import java.util.concurrent.BlockingQueue;

/**
 * A request to a JCo3ConnectionThread.  The worker processes it on its own
 * thread and puts this same object back on the reply queue, carrying either
 * the result or the error, which checkError() rethrows to the caller.
 */
public abstract class JCoMessage {

  private final BlockingQueue<JCoMessage> _replyQueue;

  /**
   * JCoException or RuntimeException raised while processing.
   */
  Exception _error = null;

  protected JCoMessage(BlockingQueue<JCoMessage> replyQueue) {
    _replyQueue = replyQueue;
  }

  /**
   * Does the work of the message; called on the worker thread.
   * 
   * @param thread
   * @throws JCoException
   */
  abstract void process(JCo3ConnectionThread thread) throws JCoException;

  /**
   * Hands the message back to the waiting caller.
   */
  void reply() {
    _replyQueue.add(this);
  }

  /**
   * Rethrows the error raised by the worker, if any.
   * 
   * @throws JCoException
   */
  public void checkError() throws JCoException {
    if (_error instanceof JCoException) {
      throw (JCoException) _error;
    }
    if (_error != null) {
      throw (RuntimeException) _error;
    }
  }
}
