/*
 * Gives subclasses the JAAS plumbing of a login module. initialize must come first, and
 * doCallbacks must run before createClient, because doCallbacks is the only place the logon data
 * and _user are set. Failures surface as LoginException subtypes, so the LoginContext can tell an
 * expired password from any other failure. The client, host, system number, language and pool
 * values are plain fields that subclasses fill and read themselves.
 */
package com.pelrolio.sap.auth;

import com.pelrolio.agentry.PasswordExpiredException;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.Connection;
import com.pelrolio.sap.logging.LogManager;
import com.pelrolio.sap.logging.Logger;

import java.util.Iterator;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.CredentialExpiredException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * Base of the login modules of the logon methods. Keeps what JAAS hands over in initialize(), puts the
 * callback handler's logon data into the shared state (doCallbacks), opens SAP connections (createClient)
 * and puts the user's principal and connection into the subject, where jco.Connection.handleJAASLogin
 * reads them.
 */
public abstract class AbstractLoginModule implements LoginModule
{
  /**
   * These are the keys under which doCallbacks stores the logon data in the shared state;
   * subclasses read them back through getSharedState().
   */
  public static final String NAME = "javax.security.auth.login.name";
  public static final String PASSWORD = "javax.security.auth.login.password";
  public static final String LANGUAGE = "com.pelrolio.sap.auth.language";
  public static final String ISPOOL = "com.pelrolio.sap.auth.ispool";

  protected final Logger _log = LogManager.getLogger(getClass().getName());
  protected User _user = null;

  private Subject _subject;
  private javax.security.auth.callback.CallbackHandler _callbackHandler;
  /**
   * This map is shared by the modules of one LoginContext, and doCallbacks writes into it.
   */
  private Map<String, ?> _sharedState;
  private Map<String, ?> _options;

  private String _language;
  /**
   * The flag is boxed so that an unset value stays distinguishable; isPool treats null as false.
   */
  private Boolean _isPool;
  private String _clientNum;
  private String _host;
  private String _sysNum;

  public void initialize(Subject subject, javax.security.auth.callback.CallbackHandler callbackHandler,
                         Map<String, ?> sharedState, Map<String, ?> options)
  {
    _subject = subject;
    _callbackHandler = callbackHandler;
    _sharedState = sharedState;
    _options = options;
  }

  /**
   * Asks the callback handler for the logon data and puts it into the shared state.
   */
  @SuppressWarnings("unchecked")
  protected void doCallbacks() throws LoginException
  {
    NameCallback name = new NameCallback("name");
    PasswordCallback password = new PasswordCallback("password", false);
    try
    {
      // Both callbacks go in one call; any handler failure, including an unsupported callback,
      // becomes a plain LoginException carrying only the message.
      _callbackHandler.handle(new Callback[] { name, password });
    }
    catch (Exception e)
    {
      throw new LoginException(e.getMessage());
    }
    // The map is declared with a wildcard, so it is cast unchecked to make it writable.
    Map<String, Object> state = (Map<String, Object>) _sharedState;
    state.put(NAME, name.getName());
    // A handler that set no password leaves null here, not an empty string.
    state.put(PASSWORD, password.getPassword() == null ? null : new String(password.getPassword()));
    // Only this package's handler can supply the user, language and pool flag; with any other
    // handler, _user keeps its previous value and those two keys are not written.
    if (_callbackHandler instanceof CallbackHandler)
    {
      CallbackHandler handler = (CallbackHandler) _callbackHandler;
      _user = handler.getUser();
      state.put(LANGUAGE, handler.getLanguage());
      state.put(ISPOOL, Boolean.valueOf(handler.isPool()));
    }
  }

  /**
   * Opens a connection to SAP for the user.
   *
   * @param ticketUserName the alias user of a ticket logon, or null
   * @throws LoginException if the logon fails (CredentialExpiredException for an expired password)
   */
  protected Connection createClient(String clientNum, String userName, String ticketOrPassword, String language,
                                    String host, String sysNum, String ticketUserName) throws LoginException
  {
    try
    {
      Connection connection = _user.newConnection();
      connection.openCustomConnection(clientNum, userName, ticketOrPassword, language, host, sysNum, 0, ticketUserName);
      return connection;
    }
    catch (PasswordExpiredException e)
    {
      // An expired password is kept apart from other failures, so the caller can distinguish it
      // from a bad logon.
      throw new CredentialExpiredException(e.getMessage());
    }
    catch (Exception e)
    {
      // Every other failure is logged here with its stack trace, since FailedLoginException passes
      // on only the message.
      _log.error(e.getMessage(), e);
      throw new FailedLoginException(e.getMessage());
    }
  }

  public Map<String, ?> getSharedState()
  {
    return _sharedState;
  }

  public Map<String, ?> getOptions()
  {
    return _options;
  }

  public Subject getSubject()
  {
    return _subject;
  }

  protected void setSubjectConnection(Connection connection)
  {
    // A null connection is ignored, so nothing is added to the private credentials.
    if (connection != null)
    {
      _subject.getPrivateCredentials().add(connection);
    }
  }

  protected void setSubjectUsername(String userName)
  {
    // The principals form a set and UserPrincipal compares by name, so adding the same name twice
    // keeps it once.
    _subject.getPrincipals().add(new UserPrincipal(userName));
  }

  protected String getSubjectUsername()
  {
    // Returns the first UserPrincipal the set yields, or null when none was added; with several
    // names, the choice follows the set's iteration order.
    Iterator<UserPrincipal> i = _subject.getPrincipals(UserPrincipal.class).iterator();
    return i.hasNext() ? i.next().getName() : null;
  }

  public String getLanguage()
  {
    return _language;
  }

  public void setLanguage(String language)
  {
    _language = language;
  }

  public boolean isPool()
  {
    return _isPool != null && _isPool.booleanValue();
  }

  public void setIsPool(Boolean isPool)
  {
    _isPool = isPool;
  }

  public String getClientNum()
  {
    return _clientNum;
  }

  public void setClientNum(String clientNum)
  {
    _clientNum = clientNum;
  }

  public String getHost()
  {
    return _host;
  }

  public void setHost(String host)
  {
    _host = host;
  }

  public String getSysNum()
  {
    return _sysNum;
  }

  public void setSysNum(String sysNum)
  {
    _sysNum = sysNum;
  }
}
