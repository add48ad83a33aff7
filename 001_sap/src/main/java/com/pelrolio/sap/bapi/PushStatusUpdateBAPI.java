package com.pelrolio.sap.bapi;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO.Structure;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Sends the client/server confirmation flags for a set of message GUIDs. Nothing is read back, so
 * processResults returns null.
 */
public class PushStatusUpdateBAPI extends BAPI
{
	protected String _assignmentGUID = "";
	protected boolean _setClientReceived = false;
	protected boolean _setServerReceived = false;
	protected ArrayList<String> _guids = new ArrayList<String>();

	public PushStatusUpdateBAPI( User user,
			  ArrayList<String> guids,
							 boolean setClientReceived,
							 boolean setServerReceived ) throws Exception
	{
		// The call time is always the moment of construction; callers cannot pass one in.
		super( user, new GregorianCalendar() );
		_user = user;
		_setClientReceived = setClientReceived;
		_setServerReceived = setServerReceived;
		_guids = guids;
	}

	public PushStatusUpdateBAPI( String backend,
						 User user,
						   ArrayList<String> guids,
						   boolean setClientReceived, 
						   boolean setServerReceived ) throws Exception
	{
		super( backend, user, new GregorianCalendar() );
		_user = user;
		_setClientReceived = setClientReceived;
		_setServerReceived = setServerReceived;
		_guids = guids;
	}


	/*
	*	setParameters()
	*		Set the client/server confirmed flags in the push status
	*		structure and add the message GUID ranges
	* 		@param obj - passed on to the base class
	*/
	public void setParameters( SAPObject obj ) throws Exception
	{
		_log.entry();
		super.setParameters(obj);
		
		Structure status = _imports.getStructure( "IS_PUSH_STATUS" );
		// A false flag leaves the field untouched rather than clearing it.
		if( _setClientReceived )
			setValue( status, "MDW_CLIENT_CONFIRMED", "X" );
		if( _setServerReceived )
			setValue( status, "MDW_SERVER_CONFIRMED", "X" );
		setItemParameters();
		
		_log.exit();
	}

	/*
	 * setItemParameters()
	 *		Add a message GUID range entry for each GUID
	 */
	public void setItemParameters()
	{
		// One include/equals range row per GUID with an empty upper bound. An empty list adds no
		// rows, so no GUID filter is sent.
		for( int i = 0; i < _guids.size(); i++ )
		{
			String guid = _guids.get( i );
			setFilterRange( "IT_MESSAGE_GUID_RA", "I", "EQ", guid, "" );
		}
	}

	/*
	 * setClientError()
	 *		Set the client error flag in the push status structure
	 */
	public void setClientError() throws Exception
	{
		_log.entry();
		Structure status = _imports.getStructure( "IS_PUSH_STATUS" );
		setValue( status, "MDW_CLIENT_ERROR", "X" );
		_log.exit();
	}

	public ArrayList<SAPObject> processResults() throws Exception
	{
		return null;
	}

}
