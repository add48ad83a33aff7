/*
 * Server variant for running outside a live host: it registers itself as the static server, builds
 * TestUser instances, reads INI files through ini4j, and supplies a service user built from the
 * TEST_LOGON section of JavaBE.ini. createTestUser records the password under the upper-cased name
 * and adds the user to the server. getServiceUser calls createTestUser once and caches the result.
 * getProperty turns any lookup failure into an empty string, so missing INI keys reach the user as
 * "".
 */
package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.BusinessLogicException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.ini4j.Ini;
import org.ini4j.InvalidFileFormatException;

public class TestServer extends Server implements TestableServer
{
	protected User _serviceUser = null;
	
	/**
	 * Both constructors register this instance through Server.staticSapServ.
	 */
	public TestServer() throws Exception
	{
		Server.staticSapServ(this);
	}
	
	public TestServer(boolean debug, int nativeBackEnd) throws Exception
	{
		Server.staticSapServ(this);
	}
	
	/**
	 * Builds the user against the host of the registered server. An AgentryException or
	 * IOException is logged, and the method then returns null.
	 */
	public TestUser createTestUser(String name, String pw)
	{
		_log.entry(name);
		try
		{
			_idMap.put(name.toUpperCase(), pw);
			TestUser u = new TestUser(Server.getSAPServer().getHost(), name, pw, this);
			addUser(u);
			return u;
		}
		catch (AgentryException e)
		{
			String msg = e.getMessage();
			_log.error("com.pelrolio.sap.TestServer::createUser caught IOException - {}", msg);
		}
		catch (IOException e)
		{
			String msg = e.getMessage();
			_log.error("com.pelrolio.sap.TestServer::createUser caught IOException - {}", msg);
		}
		return null;
	}
	
    public User createUser(String name, String pw)
	{
		return createTestUser(name, pw);
	}
	
	@Override
    protected void setAppName()
    {
		_appName = Server.getAppName();
    }
	
	/**
	 * A failure while constructing the user is logged at fatal level and not rethrown.
	 */
	public User createUser(String userID)
	{
		_log.entry(userID);
        User u = null;
		try
		{
			u = new TestUser(userID, this);
			_log.debug("done");
		}
		catch(Exception e)
		{
			_log.fatal(e.getMessage(), e);
		}
		addUser(u);
		return _log.exit(u);
	}
	
	public void log(String debugString)
	{
		System.out.println(debugString);
	}
	
	public void loadIniProperties(String fileName) throws AgentryException
	{
		_configMgr.addSections( getIni(fileName) );
	}
	
	/**
	 * Parses the file through a UnicodeReader. A missing file becomes a BusinessLogicException
	 * that names its canonical path. Any other Throwable, errors included, becomes an
	 * AgentryException.
	 */
	public Ini getIni(String fileName) throws AgentryException
	{
		_log.entry();
		String f = "";
		String encoding="";
		FileInputStream fis = null;
		UnicodeReader ureader = null;
		Ini ini = null;
		try
		{
			File file = new File(fileName);
			f = file.getCanonicalPath();
			fis = new FileInputStream(file);
			ureader = new UnicodeReader(fis);
			ini = new Ini(ureader);
		}
		catch (FileNotFoundException e)
		{
			throw new BusinessLogicException("Cannot find INI file: " + f);
		}
		catch (InvalidFileFormatException e)
		{
			throw new BusinessLogicException("Invalid Encoding for INI file: " + f + " (" + encoding + ")");
		}		
		// If any other exception is thrown, just throw it as an agentryexception
		catch (Throwable e)
		{
			_log.error(e.getMessage(), e);
			String className = e.getClass().getName();
			// A NoClassDefFoundError at this point means the ini4j classes could not be loaded, so
			// the message says so directly.
			if(className.equalsIgnoreCase("java.lang.NoClassDefFoundError"))
			{
				throw new AgentryException("Error: can't load Ini4j classes to read " + fileName);	
			}
			String msg = className + ": " + e.getMessage();
			if(e.getMessage() == null)
			{
				throw new AgentryException("Caught exception: " + className + " attempting to load " + fileName);
			}
			throw new AgentryException(msg);
		}
		finally
		{
			// Runs on success and on failure alike, closing the byte stream and then the reader
			// built on it.
			safeClose(fis);
			safeClose(ureader);
		}
		return ini;
	}

	public String getProperty(String section, String key, String file)
	{		
		String value = "";
		try {
			value = this.getConfigManager().getIniPropertyValue(section, key, file);
		} catch (Exception e) {
			value = "";
		}
		return value;		
	}
	
	/**
	 * The user is built on the first call only; later calls return the cached instance.
	 */
	@Override
	public User getServiceUser() throws Exception
	{
		_log.entry();
		if(_serviceUser == null)
		{
			String fileName = "JavaBE.ini";
			String id, pw, guid, serialNumber;
			id = getProperty("TEST_LOGON", "UID", fileName);
			pw = getProperty("TEST_LOGON", "UPASSWORD", fileName);
			guid = getProperty("TEST_LOGON", "UGUID", fileName);
			serialNumber = getProperty("TEST_LOGON", "SERVERSERIALNUM", fileName);
			
			_serviceUser = createTestUser(id,pw);
			_serviceUser.setUserGUID(guid);
			_serviceUser.setServerSerialNumber(serialNumber);
			_serviceUser.initSession();
		}
		_log.info("serviceuser created");
		return _serviceUser;		
	}
	
	@Override
	public File findConfigurationFile(String fileName)
	{
		File f = new File(fileName);
		return f;
	}
}
