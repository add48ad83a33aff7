package com.pelrolio.sap.jco;

import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoException;

import java.util.concurrent.BlockingQueue;

/**
 * Asks whether the worker's destination is in a stateful context.
 */
public class JCoMessageIsStateful extends JCoMessage {

  private boolean _isStateful = false;

  public JCoMessageIsStateful(BlockingQueue<JCoMessage> replyQueue) {
    super(replyQueue);
  }

  @Override
  void process(JCo3ConnectionThread thread) throws JCoException {
    _isStateful = JCoContext.isStateful(thread.getDestination());
  }

  /**
   * @return true if stateful
   */
  public boolean isStateful() {
    return _isStateful;
  }
}
