package com.pelrolio.sap.jco;

import com.sap.conn.jco.JCoDestination;
import com.pelrolio.sap.User;
import com.pelrolio.sap.logging.LogManager;
import com.pelrolio.sap.logging.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Worker thread of a cloud connection (JCo3ConnectionCloud).  It owns the JCo
 * destination of one user and makes every JCo call of that connection, so the
 * stateful JCo context, which is bound to the calling thread, always stays on
 * this one thread.  Requests arrive as JCoMessages; each one is handed back on
 * the reply queue it carries, together with its result or error.
 */
public class JCo3ConnectionThread extends Thread {

  protected static final Logger _log = LogManager.getLogger(JCo3ConnectionThread.class.getName());

  private final BlockingQueue<JCoMessage> _messages = new LinkedBlockingQueue<JCoMessage>();

  private final User _user;

  private final String _destinationName;

  /**
   * Set by JCoMessageDestinationStart; read by the connection's thread.
   */
  volatile JCoDestination _destination = null;

  /**
   * Set by JCoMessageStatefulStart (stateful connections only).
   */
  volatile SapSessionReference _sessionReference = null;

  /**
   * Cleared by JCoMessageDestinationEnd to end the worker loop.
   */
  boolean _running = true;

  /**
   * Creates and starts the worker thread for a destination of the user.
   * 
   * @param user
   * @param destinationName
   */
  public JCo3ConnectionThread(User user, String destinationName) {
    super("JCo3ConnectionThread-" + destinationName);
    _user = user;
    _destinationName = destinationName;
    // The connection only drops its reference, so never keep the VM alive
    setDaemon(true);
    start();
  }

  @Override
  public void run() {
    _log.pushThreadContextMap(_user);
    while (_running) {
      JCoMessage message;
      try {
        message = _messages.take();
      } catch (InterruptedException e) {
        return;
      }
      try {
        message.process(this);
      } catch (Exception e) {
        message._error = e;
      } finally {
        message.reply();
      }
    }
  }

  /**
   * Hands a message to the worker; the answer comes back on the message's own
   * reply queue.
   * 
   * @param message
   */
  public void processMessage(JCoMessage message) {
    _messages.add(message);
  }

  /**
   * @return the destination, null until a JCoMessageDestinationStart built it
   */
  public JCoDestination getDestination() {
    return _destination;
  }

  /**
   * @return the destination name given to the constructor
   */
  public String getDestinationName() {
    return _destinationName;
  }

  /**
   * @return the session reference of the stateful context, or null
   */
  public SessionReference getSessionReference() {
    return _sessionReference;
  }
}
