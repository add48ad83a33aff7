package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;

import java.rmi.RemoteException;

/**
 * The server's own user: the service user and the push user. It is not one of the logged-in users.
 */
public class BackEndUser extends User
{
  public BackEndUser(String uid, Server server)
  {
    super(uid, server);
  }

  /**
   * Switches the user to the language: its connection is opened again in that language.
   */
  public void changeLanguage(String lang) throws RemoteException, AgentryException
  {
    if (lang.equalsIgnoreCase(getClientDeviceLanguage()))
    {
      return;
    }
    _language = lang;
    if (_connection != null)
    {
      _connection.closeConnection();
      _connection = null;
    }
    initSession();
  }
}
