package com.pelrolio.sap.exception;

import com.pelrolio.sap.Ex12nManager;

/**
 * The Class GUIDNotFoundException.
 */
public class GUIDNotFoundException extends SAPException {
	
	/**
	 * Instantiates a new GUID not found exception.
	 *
	 * @param guid the guid
	 * @param tableName the table name
	 */
	public GUIDNotFoundException(String guid, String tableName) {
		// The message is built in a static helper because the super call must be the first
		// statement.
		super(getMessage(guid, tableName));
	}
	
	/**
	 * Gets the message.
	 *
	 * @param guid the guid
	 * @param tableName the table name
	 * @return the message
	 */
	private static String getMessage(String guid, String tableName) {
		// The GUID_NOTFOUND arguments are passed in the order guid, then table name.
		return Ex12nManager.getMessage("GUID_NOTFOUND", new Object[]{guid,tableName});
	}
	private static final long serialVersionUID = 1L;
}
