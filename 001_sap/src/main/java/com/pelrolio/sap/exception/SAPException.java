package com.pelrolio.sap.exception;

/**
 * An error reported by SAP (JCo): the error key (e.g. JCO_ERROR_LOGON_FAILURE) and the SAP message.
 */
public class SAPException extends Exception
{
	private static final long serialVersionUID = 1L;

	protected String _errorKey;
	protected String _errorMessage;

	public SAPException(String message)
	{
		this("", message);
	}

	public SAPException(String key, String message)
	{
		super(message);
		_errorKey = key;
		_errorMessage = message;
	}

	public String getErrorKey()
	{
		return _errorKey;
	}

	public String getErrorMessage()
	{
		return _errorMessage;
	}
}
