// Stand-in for SAP JCo 3 (com.sap.conn.jco): only the API the project calls.
package com.sap.conn.jco;

/** A copy of a destination with its own logon data. */
public interface JCoCustomDestination extends JCoDestination
{
  UserData getUserLogonData();

  interface UserData
  {
    void setUser(String user);
    void setPassword(String password);
    void setLanguage(String language);
    void setClient(String client);
    void setAliasUser(String aliasUser);
    void setSSOTicket(String ticket);
  }
}
