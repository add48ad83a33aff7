package com.pelrolio.sap.auth;

import com.pelrolio.sap.jco.Connection;

import javax.security.auth.login.LoginException;

/**
 * Login module of the logon method USER_AUTH: opens the user's connection with the name and password
 * the callback handler supplies.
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
    _loginSucceeded = false;
    doCallbacks();
    _userName = (String) getSharedState().get(NAME);
    String password = (String) getSharedState().get(PASSWORD);
    setLanguage((String) getSharedState().get(LANGUAGE));
    setClientNum((String) getOptions().get("CLIENT_NUM"));
    setHost((String) getOptions().get("HOST"));
    setSysNum((String) getOptions().get("SYS_NUM"));

    _connection = createClient(getClientNum(), _userName, password, getLanguage(), getHost(), getSysNum(), null);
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
      getSubject().getPrivateCredentials().remove(_connection);
      _connection = null;
    }
    return true;
  }
}
