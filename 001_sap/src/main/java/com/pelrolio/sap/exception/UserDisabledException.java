package com.pelrolio.sap.exception;

import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.sap.Ex12nManager;

/**
 * A Thrown exception when the profile-desired user is disabled in the profile. 
 */
public class UserDisabledException extends BusinessLogicException {

	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	/** Name of the configuration file named in the message. */
	protected static String INIFILE = "JavaBE.ini";
	/**
	 * Instantiates a new user disabled exception.
	 *
	 * @param userType Type of disable user
	 */
	public UserDisabledException(String userType) {
		// The message is built in a static helper because the super call must be the first
		// statement.
		super(getMessage(userType));
	}
	
	/**
	 * Gets the message.
	 *
	 * @param userType Get the message for user type
	 * @return the message
	 */
	private static String getMessage(String userType) {
		
		// The arguments are the user type, then the INIFILE name. INIFILE is not final, so a
		// change to it alters every later message.
		return Ex12nManager.getMessage("IS_DISABLED", new Object[] {userType, INIFILE});
	}
		

}
