/*
 * Runs the JAAS two-phase logon for one user. login opens the connection; commit publishes it and
 * the name to the subject only after success; abort and logout close it again.
 */
package com.pelrolio.sap.auth;

import com.pelrolio.agentry.PasswordExpiredException;
import com.pelrolio.sap.jco.Connection;

import javax.security.auth.login.CredentialExpiredException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

/**
 * Login module of the logon method USER_AUTH: opens the user's connection with the name and password
 * the callback handler supplies (JCo3Connection.openConnection, which also checks the user's status).
 */
public class LoginModuleUser extends AbstractLoginModule
{
  protected Connection _connection = null;
  protected String _userName;
  protected boolean _loginSucceeded = false;

  @Override
  public boolean login() throws LoginException
  {
    _log.entry();
    // The flag is reset first, so a failed retry on the same module cannot be committed on the
    // strength of an earlier success.
    _loginSucceeded = false;
    doCallbacks();
    _userName = (String) getSharedState().get(NAME);
    // The module reuses the user's own connection object, so logout closes the connection the user
    // holds.
    _connection = _user.getConnection();
    try
    {
      _connection.openConnection((String) getSharedState().get(PASSWORD));
    }
    catch (PasswordExpiredException e)
    {
      throw new CredentialExpiredException(e.getMessage());
    }
    catch (Exception e)
    {
      throw new FailedLoginException(e.getMessage());
    }
    _loginSucceeded = true;
    return _log.exit(Boolean.valueOf(true));
  }

  @Override
  public boolean commit() throws LoginException
  {
    if (_loginSucceeded)
    {
      setSubjectConnection(_connection);
      setSubjectUsername(_userName);
    }
    return _loginSucceeded;
  }

  @Override
  public boolean abort() throws LoginException
  {
    if (!_loginSucceeded)
    {
      // Returning false tells the LoginContext that this module has nothing to undo.
      return false;
    }
    logout();
    return true;
  }

  @Override
  public boolean logout() throws LoginException
  {
    if (_connection != null)
    {
      _connection.closeConnection();
      // The connection is removed from the subject too, so a closed connection is not left behind
      // as a credential.
      getSubject().getPrivateCredentials().remove(_connection);
      _connection = null;
    }
    return true;
  }
}
