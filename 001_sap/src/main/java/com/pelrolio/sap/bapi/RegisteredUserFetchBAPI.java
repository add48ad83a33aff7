/*
 * Fetches the list of registered client users. setParameters sends only the common parameters, and
 * processResults keeps the ET_CLIENT_REG_LIST table. getUsers turns each row into a User bound to
 * Server.getSAPServer(), with its GUID and email set. processResults must run before getUsers,
 * since _users stays null until then.
 */
package com.pelrolio.sap.bapi;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.Server;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO.Table;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class RegisteredUserFetchBAPI extends BAPI
{
	protected Table _users = null;

	public RegisteredUserFetchBAPI( User user, GregorianCalendar dateTime ) throws Exception
	{
		super( user, dateTime );
		_user = user;
	}

	public void setParameters( SAPObject obj ) throws Exception
	{
		setCommonParameters( obj );
	}

	public ArrayList<SAPObject> processResults() throws Exception
	{
		_users = _tables.getTable( "ET_CLIENT_REG_LIST" );
		return null;
	}

	public ArrayList<User> getUsers() throws Exception
	{
		ArrayList<User> users = new ArrayList<User>();
		for( int i = 0; i < _users.getNumRows(); i++ )
		{
			_users.setRow( i );
			String userGUID = _users.getString( "USER_GUID" );
			String userID = _users.getString( "SAP_USERID" );
			String email = _users.getString( "SMTP_ADDR" );
			User user = new User( userID, Server.getSAPServer() );
			user.setUserGUID( userGUID );
			user.setEmail( email );
			users.add (user );
		}
		return users;
	}
}
