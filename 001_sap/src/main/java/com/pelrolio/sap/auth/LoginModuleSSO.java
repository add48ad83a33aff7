/*
 * Authenticates a user through a single sign-on ticket and turns it into either a backend
 * connection or a stored ticket. login reads the user name, password, language and pool flag from
 * shared state and the host settings from the options. It builds the configured TicketClient by
 * reflection, fetches a ticket and, if verification is on, takes the user name from the verified
 * ticket. commit copies the connection, user name and, in pool mode, the ticket onto the Subject,
 * while abort and logout close the connection and drop it from the Subject. The flags set in login
 * and commit carry state between these calls.
 */
package com.pelrolio.sap.auth;

import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.auth.sso.SSO2Ticket;
import com.pelrolio.sap.auth.sso.SSOProperties;
import com.pelrolio.sap.auth.sso.TicketClient;
import com.pelrolio.sap.auth.sso.TicketVerifierException;
import com.pelrolio.sap.jco.Connection;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

public class LoginModuleSSO extends AbstractLoginModule
{

  /**
   * In pool mode login never assigns this, so commit publishes whatever value it already holds,
   * normally null.
   */
  protected Connection _connection = null;

  /**
   * Fixed user name handed to createClient together with the ticket, in place of the caller's own
   * user name.
   */
  public static final String SSO_USER_NAME = "$MYSAPSSO2$";
  protected String _userName;
  private String _password;
  protected String _ticketUserName;
  private String _ticket;
  protected boolean _loginSucceeded = false;
  protected boolean _commitSucceeded = false;

  @Override
  public boolean login() throws LoginException
  {
    _log.entry();
    // Reset first so that an exception thrown anywhere below leaves commit and abort treating this
    // login as failed.
    _loginSucceeded = false;
    doCallbacks();
    setCallbackUsername((String) getSharedState().get("javax.security.auth.login.name"));
    _password = (String) getSharedState().get("javax.security.auth.login.password");
    setLanguage((String) getSharedState().get("com.pelrolio.sap.auth.language"));
    setIsPool((Boolean)getSharedState().get("com.pelrolio.sap.auth.ispool"));
    // Host, client and system number come from the module options rather than shared state, so
    // every login under one configuration uses the same values.
    setClientNum((String) getOptions().get("CLIENT_NUM"));
    setHost((String) getOptions().get("HOST"));
    setSysNum((String) getOptions().get("SYS_NUM"));

    SSOProperties ssoProperties = getSSOProperties();
    TicketClient ticketClient = null;
    String ticket = null;
    try
    {
      // The client class is named in the SSO properties; any reflection failure, such as a missing
      // class or no constructor taking SSOProperties, becomes a LoginException naming that class.
      ticketClient = getTicketClient(ssoProperties);
    }
    catch (Exception e)
    {
      String message = Ex12nManager.getMessage("ERR_INIT_SSOCLIENT",
        new Object[]{ssoProperties.getSSOClientClassName(), e.getMessage()});
      throw new LoginException(message);
    }
    try
    {
      // LoginExceptions from the client, including FailedLoginException for bad credentials, pass
      // through unchanged; any other exception is wrapped with its message.
      ticket = ticketClient.getTicket(getCallbackUsername(), _password, getSMPSubject());
    }
    catch (LoginException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      String message = Ex12nManager.getMessage("LOGIN_EXCEPTION",
        new Object[]{e.getMessage()});
      throw new LoginException(message);
    }
    // The callback name is the default; with verification on it is replaced by the ticket field at
    // the configured index, e.g. index 0 makes ticketObjects[0] the user name.
    setTicketUsername(getCallbackUsername());
    if (ssoProperties.isVerificationUse())
    {
      Object[] ticketObjects = verifyTicket(ticket);
      setTicketUsername((String)ticketObjects[ssoProperties.getUsernameIndex()]);
      String message = Ex12nManager.getMessage("UPDATING_USERNAME",
        new Object[]{getTicketUsername(), ssoProperties.getUsernameIndex()});
      _log.debug(message);
    }
    // Pool mode keeps the raw ticket for commit to put on the Subject instead of opening a
    // connection here; otherwise a connection is created now with SSO_USER_NAME and the ticket.
    if (isPool())
    {
      String message = Ex12nManager.getMessage("SAVING_TICKET");
      _log.debug(message);
      setTicket(ticket);
    }
    else
    {
      String message = Ex12nManager.getMessage("CREATING_SSOCLIENT_BEGIN");
      _log.debug(message);
      setConnection(createClient(getClientNum(), SSO_USER_NAME, ticket, getLanguage(),
        getHost(), getSysNum(), getTicketUsername()));
      message = Ex12nManager.getMessage("CREATING_SSOCLIENT_END");
      _log.debug(message);
    }
    _loginSucceeded = true;
    return _log.exit(Boolean.valueOf(true));
  }

  protected Subject getSMPSubject()
  {
    return _user.getUserSubject();
  }

  @Override
  public boolean commit() throws LoginException
  {
    // This flag ends up true on both branches; the return value, not the flag, tells the caller
    // whether login had succeeded.
    _commitSucceeded = false;

    if (_loginSucceeded)
    {
      setSubjectConnection(_connection);
      setSubjectUsername(getTicketUsername());
      if (isPool())
      {
        setSubjectTicket(_ticket);
      }	  
    }
    else
    {
      // login has failed, clean up
      setCallbackUsername(null);
      setTicketUsername(null);
      _password = null;
    }
    _commitSucceeded = true;
    return _loginSucceeded;
  }

  @Override
  public boolean abort() throws LoginException
  {
    // Only a successful login has anything to undo; when login failed, nothing is released and
    // false is returned.
    if (_loginSucceeded)
    {
      // if overall authentication failed and we returned successfully
      // from login, call logout
      try
      {
        // logout closes the connection and removes it from the Subject; clearing the field
        // afterwards stops a later commit or logout from reusing it.
        logout();
        setConnection(null);
        return true;
      }
      catch (Exception e)
      {
        String message = Ex12nManager.getMessage("ERR_ABORTING",
          new Object[]{e.getMessage()});
        _log.info(message);
        throw new LoginException(message);
      }
    }
    return false;
  }

  @Override
  public boolean logout() throws LoginException
  {
    try
    {
      // A failure to close, including the NullPointerException when no connection was opened, is
      // only logged, so logout still removes the credential and returns true.
      _connection.closeConnection();
    }
    catch (Exception e)
    {
      String message = Ex12nManager.getMessage("FAILED_DISCONNECT",
        new Object[]{getSubjectUsername()});
      _log.debug(message);
    }
    Subject subject = getSubject();
    subject.getPrivateCredentials().remove(_connection);
    return true;
  }

  protected SSOProperties getSSOProperties()
  {
    return SSOProperties.getInstance(getOptions());
  }

  /**
   * Checks the ticket against the verification file through SSO2Ticket.evalLogonTicket and returns
   * its fields; getFullFilePath appends ".pse" when the absolute path lacks it and fails if that
   * file does not exist, and any error here becomes a TicketVerifierException.
   */
  protected Object[] verifyTicket(String ticket) throws LoginException
  {
    _log.entry();

    Object[] ticketObjects = null;
    try
    {
      String verificationPassword = getSSOProperties().getVerificationPassword();
      // An empty verification password is passed as null, so an empty setting and an absent one
      // behave the same.
      if (verificationPassword != null && verificationPassword.isEmpty())
      {
        verificationPassword = null;
      }
      ticketObjects = SSO2Ticket.evalLogonTicket(ticket,
        SSO2Ticket.getFullFilePath(getSSOProperties().getVerificationFilename()),
        verificationPassword);
    }
    catch (Exception e)
    {
      throw new TicketVerifierException(e.getMessage());
    }
    // At least seven fields are required because indexes 0 to 6 are logged below and the user name
    // index is read from this array.
    if (ticketObjects.length < 7)
    {
      String message = Ex12nManager.getMessage("TICKET_NOT_VALIDATED");
      throw new LoginException(message);
    }
    _log.debug("SSO TICKETINFO: " + ticketObjects[0].toString());
    _log.debug("SSO TICKETINFO: " + ticketObjects[1].toString());
    _log.debug("SSO TICKETINFO: " + ticketObjects[2].toString());
    // get certificate
    _log.debug("SSO TICKETINFO: " + SSO2Ticket.parseCertificate((byte[]) ticketObjects[3], 8));
    _log.debug("SSO TICKETINFO: " + ticketObjects[4].toString());
    _log.debug("SSO TICKETINFO: " + ticketObjects[5].toString());
    _log.debug("SSO TICKETINFO: " + ticketObjects[6].toString());

    return ticketObjects;
  }

  public String getCallbackUsername()
  {
    return _userName;
  }

  public void setCallbackUsername(String _userName)
  {
    this._userName = _userName;
  }

  public String getTicketUsername()
  {
    return _ticketUserName;
  }

  public void setTicketUsername(String _ticketUserName)
  {
    this._ticketUserName = _ticketUserName;
  }
  
  public void setTicket(String _ticket)
  {
    this._ticket = _ticket;
  }

  public Connection getConnection()
  {
    return _connection;
  }

  public void setConnection(Connection _connection)
  {
    this._connection = _connection;
  }
  
  public static TicketClient getTicketClient(SSOProperties ssoProperties)
           throws Exception
  {
    // The named class must be loadable by name, implement TicketClient and have a public
    // constructor taking one SSOProperties; SSOClient and SMPSSOClient both fit.
    Class<?> ticketClass = Class.forName(ssoProperties.getSSOClientClassName());
    Constructor<?> constructor = ticketClass.getConstructor(SSOProperties.class);
    return (TicketClient)constructor.newInstance(ssoProperties);
  }  	
  
  protected void setSubjectTicket(String _ticket)
  {
    Subject subject = getSubject();
    Set<Object> credentialSet = subject.getPrivateCredentials();
    TicketPrincipal ticketPrincipal = new TicketPrincipal(_ticket);
    credentialSet.add(ticketPrincipal);
    // After the new principal is added, every TicketPrincipal whose ticket text differs is
    // removed, so only principals equal to the current ticket remain; removing through the
    // iterator avoids a ConcurrentModificationException.
    Iterator<Object> iterator = credentialSet.iterator();
    while( iterator.hasNext() )
    {
      Object object = iterator.next();
      if( object instanceof TicketPrincipal && !ticketPrincipal.equals(object) )
      {
        iterator.remove();
      }
    }
  }

}
