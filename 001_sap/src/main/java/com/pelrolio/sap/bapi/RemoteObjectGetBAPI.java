/*
 * Builds a parameterised remote call and reads back its result tables. setParameters puts one row
 * each into range tables for the user GUID and the server serial number, and adds rows for object
 * type and object key only when those are non-null. processResults then captures the
 * ET_USER_OBJECT and ET_USER tables, so it must run before getUserInfo or either search. The
 * searches scan the captured object table for rows that match the current user, the optional type
 * and a sought key.
 */
package com.pelrolio.sap.bapi;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO.Table;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class RemoteObjectGetBAPI extends BAPI
{
    /**
     * Filled by processResults and null until then, so any lookup called earlier fails on a null
     * table.
     */
    protected Table _objects = null;
    protected Table _users = null;
    /**
     * Optional filters; null skips the related range table, and a null type also lets the searches
     * accept any OBJECT_TYPE.
     */
    protected String _objectID = null;
    protected String _objectType = null;

    public RemoteObjectGetBAPI( User user, GregorianCalendar dateTime, String objectID, String objectType ) throws Exception
    {
        super( user, dateTime );
        _objectID = objectID;
        _objectType = objectType;
    }

    public RemoteObjectGetBAPI( String backend, User user, GregorianCalendar dateTime, String objectID, String objectType ) throws Exception
    {
        super( backend, user, dateTime );
        _objectID = objectID;
        _objectType = objectType;
    }

    public RemoteObjectGetBAPI( User user, GregorianCalendar dateTime, String objectType ) throws Exception
    {
        // Passes a null object ID, so setParameters fills only the user, server and type ranges.
        this( user, dateTime, null, objectType );
    }

    public RemoteObjectGetBAPI( String backend, User user, GregorianCalendar dateTime, String objectType ) throws Exception
    {
        this( backend, user, dateTime, null, objectType );
    }

    public void setParameters( SAPObject obj ) throws Exception
    {
        _log.entry();
        setCommonParameters( obj );
        setUserParameters();
        setServerParameters();
        // The type and key ranges are skipped when null, so the call is not narrowed by those
        // fields.
        if( _objectType != null ) setObjectTypeParameters();
        if( _objectID != null ) setObjectIDParameters();
        _log.exit();
    }

    protected void setUserParameters() throws Exception
    {
        Table userRange = _tables.getTable( "IT_USER_GUID_RA" );
        // appendRow, then setRow to the last index, so setValue writes into the new row; for an
        // empty table this is row 0. Only LOW is set.
        userRange.appendRow();
        userRange.setRow( userRange.getNumRows() - 1 );
        setValue( userRange, "LOW", _user.getUserGUID() );
    }

    protected void setServerParameters() throws Exception
    {
        Table serverRange = _tables.getTable( "IT_SERVER_ID_RA" );
        serverRange.appendRow();
        serverRange.setRow( serverRange.getNumRows() - 1 );
        setValue( serverRange, "LOW", _user.getServerSerialNumber() );
    }

    protected void setObjectTypeParameters() throws Exception
    {
        Table objectTypeRange = _tables.getTable( "IT_OBJECT_TYPE_RA" );
        objectTypeRange.appendRow();
        objectTypeRange.setRow( objectTypeRange.getNumRows() - 1);
        setValue( objectTypeRange, "LOW", _objectType );
    }

    protected void setObjectIDParameters() throws Exception
    {
        Table objectIDRange = _tables.getTable( "IT_OBJECT_KEY_RA" );
        objectIDRange.appendRow();
        objectIDRange.setRow( objectIDRange.getNumRows() - 1 );
        setValue( objectIDRange, "LOW", _objectID );
    }

    public ArrayList<SAPObject> processResults() throws Exception
    {
        _objects = _tables.getTable( "ET_USER_OBJECT" );
        _users = _tables.getTable( "ET_USER" );
        // Returns null on purpose: callers read results through getUserInfo and the search
        // methods, not through a list.
        return null;
    }

    public String getUserInfo() throws Exception
    {
        _log.entry();

        String retString = null;
        // Keeps looping after a match, so if several rows carry the current user's GUID the last
        // one wins; no match returns null.
        for( int i = 0; i < _users.getNumRows(); i++ )
        {
            _users.setRow( i );
            String userGUID = _users.getString( "USER_GUID" );
            String thisUserGUID = _user.getUserGUID();
            if( userGUID.equals( thisUserGUID ) )
            {
                String deviceID = _users.getString( "DEVICE_ID" );
                String userID = _users.getString( "DEVICE_USER_ID" );
                String serverID = _users.getString( "SERVER_ID" );

                // Joins the fields with pipes, e.g. device "D1", user "U1", server "7" gives
                // "D1|U1|7".
                retString = deviceID + "|" + userID + "|" + serverID;
                _log.trace( retString );
            }
        }

        return _log.exit( retString );
    }

    public String searchObjectGUID( String seekObjectID )
    {
        _log.entry();

        String objectGUID = null;
        for( int i = 0; i < _objects.getNumRows(); i++ )
        {
            _objects.setRow( i );
            String userGUID = _objects.getString( "USER_GUID" );
            String objectID = _objects.getString( "OBJECT_KEY" );
            String objectType = _objects.getString( "OBJECT_TYPE" );
            String thisUserGUID = _user.getUserGUID();

            if( userGUID.equals( thisUserGUID )
                && ( _objectType == null || objectType.equals( _objectType ) )
                && objectID.equals( seekObjectID ) )
            {
                objectGUID = _objects.getString( "OBJECT_GUID" );
                _log.debug( "objectGUID={}", objectGUID );
                // Removes the returned row, so a second call with the same key finds the next
                // duplicate. The break is required because deletion shifts the indexes of later
                // rows.
                _objects.deleteRow( i );
                break;
            }
        }

        return _log.exit( objectGUID );
    }

    /**
     * Unlike searchObjectGUID, this collects every matching GUID and deletes nothing. It returns
     * an empty list, never null, when no row matches.
     */
    public ArrayList<String> searchMultipleObjectGUIDs( String seekObjectID )
    {
        _log.entry();

        ArrayList<String> objectGUIDs = new ArrayList<String>();
        String objectGUID = null;
        for( int i = 0; i < _objects.getNumRows(); i++ )
        {
            _objects.setRow( i );
            String userGUID = _objects.getString( "USER_GUID" );
            String objectID = _objects.getString( "OBJECT_KEY" );
            String objectType = _objects.getString( "OBJECT_TYPE" );
            String thisUserGUID = _user.getUserGUID();

            if( userGUID.equals( thisUserGUID )
                && ( _objectType == null || objectType.equals( _objectType ) )
                && objectID.equals( seekObjectID ) )
            {
                objectGUID = _objects.getString( "OBJECT_GUID" );
                _log.debug( "objectGUID={}", objectGUID );
                objectGUIDs.add( objectGUID );
            }
        }

        // Logs only the number of matches; the list itself is returned separately.
        _log.exit( objectGUIDs.size() );

        return objectGUIDs;
    }

    public Table getObjects()
    {
        return _objects;
    }

    /**
     * Replaces the table that both searches scan and that searchObjectGUID deletes rows from.
     */
    public void setObjects( Table _objects )
    {
        this._objects = _objects;
    }
}
