package com.pelrolio.sap.auth;

import com.pelrolio.sap.Server;
import com.pelrolio.sap.User;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Supplies the logon data of a user to the login modules: name and password through the standard
 * callbacks, and the user itself, its language and whether a pooled (global logon) connection is used.
 * Named by CALLBACK_HANDLER_CLASS in the logon method's section; created with (Server, User).
 */
public class CallbackHandler implements javax.security.auth.callback.CallbackHandler
{
  protected Server _server;
  protected User _user;

  public CallbackHandler(Server server, User user)
  {
    _server = server;
    _user = user;
  }

  public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException
  {
    for (Callback callback : callbacks)
    {
      if (callback instanceof NameCallback)
      {
        ((NameCallback) callback).setName(_user.getName());
      }
      else if (callback instanceof PasswordCallback)
      {
        String password = _user.getPassword();
        ((PasswordCallback) callback).setPassword(password == null ? null : password.toCharArray());
      }
      else
      {
        throw new UnsupportedCallbackException(callback);
      }
    }
  }

  public User getUser()
  {
    return _user;
  }

  public String getLanguage()
  {
    return _user.getClientDeviceLanguage();
  }

  public boolean isPool()
  {
    return _server.globalLogon();
  }
}
