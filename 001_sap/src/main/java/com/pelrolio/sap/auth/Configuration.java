package com.pelrolio.sap.auth;

import com.pelrolio.sap.ConfigManager;
import com.pelrolio.sap.Server;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;

/**
 * The JAAS configuration of the logon methods. For a logon method (the LoginContext name) the
 * JavaBE.ini section of that name gives the login module (LOGIN_MODULE_CLASS); the module gets the
 * section's keys and the server's SAP connection settings (CLIENT_NUM, HOST, SYS_NUM) as options.
 */
public class Configuration extends javax.security.auth.login.Configuration
{
  public static final String LOGIN_MODULE_CLASS = "LOGIN_MODULE_CLASS";

  protected static final Configuration _instance = new Configuration();

  protected Server _server = null;

  public static Configuration getInstance()
  {
    return _instance;
  }

  /**
   * Called at server start.
   */
  public void init(Server server)
  {
    _server = server;
  }

  /**
   * @return one REQUIRED entry for the logon method, or null if its section names no login module
   */
  @Override
  public AppConfigurationEntry[] getAppConfigurationEntry(String name)
  {
    String section = name.toUpperCase();
    ConfigManager config = _server.getConfigManager();
    String loginModule = config.getPropertyValue(section, LOGIN_MODULE_CLASS);
    if (loginModule.isEmpty())
    {
      return null;
    }
    Map<String, String> options = new HashMap<String, String>(config.getSectionPropertyValues(section));
    options.put("CLIENT_NUM", _server.getClientNum());
    options.put("HOST", _server.getHost());
    options.put("SYS_NUM", _server.getSysNum());
    return new AppConfigurationEntry[] { new AppConfigurationEntry(loginModule,
      AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
  }
}
