/*
 * Builds the parameters for a remote object creation call and reads back the created entries.
 * setParameters fills the common fields, the user GUID, an optional session object from the stored
 * ID and type, and the create flag. It then adds a reference row linking a local ID to the object
 * ID. The add methods append further rows to the same IT_SESSION_OBJECT table. processResults
 * wraps each returned session object row in a GUID.
 */
package com.pelrolio.sap.bapi;

import com.pelrolio.sap.GUID;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO.Structure;
import com.pelrolio.sap.jco.JCO.Table;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class RemoteObjectCreateBAPI extends BAPI
{
    protected String _objectID = null;
    /**
     * An empty string means no reference row is written; setReferenceParameters checks for exactly
     * "".
     */
    protected String _localID = "";
    protected String _objectType = null;
    protected Table _objects = null;
    /**
     * Filled by processResults, and the same list instance is returned by both processResults and
     * getObjectGUIDs; each processResults call appends to it.
     */
    protected ArrayList<SAPObject> _objectGUIDs = new ArrayList<SAPObject>();

    public RemoteObjectCreateBAPI( User user, GregorianCalendar dateTime, String objectID, String objectType ) throws Exception
    {
        super( user, dateTime );
        _objectID = objectID;
        _objectType = objectType;

    }

    public RemoteObjectCreateBAPI( String backend, User user, GregorianCalendar dateTime, String objectID, String objectType ) throws Exception
    {
        super( backend, user, dateTime );
        _objectID = objectID;
        _objectType = objectType;

    }

    /**
     * Leaves the object ID and type null, so setParameters adds no session object row unless
     * setObjectID is called first; the add methods can supply rows instead.
     */
    public RemoteObjectCreateBAPI( User user, GregorianCalendar dateTime ) throws Exception
    {
        super( user, dateTime );
    }

    public RemoteObjectCreateBAPI( String backend, User user, GregorianCalendar dateTime ) throws Exception
    {
        super( backend, user, dateTime );
    }

    public void setParameters( SAPObject obj ) throws Exception
    {
        _log.entry();
        setCommonParameters( obj );

        setValue( _imports, "IV_USER_GUID", _user.getUserGUID() );
        // A null ID skips the session object row; when the ID is set, the type is written as
        // stored.
        if( _objectID != null )
        {
            Table tbl = _tables.getTable( "IT_SESSION_OBJECT" );
            tbl.appendRow();
            // Moves the cursor to the just-appended row so the values land on it rather than on an
            // earlier row.
            tbl.setRow( tbl.getNumRows() - 1 );
            setValue( tbl, "OBJECT_TYPE", _objectType );
            setValue( tbl, "OBJECT_KEY", _objectID );
        }

        Structure creationFlags = _imports.getStructure( "IS_DATA_CREATION_DEMAND" );
        setValue( creationFlags, "CREATE_OBJECT", "X" );

        // Runs last and adds a reference row only when a local ID was set, pairing SOURCE_OBJ_KEY
        // (the local ID) with TARGET_OBJ_KEY (the object ID), both under _objectType.
        setReferenceParameters();
		
        _log.exit();
    }

    /**
     * Adds one session object row per hashtable key, all with the same type; the values are not
     * read. Hashtable key order is unspecified, so the row order does not follow insertion order.
     */
    public void addSessionObjects( Hashtable<String, SAPObject> hash, String objectType ) throws Exception
    {
        _log.entry();
        Table tbl = _tables.getTable( "IT_SESSION_OBJECT" );
        Set<String> keys = hash.keySet();
        Iterator<String> i = keys.iterator();
        while( i.hasNext() )
        {
            String objectID = i.next();
            tbl.appendRow();
            tbl.setRow( tbl.getNumRows() - 1 );
            setValue( tbl, "OBJECT_TYPE", objectType );
            setValue( tbl, "OBJECT_KEY", objectID );
        }
        _log.exit();
    }

    /**
     * Like addSessionObjects, but each value's getID() is also written into ATTR_VALUE_1, so each
     * row relates its key to another object's ID.
     */
    public void addRelationalSessionObjects( Hashtable<String, SAPObject> hash, String objectType ) throws Exception
    {
        _log.entry();
        Table tbl = _tables.getTable( "IT_SESSION_OBJECT" );
        Set<String> keys = hash.keySet();
        Iterator<String> i = keys.iterator();
        while( i.hasNext() )
        {
            String objectID = i.next();
            SAPObject obj = hash.get( objectID );
            tbl.appendRow();
            tbl.setRow( tbl.getNumRows() - 1 );
            setValue( tbl, "OBJECT_TYPE", objectType );
            setValue( tbl, "OBJECT_KEY", objectID );
            setValue( tbl, "ATTR_VALUE_1", obj.getID() );
        }
        _log.exit();
    }

    public void addSessionObject( String objectID, String objectType ) throws Exception
    {
        _log.entry();
        Table tbl = _tables.getTable( "IT_SESSION_OBJECT" );
        tbl.appendRow();
        setValue( tbl, "OBJECT_TYPE", objectType );
        setValue( tbl, "OBJECT_KEY", objectID );
        _log.exit();
    }

    public void setReferenceParameters() throws Exception
    {
        _log.entry();
        if( _localID.equals( "" ) )
            return;
        Table tbl = _tables.getTable( "IT_SESSION_REFERENCE" );
        tbl.appendRow();
        tbl.setRow( tbl.getNumRows() - 1 );
        setValue( tbl, "OBJECT_TYPE", _objectType );
        setValue( tbl, "SOURCE_OBJ_KEY", _localID );
        setValue( tbl, "TARGET_OBJ_KEY", _objectID );
        _log.exit();
    }

    /**
     * Example: three rows in ET_SESSION_OBJECT yield three GUID objects, each filled from the row
     * the cursor is on at that step; GUID.setProperties also receives this BAPI.
     */
    public ArrayList<SAPObject> processResults() throws Exception
    {
        _objects = _tables.getTable( "ET_SESSION_OBJECT" );
        int numRows = _objects.getNumRows();
        for( int i = 0; i  < numRows; i++ )
        {
            _objects.setRow( i );
            GUID objectGUID = new GUID();
            objectGUID.setProperties( _objects, this );
            _objectGUIDs.add( objectGUID );
        }
        return _objectGUIDs;
    }

    public String getObjectID()
    {
        return _objectID;
    }

    public void setObjectID( String _objectid )
    {
        _objectID = _objectid;
    }

    public String getLocalID()
    {
        return _localID;
    }

    public void setLocalID( String _localid )
    {
        _localID = _localid;
    }

    public String getObjectType()
    {
        return _objectType;
    }

    public void setObjectType( String type )
    {
        _objectType = type;
    }

    public ArrayList<SAPObject> getObjectGUIDs()
    {
        return _objectGUIDs;
    }
}
