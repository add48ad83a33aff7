package com.pelrolio.sap.jco;

import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;

import java.util.concurrent.BlockingQueue;

/**
 * Gets a function from the repository of the worker's destination.
 */
public class JCoMessageFunction extends JCoMessage {

  private final String _functionName;

  private JCoFunction _result = null;

  public JCoMessageFunction(String functionName, BlockingQueue<JCoMessage> replyQueue) {
    super(replyQueue);
    _functionName = functionName;
  }

  @Override
  void process(JCo3ConnectionThread thread) throws JCoException {
    _result = thread.getDestination().getRepository().getFunction(_functionName);
  }

  /**
   * @return the function, null if the repository does not know it
   */
  public JCoFunction getResult() {
    return _result;
  }
}
