/*
 * Builds a removal request that deletes remote objects for a whole user, by object type, by a
 * single object ID, or for a set of objects. The constructor chosen decides the mode: the two
 * without an ID or type set _deleteAll, and the others store a type, an ID or a hashtable of
 * objects. setParameters sets the remove flag and fills range tables. When objects must be found
 * by GUID, it first runs a RemoteObjectGetBAPI for the same user and type and searches that
 * lookup's result rows.
 */
package com.pelrolio.sap.bapi;

import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO.Structure;
import com.pelrolio.sap.jco.JCO.Table;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

public class RemoteObjectDeleteBAPI<T extends SAPObject> extends RemoteUserDeleteBAPI
{
	protected String _objectID = null;
	protected String _objectType = null;
	/**
	 * Only each value's getID() result is sent or searched; the keys serve only to fetch the
	 * values.
	 */
	protected Hashtable<String, T> _objectIDs = null;
	protected boolean _deleteAll = false;

	public RemoteObjectDeleteBAPI( User user, GregorianCalendar dateTime ) throws Exception
	{
		super( user, dateTime );
		_deleteAll = true;
	}

	public RemoteObjectDeleteBAPI( String backend, User user, GregorianCalendar dateTime ) throws Exception
	{
		super( backend, user, dateTime );
		_deleteAll = true;
	}

	public RemoteObjectDeleteBAPI( String backend, User user, GregorianCalendar dateTime, String objectType ) throws Exception
	{
		super( backend, user, dateTime );
		_objectType = objectType;
	}

	public RemoteObjectDeleteBAPI( String backend, User user, GregorianCalendar dateTime, String objectID, String objectType ) throws Exception
	{
		super( backend, user, dateTime );
		_objectID = objectID;
		_objectType = objectType;
	}

	public RemoteObjectDeleteBAPI( User user, GregorianCalendar dateTime, String objectID, String objectType ) throws Exception
	{
		super( user, dateTime );
		_objectID = objectID;
		_objectType = objectType;
	}

	public RemoteObjectDeleteBAPI( String backend, User user, GregorianCalendar dateTime, Hashtable<String, T> objectIDs, String objectType ) throws Exception
	{
		super( backend, user, dateTime );
		_objectIDs = objectIDs;
		_objectType = objectType;
	}

	public RemoteObjectDeleteBAPI( User user, GregorianCalendar dateTime, Hashtable<String, T> objectIDs, String objectType ) throws Exception
	{
		super( user, dateTime );
		_objectIDs = objectIDs;
		_objectType = objectType;
	}

	public void setParameters( SAPObject obj ) throws Exception
	{
		_log.entry();

		setCommonParameters( obj );

		Structure struct = _imports.getStructure( "IS_DATA_REMOVAL_DEMAND" );
		setValue( struct, "REMOVE_OBJECT", "X" );

		// Branches are tried in order and the first match wins. Delete-all sends only the user
		// GUID. Objects plus a non-empty type send their IDs as keys together with the type and
		// user. Objects without a type are resolved to GUIDs. A type without an ID selects every
		// object of that type for the user. A single ID is resolved to its GUID.
		if( _deleteAll )
			setUserGUIDParameters();
		else if( _objectIDs != null
				 && _objectIDs.size() > 0
				 && _objectType != null
				 && !_objectType.equals( "" ) )
		{
			Enumeration<String> keys = _objectIDs.keys();
			while( keys.hasMoreElements() )
			{
				SAPObject o = _objectIDs.get( keys.nextElement() );
				String id = o.getID();
				// Objects with no ID are skipped, but the type and user rows below are still
				// appended even if every object was skipped.
				if( id == null
					|| id.equals( "" ) )
					continue;

				Table tbl = _tables.getTable( "IT_OBJECT_KEY_RA" );
				tbl.appendRow();
				tbl.setRow( tbl.getNumRows() - 1 );
				setValue( tbl, "LOW", id );
			}
			Table tbl = _tables.getTable( "IT_OBJECT_TYPE_RA" );
			tbl.appendRow();
			setValue( tbl, "LOW", _objectType );

			Table guidTbl = _tables.getTable( "IT_USER_GUID_RA" );
			guidTbl.appendRow();
			setValue( guidTbl, "LOW", _user.getUserGUID() );

		}
		else if( _objectIDs != null
			&& _objectIDs.size() > 0 )
		{
			// Every GUID matching each ID is sent, not just the first one; see
			// setMultipleObjectGUIDParametersByIDs.
			setMultipleObjectGUIDParametersByIDs( _objectIDs, lookupAllObjectGUIDS() );
		}
		else if( _objectType != null
				 && _objectID == null )
		{
			Table tbl;
			tbl = _tables.getTable( "IT_OBJECT_TYPE_RA" );
			tbl.appendRow();
			setValue( tbl, "LOW", _objectType );

			Table guidTbl = _tables.getTable( "IT_USER_GUID_RA" );
			guidTbl.appendRow();
			setValue( guidTbl, "LOW", _user.getUserGUID() );
		}
		else if( _objectID != null )
		{
			// Only the first matching GUID is used; if no lookup row matches, no GUID range row is
			// added.
			setObjectGUIDParametersByID( _objectID, lookupAllObjectGUIDS() );
		}
		else if( _objectIDs != null
				 && _objectIDs.size() > 0 )
		{
			setObjectGUIDParametersByIDs( _objectIDs, lookupAllObjectGUIDS() );
		}

		_log.exit();
	}

	protected void setUserGUIDParameters() throws Exception
	{
		_log.entry();
		Table tbl = _tables.getTable( "IT_USER_GUID_RA" );
		tbl.appendRow();
		tbl.setRow( tbl.getNumRows() - 1 );
		setValue( tbl, "LOW", _user.getUserGUID() );
		_log.exit();
	}

	public void setObjectGUIDParametersByID( String objectID, RemoteObjectGetBAPI bapi ) throws Exception
	{
		if( objectID == null ) return;
		// searchObjectGUID removes the matched row from the lookup results, so the same lookup
		// object will not return that GUID again.
		String remoteObjectGUID = bapi.searchObjectGUID( objectID );
		if( remoteObjectGUID != null )
		{
			Table tbl = _tables.getTable( "IT_OBJECT_GUID_RA" );
			tbl.appendRow();
			tbl.setRow( tbl.getNumRows() - 1 );
			setValue( tbl, "LOW", remoteObjectGUID );
		}
	}

	public void setObjectGUIDParametersByType( String thisObjectType, RemoteObjectGetBAPI bapi ) throws Exception
	{
		_log.entry();
		if( thisObjectType == null ) return;
		// Reads the lookup's result table directly and keeps only rows whose user GUID and type
		// both match; the lookup must already have run processResults, or getObjects returns null.
		Table _remoteObjecttables = bapi.getObjects();
		for( int i = 0; i < _remoteObjecttables.getNumRows(); i++ )
		{
			_remoteObjecttables.setRow( i );
			String userGUID = _remoteObjecttables.getString( "USER_GUID" );
			String objectType = _remoteObjecttables.getString( "OBJECT_TYPE" );
			String thisUserGUID = _user.getUserGUID();
			if( userGUID.equals( thisUserGUID )
				&& objectType.equals( thisObjectType ) )
			{
				String remoteObjectGUID = _remoteObjecttables.getString( "OBJECT_GUID" );
				_log.debug( "remoteObjectGUID=" + remoteObjectGUID );

				Table tbl = _tables.getTable( "IT_OBJECT_GUID_RA" );
				tbl.appendRow();
				tbl.setRow( tbl.getNumRows() - 1 );
				setValue( tbl, "LOW", remoteObjectGUID );
			}
		}
	}

	/**
	 * Looks up one GUID per object. Because searchObjectGUID removes each matched row, two objects
	 * with the same ID get two different GUIDs when the lookup has two matching rows.
	 */
	public void setObjectGUIDParametersByIDs( Hashtable<String, T> objectIDs, RemoteObjectGetBAPI bapi ) throws Exception
	{
		if( objectIDs == null ) return;
		Enumeration<String> keys = objectIDs.keys();
		while( keys.hasMoreElements() )
		{
			SAPObject object = objectIDs.get( keys.nextElement() );
			String id = object.getID();
			String remoteObjectGUID = bapi.searchObjectGUID( id );
			if( remoteObjectGUID != null )
			{
				Table tbl = _tables.getTable( "IT_OBJECT_GUID_RA" );
				tbl.appendRow();
				tbl.setRow( tbl.getNumRows() - 1 );
				setValue( tbl, "LOW", remoteObjectGUID );
			}
		}
	}

	/**
	 * Collects every matching GUID for each object ID. Example: IDs A and B that match 2 and 0
	 * lookup rows add two GUID rows and then one user GUID row; if nothing matches, neither table
	 * gets a row.
	 */
	public void setMultipleObjectGUIDParametersByIDs( Hashtable<String, T> objectIDs, RemoteObjectGetBAPI bapi ) throws Exception
	{
		_log.entry();
		if( objectIDs == null ) return;
		boolean needsUser = false;
		Enumeration<String> keys = objectIDs.keys();
		while( keys.hasMoreElements() )
		{
			SAPObject object = objectIDs.get( keys.nextElement() );
			String id = object.getID();
			ArrayList<String> list = bapi.searchMultipleObjectGUIDs( id );
			for( String remoteObjectGUID : list )
			{
				if( remoteObjectGUID != null )
				{
					Table tbl = _tables.getTable( "IT_OBJECT_GUID_RA" );
					tbl.appendRow();
					tbl.setRow( tbl.getNumRows() - 1 );
					setValue( tbl, "LOW", remoteObjectGUID );
					needsUser = true;
				}
			}
		}
		if( needsUser ) setUserGUIDParameters();
		_log.exit();
	}

	public ArrayList<SAPObject> processResults() throws Exception
	{
		return null;
	}

	/**
	 * Uses the (User, GregorianCalendar, String) constructor, which passes a null object ID, so
	 * the lookup is filtered only by this user, server and _objectType. processResults is called
	 * here so the search methods have their tables.
	 */
	public RemoteObjectGetBAPI lookupAllObjectGUIDS() throws Exception
	{
		RemoteObjectGetBAPI bapi = ( RemoteObjectGetBAPI )BAPIFactory.create( "RemoteObjectGetBAPI",
			   new Class[] { User.class, GregorianCalendar.class, String.class },
					new Object[] { _user, new GregorianCalendar(), _objectType } );
		bapi.run();
		bapi.processResults();
		return bapi;
	}
}
