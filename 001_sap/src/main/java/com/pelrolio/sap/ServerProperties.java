package com.pelrolio.sap;

import com.pelrolio.sap.logging.LogManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Encapsulates the settings specific to an instance of the Ex12n server adapter,
 * loaded from a settings file.
 */
public class ServerProperties extends Properties {

	private static final long serialVersionUID = 1L;
	
	/** The _server name. */
	protected String _serverName;
	
	/** The _sap server. */
	protected Server _sapServer;

	/** The _settings filename. */
	protected String _settingsFilename;
	
	protected static final com.pelrolio.sap.logging.Logger _log = LogManager.getLogger(ServerProperties.class.getName());

	/**
	 * Instantiates a new server properties.
	 *
	 * @param settingsFilename 
	 * @param sapServer 
	 */
	ServerProperties (String settingsFilename, Server sapServer) {

		_log.entry();
		_sapServer = sapServer;
		
		_settingsFilename = settingsFilename;
		
		FileInputStream settingsInStream = null;
		
		try {
			// A missing or unreadable file is only logged, which leaves the properties empty and
			// the server name null.
			settingsInStream = new FileInputStream (_settingsFilename);
			load ( settingsInStream );
			// Runs only after load has succeeded.
			setServer();
		}
		catch ( FileNotFoundException fnfe ) {
			_log.error( "File Not Found: " + settingsFilename );
			_log.error(fnfe.getMessage(), fnfe);				
		}
		catch (IOException ioe) {
			_log.error( "IO Exception: " + settingsFilename );
			_log.error(ioe.getMessage(), ioe);
		}
		finally {				
			// settingsInStream is still null here when the file could not be opened.
			Server.safeClose(settingsInStream);				
			_log.exit();
		}
	}// end 


	/**
	 * Sets the server name from the "server" property.
	 */
	private void setServer() {
		// null when the file has no "server" key.
		String value = getProperty( "server" );
		_serverName = value;
	}// end setServer()

	/**
	 * Server.
	 *
	 * @return   the string
	 */
	String server() { 
		return ( _serverName ); 
	}// end server()
}// end class ServerProperties
