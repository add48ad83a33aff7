/*
 * Test user whose string, number and date properties live in its own TestSessionData instead of a
 * back end. Both constructors link that session data back to this user, because the timestamp
 * placeholders evaluated through eval read properties through it. Writes lower-case their keys,
 * and most typed reads lower-case the key and leave parsing to the session data.
 */
package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.SessionData;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;

public class TestUser extends User implements TestableUser
{
  protected TestSessionData _testSessionData = new TestSessionData();
  boolean _debug = false;

  /**
   * Keeps pw as the password; the name and server go to the superclass.
   */
  public TestUser(String host, String name, String pw, Server SAPServer) throws AgentryException, IOException
  {
    super(name, SAPServer);
    _password = pw;
    _testSessionData.setUser(this);
    log("SAPTestUser::SAPTestUser() 1");
  }

  /**
   * Copies SERVERSERIALNUM from the TEST_LOGON section into server.serialNumber. A lookup failure
   * is only printed.
   */
  public TestUser(String name, Server server)
  {
    super(name, server);
    _testSessionData.setUser(this);
    try
    {
      String serial = server.getPropertyValue("TEST_LOGON", "SERVERSERIALNUM" );
      setString("server.serialNumber", serial);
    }
    catch (Exception e)
    {
      log(e.getMessage() );
    }
}

  public void setName(String name)
  {
  	_name = name;
  }

  public void initUser() throws AgentryException
  {
    log("SAPTestUser::initUser() using iniFile " + ConfigManager.getFilePath("JavaBE.ini"));
    _SAPServer.setHost();
    log("SAPTestUser::initUser - Creating SAPTestUser at host " + _host + "...");
  }

  /**
   * Takes the host from the server and stores the given password.
   */
  public void initUser(String password) throws AgentryException
  {
    log("SAPTestUser::initUser() using iniFile " + ConfigManager.getFilePath("JavaBE.ini"));
    _host =_SAPServer.getHost();
    _password = password;
    log("SAPTestUser::initUser - Creating SAPTestUser at host " + _host + "...");
  }

  public String host()
  {
    return _host;
  }

  public void log(String msg)
  {
    System.out.println(msg);
  }

  public void setString(String key, String val)
  {
  		_testSessionData.setProperty(key.toLowerCase(), val);
  }
  
  public void removeString(String property)
  {
		_testSessionData.remove(property.toLowerCase());
  }

  /**
   * Removes every key that begins with the lower-cased prefix.
   */
  public void removeStrings(String prefix)
	{
		Enumeration<Object> e = _testSessionData.keys();
		while (e.hasMoreElements())
		{
			String propertyName = (String) e.nextElement();
			if (propertyName.startsWith(prefix.toLowerCase()))
			{
				this._testSessionData.remove(propertyName);
			}
		}
	}
  
  /**
   * Tries the key as given, then lower-cased, and returns "" instead of null when neither has a
   * value.
   */
  public String getString(String property)
  {
	  String ret = _testSessionData.getString(property);
	  if (ret == null || ret.length() ==0)
	  {
		  ret =  _testSessionData.getString(property.toLowerCase());
	  }
	  if (ret == null)
	  {
		  ret = "";
	  }
	  return ret;
  }

  public String eval(String expression )
  {
  	return _testSessionData.eval(expression);
  }
  
  public double getDouble(String property)
  {
    double ret = _testSessionData.getDouble(property.toLowerCase());
    return ret;
  }

  public int getInteger(String property)
  {
    int ret = _testSessionData.getInteger(property.toLowerCase());
    return ret;
  }
  
  public float getFloat(String property)
  {
    float ret = _testSessionData.getFloat(property.toLowerCase());
    return ret;
  }
  
  public boolean getBoolean(String property)
  {
    boolean ret = _testSessionData.getBoolean(property.toLowerCase());
    return ret;
  }
  
  public long getLong(String property)
	{
		long ret = _testSessionData.getLong(property.toLowerCase());
		return ret;
	}

  /**
   * Passes the key unchanged, unlike the other typed getters, which lower-case it.
   */
  public Date getTimeAndDate(String property) throws AgentryException
  {
    GregorianCalendar cal = _testSessionData.getTimeAndDate(property);
    return cal.getTime();
  }

  public String getTimeAndDate(String property, String format) throws AgentryException
  {
    String dateStr = _testSessionData.getTimeAndDate(property, format);
    return dateStr;
  }

  /**
   * sd must be a TestSessionData, or the cast throws ClassCastException.
   */
  public void sessionData(SessionData sd)
  {
    _testSessionData = (TestSessionData)sd;
  }
  
  public String getHistoryDateString(String property)
  {
  	String dateStr = _testSessionData.getString(property.toLowerCase());
  	return dateStr;
  }
  
	/**
	 * Loads the class by name and creates it through its no-argument constructor. Any failure is
	 * printed and the manager is skipped, so failures do not propagate to the caller.
	 */
	protected void registerComponentManager(String mgrClassName) throws Exception
	{
		try
		{
			Class<?> c = Class.forName(mgrClassName);
			ComponentManagerI<?> mgr = (ComponentManagerI<?>) c.newInstance();
			// Links the manager to this user before it is stored.
			mgr.setUser(this);
			// maintain a mapping of classname to an instance of the ComponentManager
			_componentMgrs.put(mgrClassName, mgr);
		}
		catch(Exception e)
		{
			log("error registering component manager " + mgrClassName + ". skipping...");
		}
	}
	
	public SessionData getSessionData()
	{
		return _testSessionData;
	}
}
