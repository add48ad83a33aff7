package com.pelrolio.sap.exception;

import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.sap.Ex12nManager;

/**
 * A Thrown exception when the desired property is not found. 
 */
public class PropertyNotFoundException extends BusinessLogicException {

	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = -5115682704033236886L;
	/**
	 * Instantiates a new property not found exception.
	 */
	public PropertyNotFoundException() {
		// Uses the localized PROPERTY_NOTFOUND text with no arguments.
		this(Ex12nManager.getMessage("PROPERTY_NOTFOUND"));
	}
	
	/**
	 * Instantiates a new property not found exception.
	 *
	 * @param messageText the message text
	 */
	public PropertyNotFoundException(String messageText) {
		// The message text is passed through unchanged.
		super(messageText);
	}

}
