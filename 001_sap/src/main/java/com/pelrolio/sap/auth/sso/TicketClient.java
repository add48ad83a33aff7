package com.pelrolio.sap.auth.sso;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

/**
 * Interface for classes that can get a SSO ticket
 */
public interface TicketClient {
  /**
   * Returns the SSO ticket for these credentials; failure is reported as LoginException.
   */
  public String getTicket(String username, String password, Subject subject) throws LoginException;
}
