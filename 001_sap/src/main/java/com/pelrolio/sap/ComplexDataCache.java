package com.pelrolio.sap;

/**
 * Values of SAP data shared by all users.
 */
public class ComplexDataCache
{
	/** User status (User.checkUserIDStatus) of a user whose password has expired */
	protected static final int SAP_USER_STATUS_PASSWORD_EXPIRED = 2;

	public static int getSAP_USER_STATUS_PASSWORD_EXPIRED()
	{
		return SAP_USER_STATUS_PASSWORD_EXPIRED;
	}
}
