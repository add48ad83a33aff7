/*
 * Runs a function module on the worker thread, so the call uses the destination and stateful
 * context that thread holds; results land in the passed JCoFunction.
 */
package com.pelrolio.sap.jco;

import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;

import java.util.concurrent.BlockingQueue;

/**
 * Executes a function on the worker's destination.
 */
public class JCoMessageBAPI extends JCoMessage {

  private final JCoFunction _function;

  public JCoMessageBAPI(JCoFunction function, BlockingQueue<JCoMessage> replyQueue) {
    super(replyQueue);
    _function = function;
  }

  @Override
  void process(JCo3ConnectionThread thread) throws JCoException {
    // Needs a JCoMessageDestinationStart processed first; otherwise getDestination() is still
    // null.
    _function.execute(thread.getDestination());
  }
}
