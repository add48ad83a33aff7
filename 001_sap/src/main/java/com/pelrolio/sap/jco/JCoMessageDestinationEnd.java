package com.pelrolio.sap.jco;

import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoException;

import java.util.concurrent.BlockingQueue;

/**
 * Ends the stateful context of the worker's destination, finishes its session
 * reference and ends the worker, which the connection drops right after.
 */
public class JCoMessageDestinationEnd extends JCoMessage {

  public JCoMessageDestinationEnd(BlockingQueue<JCoMessage> replyQueue) {
    super(replyQueue);
  }

  @Override
  void process(JCo3ConnectionThread thread) throws JCoException {
    try {
      JCoContext.end(thread.getDestination());
    } finally {
      SapSessionReference sessionReference = thread._sessionReference;
      if (sessionReference != null) {
        sessionReference.contextFinished();
        SapSessionReferenceProvider.getInstance().endSession(sessionReference);
      }
      thread._running = false;
    }
  }
}
