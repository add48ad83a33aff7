package com.pelrolio.sap.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.Server;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Push BAPI of the transaction statuses: fetches the open statuses of the users the push notifications name,
 * each addressed to its user (USER_GUID of the status row).
 */
public class TransStatusPushBAPI extends TransStatusFetchBAPI
{
	protected Hashtable<String, String> _userGUIDs;

	public TransStatusPushBAPI(User user, Hashtable<String, String> userGUIDs) throws AgentryException
	{
		super(user, ConversionUtility.getInvalidTimestamp());
		_userGUIDs = userGUIDs;
	}

	/**
	 * Sets the common parameters and one user GUID range row per user to push to.
	 */
	@Override
	public void setParameters(SAPObject obj) throws Exception
	{
		setCommonParameters(obj);
		for (String guid : _userGUIDs.keySet())
		{
			setFilterRange("IT_USER_GUID_RA", "I", "EQ", guid, "");
		}
	}

	/**
	 * The open transaction statuses, each with the user it is pushed to.
	 */
	@Override
	public ArrayList<? extends SAPObject> processResults() throws Exception
	{
		ArrayList<? extends SAPObject> statuses = super.processResults();
		JCO.Table tbl = _tables.getTable("ET_TRANS_STATUS");
		for (SAPObject status : statuses)
		{
			for (int i = 0; i < tbl.getNumRows(); i++)
			{
				tbl.setRow(i);
				User u = Server.getSAPServer().getLoggedInUserByGUID(tbl.getString("USER_GUID"));
				if (u != null && tbl.getString("TRANSACTION_GUID").equals(status.getID()))
				{
					status.setUserID(u.getName());
				}
			}
		}
		return statuses;
	}
}
