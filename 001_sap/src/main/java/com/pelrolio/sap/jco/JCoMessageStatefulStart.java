package com.pelrolio.sap.jco;

import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoException;

import java.util.concurrent.BlockingQueue;

/**
 * Begins the stateful context of the worker's destination and starts its
 * session reference.
 */
public class JCoMessageStatefulStart extends JCoMessage {

  public JCoMessageStatefulStart(BlockingQueue<JCoMessage> replyQueue) {
    super(replyQueue);
  }

  @Override
  void process(JCo3ConnectionThread thread) throws JCoException {
    if (thread._sessionReference == null) {
      thread._sessionReference = SapSessionReferenceProvider.startSession();
    }
    JCoContext.begin(thread.getDestination());
    thread._sessionReference.contextStarted();
  }
}
