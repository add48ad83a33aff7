/*
 * Keeps local registries of loaded, deleted, client, validated and error objects for one object
 * type, each keyed by the object's ID, and mirrors client objects and cross-references to a remote
 * store. Every remote step builds a BAPI by class name through BAPIFactory, with parameter types
 * matched to the arguments: backend, user, the current time and the object type. It then either
 * calls run() or calls create, execute and checkForErrors, and in both cases finishes with
 * processResults. The user, backend and object type must be set before any remote call. The init
 * methods clear the local maps, and initClientObjects also deletes the type's remote records.
 */
package com.pelrolio.sap;

import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.bapi.RemoteObjectCreateBAPI;
import com.pelrolio.sap.bapi.RemoteObjectDeleteBAPI;
import com.pelrolio.sap.bapi.RemoteObjectGetBAPI;
import com.pelrolio.sap.bapi.RemoteReferenceCreateBAPI;
import com.pelrolio.sap.bapi.RemoteReferenceDeleteBAPI;
import com.pelrolio.sap.jco.JCO;
import com.pelrolio.sap.logging.LogManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * T is bounded by SAPObject so every stored object can be keyed by its getID() value.
 */
public abstract class ComponentManager<T extends SAPObject> implements ComponentManagerI<T> {

    public ComponentManager() {
    }


    /**
     * Removes all objects.
     */
    public void initAllObjects() throws Exception {
        // Clears the loaded, deleted and validated collections here; the error map is left as is,
        // and client objects are cleared through initClientObjects below.
        _objects.clear();
        _deletedObjects.clear();
        _validObjectList.clear();

        initClientObjects();
    }

    /**
     * Performs content initialization for the client objects,
     * removing all client objects registered in SyncStation.
     *
     * @throws Exception
     */
    public void initClientObjects() throws Exception {
        _clientObjects.clear();

        // The remote delete for the whole type runs only when an object type is set and non-empty;
        // otherwise only the local client map is cleared.
        if ((getObjectType() != null) && (!getObjectType().isEmpty())) {
            _user.remoteObjectsDelete(_backend, getObjectType());
        }
    }

    public void initValidObjects() throws Exception {
        _validObjectList.clear();
    }

    public void initDeletedObjects() throws Exception {
        _deletedObjects.clear();
    }

    public void initObjects() throws Exception {
        _objects.clear();
    }

    /**
     * Adds a list of client objects to the workspace. The objects will be added
     * both to the local workspace and to SyncStation.
     *
     * @param clientObjs Hashtable where are all the client objects to be added.
     * @throws Exception If an error occurs while adding them to the workspace.
     */
    public void addClientObjects(
            Hashtable<String, T> clientObjs) throws Exception {
        // putAll replaces any existing client object with the same ID, and the same map is then
        // registered remotely.
        _clientObjects.putAll(clientObjs);

        this.addRemotesObjects(clientObjs);
    }

    public Hashtable<String, T> getClientObjects() {
        return _clientObjects;
    }

    public void removeClientObject(String id) throws Exception {
        if (null != _clientObjects) {
            _clientObjects.remove(id);
        }

        // The remote delete runs whether or not the ID was present in the local client map.
        deleteRemoteObject(id);
    }

    public void addRemotesObjects(
            Hashtable<String, T> objects) throws Exception {

        // An empty map makes no remote call at all.
        if (objects.size() > 0) {

            // The fourth, String-typed argument is null here, whereas deleteRemoteObject passes a
            // single object ID in that position.
            RemoteObjectCreateBAPI bapi = (RemoteObjectCreateBAPI) BAPIFactory.create(
                "RemoteObjectCreateBAPI",
                new Class[] {
                    String.class, User.class, GregorianCalendar.class, String.class,
                    String.class
                },
                new Object[] {
                    _backend, _user, new GregorianCalendar(), null, getObjectType()
                });

            // create must run before addSessionObject so that the IDs are queued on a prepared
            // call.
            bapi.create(null);

            // Each object's ID is queued with the manager's type, and all of them are sent
            // together by a single execute.
            for (T sapObject : objects.values()) {
                String id = sapObject.getID();
                bapi.addSessionObject(id, getObjectType());
            }

            bapi.execute();
            bapi.checkForErrors();
            bapi.processResults();
        }
    }

    public void deleteRemoteObject(String id) throws Exception {
        // Deletes one remote record, chosen by ID and object type; run() stands in for the
        // separate create, execute and checkForErrors steps used elsewhere.
        BAPI bapi = BAPIFactory.create(
            "RemoteObjectDeleteBAPI",
            new Class[] {
                String.class, User.class, GregorianCalendar.class, String.class,
                String.class
            },
            new Object[] {
                _backend, _user, new GregorianCalendar(), id,
                getObjectType()
            });

        bapi.run();
        // process the results
        bapi.processResults();
    }

    // Checks if the Object Ids exist in SyncStation
    // --------------------------------------------

    public boolean checkObjectIdsExist() throws Exception {

        // instantiate the RemoteObjectGetBAPI & run
        RemoteObjectGetBAPI bapi = (RemoteObjectGetBAPI) BAPIFactory.create(
            "RemoteObjectGetBAPI",
            new Class[] {
                User.class, GregorianCalendar.class, String.class
            },
            new Object[] {
                _user, new GregorianCalendar(), getObjectType()
            });

        // Fetches the records for this object type, and the loop below accepts only those whose
        // user GUID matches the current user and whose type matches, ignoring case.
        bapi.run();

        // process the results
        bapi.processResults();

        JCO.Table _relationalTable = bapi.getObjects();

        int recordCount = _relationalTable.getNumRows();
        boolean recordExists = false;

        // Example: with three rows where row 1 matches, rows 0 and 1 are checked and true is
        // returned; with zero rows the loop never runs and false is returned.
        for (int i = 0 ; i < recordCount ; i++) {
            _relationalTable.setRow(i);

            String userGUID = _relationalTable.getString("USER_GUID");
            String objectType = _relationalTable.getString("OBJECT_TYPE");

            String thisUserGUID = _user.getUserGUID();

            // Stop at the first record of the current User and Object Type
            if (userGUID.equals(thisUserGUID) &&
                objectType.equalsIgnoreCase(getObjectType())) {

                recordExists = true;
                break;
            }
        }

        return recordExists;
    }

    // Fetches the object keys stored in SyncStation for the current user
    // and object type.
    // ---------------------------------------------------------------------

    public HashSet<String> getRemoteObjectIds() throws Exception {

        // instantiate the RemoteObjectGetBAPI & run
        RemoteObjectGetBAPI bapi = (RemoteObjectGetBAPI) BAPIFactory.create(
            "RemoteObjectGetBAPI",
            new Class[] {
                User.class, GregorianCalendar.class, String.class
            },
            new Object[] {
                _user, new GregorianCalendar(), getObjectType()
            });

        bapi.run();

        // process the results
        bapi.processResults();

        // Uses the same fetch and filter as checkObjectIdsExist, but collects every matching key
        // instead of stopping at the first.
        JCO.Table _relationalTable = bapi.getObjects();

        int recordCount = _relationalTable.getNumRows();

        // A set, so duplicate OBJECT_KEY values across rows are returned once; no matching rows
        // give an empty set.
        HashSet<String> ids = new HashSet<String>();

        for (int i = 0 ; i < recordCount ; i++) {
            _relationalTable.setRow(i);

            String userGUID = _relationalTable.getString("USER_GUID");
            String objectType = _relationalTable.getString("OBJECT_TYPE");

            String thisUserGUID = _user.getUserGUID();

            // Collect the keys of the current User and Object Type
            if (userGUID.equals(thisUserGUID) &&
                objectType.equalsIgnoreCase(getObjectType())) {
                ids.add(_relationalTable.getString("OBJECT_KEY"));
            }
        }

        return ids;
    }


    public void addObject(T obj) throws Exception {
        // put replaces any object already stored under the same ID.
        _objects.put(obj.getID(), obj);
    }

    /**
     * Adds an object to the list of deleted objects.
     * 
     * @param obj Object to be added to the list.
     * @throws Exception If an unknown error occurs.
     */
    public void addDeletedObject(T obj) throws Exception {
        String id = obj.getID();
        // A second object with the same ID replaces the first in the deleted map.
        _deletedObjects.put(id,obj);
    }

    public void removeDeletedObject(String id) {
        _deletedObjects.remove(id);
    }

    /**
     * Removes an object from the general list. The object is identified by its
     * object id.
     */
    public void removeObject(String id) {
        _objects.remove(id);
    }

    public T getObject(String objectID) throws Exception {
        // Returns null when the ID is absent rather than throwing.
        if ((null != _objects) && _objects.containsKey(objectID)) {
            return _objects.get(objectID);
        }
        return null;
    }

    public T getDeletedObject(String objectID) throws Exception {
        if ((null != _deletedObjects) && _deletedObjects.containsKey(objectID)) {
            return _deletedObjects.get(objectID);
        }
        return null;
    }

    public Hashtable<String, T> getObjects() {
        if (null == _objects) {
            return new Hashtable<String, T>();
        }
        // Returns the live map rather than a copy, so changes made by callers change this
        // manager's state.
        return _objects;
    }

    public ArrayList<T> getObjectList() {
        Hashtable<String, T> objects = getObjects();
        // The list is a new snapshot, and its order follows Hashtable iteration, which is not
        // defined.
        return new ArrayList<T>(objects.values());
    }

    public Hashtable<String, T> getDeletedObjects() {
        if (null == _deletedObjects) {
            return new Hashtable<String, T>();
        }
        return _deletedObjects;
    }

    public void deleteRemoteObjects(
            Hashtable<String, T> hash) throws Exception {

        // The whole map is handed to the BAPI constructor (note the Hashtable parameter type), and
        // a single call deletes all of its entries.
        if (hash.size() > 0) {
            BAPI deleteBapi =
                BAPIFactory.create(
                    "RemoteObjectDeleteBAPI",
                    new Class[] {
                        String.class, User.class, GregorianCalendar.class,
                        Hashtable.class, String.class
                    },
                    new Object[] {
                        _backend, _user, new GregorianCalendar(), hash,
                        getObjectType()
                    });

            // Create the BAPI
            deleteBapi.create(null);
            // execute the BAPI
            deleteBapi.execute();
            // Check if there is an error...
            deleteBapi.checkForErrors();
            // process the results
            deleteBapi.processResults();
        }
    }

    /**
     * Deletes the given objects remotely only; the local _objects map is not changed.
     */
    public void removeObjects(Hashtable<String, T> hash) throws Exception {
        if (hash.size() > 0) {
            // Always null, so the BAPI is built without a single target and is given its targets
            // one by one in the loop below.
            String objectId = null;
            RemoteObjectDeleteBAPI<?> deleteBapi = (RemoteObjectDeleteBAPI) BAPIFactory.create(
                "RemoteObjectDeleteBAPI",
                new Class[] {
                    String.class, User.class, GregorianCalendar.class, String.class,
                    String.class
                },
                new Object[] {
                    _backend, _user, new GregorianCalendar(), objectId, getObjectType()
                });

            deleteBapi.create(null);
            // All object GUIDs are looked up once and the same lookup is reused for each ID,
            // rather than one remote fetch per object.
            RemoteObjectGetBAPI getBapi = deleteBapi.lookupAllObjectGUIDS();

            Enumeration<String> keys = hash.keys();
            while (keys.hasMoreElements()) {
                SAPObject o = hash.get(keys.nextElement());
                String id = o.getID();
                deleteBapi.setObjectGUIDParametersByID(id, getBapi);
            }

            deleteBapi.execute();
            // Check if there is an error...
            deleteBapi.checkForErrors();
            // process the results
            deleteBapi.processResults();
        }
    }

    public String getObjectXref(String localID) throws Exception {
        // Uses the manager's object type; the two-argument overload takes an explicit type.
        return getObjectXref(localID, getObjectType());
    }

    public String getObjectXref(String localID,
            String objectType) throws Exception {
        return _user.getLocalXRef(localID, objectType);
    }

    public String getXref(String objectID) throws Exception {
        // Same pattern as getObjectXref, but it delegates to the user's getXRef lookup.
        return getXref(objectID, getObjectType());
    }

    public String getXref(String objectID,
            String objectType) throws Exception {
        return _user.getXRef(objectID, objectType);
    }

    public void addObjectXref(String localID, String realID) throws Exception {
        // Records the cross-reference through the user object under the manager's object type.
        addObjectXref(localID, realID, getObjectType());
    }

    public void addObjectXref(String localID, String realID,
            String objectType) throws Exception {
        _user.addLocalXRef(localID, realID, objectType);
    }

    public void addFieldObjectXref(String localID, String realID,
            boolean addToSAP) throws Exception {

        // Then delegates to the four-argument overload with the manager's object type.
        addObjectXref(localID, realID);

        addFieldObjectXref(localID, realID, addToSAP, getObjectType());
    }

    public void addFieldObjectXref(String localID, String realID,
            boolean addToSAP,
            String objectType) throws Exception {

        // The local cross-reference is recorded first, so it stays in place even when a later
        // remote step throws.
        addObjectXref(localID, realID, objectType);

        if (addToSAP) {
            // Replace any existing remote reference with the new one
            RemoteReferenceDeleteBAPI bapi = (RemoteReferenceDeleteBAPI) BAPIFactory
                .create(
                    "RemoteReferenceDeleteBAPI",
                    new Class[] {
                        String.class, User.class, GregorianCalendar.class,
                        String.class,
                        String.class
                    },
                    new Object[] {
                        _backend, _user, new GregorianCalendar(), localID,
                        objectType
                    });
            // The delete runs before the create; if the delete throws, the create is never
            // attempted.
            bapi.run();
            bapi.processResults();

            RemoteReferenceCreateBAPI bapi2 = (RemoteReferenceCreateBAPI) BAPIFactory
                .create(
                    "RemoteReferenceCreateBAPI",
                    new Class[] {
                        String.class, User.class, GregorianCalendar.class,
                        String.class,
                        String.class, String.class
                    },
                    new Object[] {
                        _backend, _user, new GregorianCalendar(), localID, realID,
                        objectType
                    });
            // Registers the localID-to-realID pair remotely for the given type.
            bapi2.run();
            bapi2.processResults();
        }
    }

    public User getUser() {
        return _user;
    }

    public void setUser(User u) {
        _user = u;
    }

    @Deprecated
    public JCO.Table getValidObjects() {
        // This table is set only through setValidObjects and is separate from _validObjectList.
        return _validObjects;
    }

    public ArrayList<T> getValidObjectList() {
        if (null == _validObjectList) {
            return new ArrayList<T>();
        }
        return _validObjectList;
    }

    @Deprecated
    public void setValidObjects(JCO.Table table) {
        _validObjects = table;
    }

    public void addValidObject(T obj) {
        // No duplicate check: adding the same object twice lists it twice.
        _validObjectList.add(obj);
    }

    public String getObjectType() {
        return _objectType;
    }

    public void setObjectType(String type) {
        _objectType = type;
    }


    public void addErrorObject(T object) throws Exception {
        // Keyed by ID, so a later error object with the same ID replaces the earlier one.
        _errorObjects.put(object.getID(),object);
    }

    public Hashtable<String, T> getErrorObjects() {
        if (null == _errorObjects) {
            return new Hashtable<String, T>();
        }
        return _errorObjects;
    }

    public void removeErrorObject(String id) throws Exception {
        if (null != _errorObjects) {
            _errorObjects.remove(id);
        }
    }

    public String getBackend() {
        return _backend;
    }

    public void setBackend(String backend) {
        this._backend = backend;
    }


    // All objects loaded.
    protected Hashtable<String, T> _objects = new Hashtable<String, T>();

    // Deleted objects loaded.
    protected Hashtable<String, T> _deletedObjects =
        new Hashtable<String, T>();

    // New client objects.
    protected Hashtable<String, T> _clientObjects =
        new Hashtable<String, T>();

    // Validated objects.
    protected ArrayList<T> _validObjectList =
        new ArrayList<T>();

    // SAP objects validated.
    protected JCO.Table _validObjects;

    // User data
    protected User _user;

    // Description of the object type.
    protected String _objectType;

    // Error objects.
    protected Hashtable<String, T> _errorObjects =
        new Hashtable<String, T>();

    /**
     * Defaults to the empty string, so the remote calls receive "" rather than null when
     * setBackend is never called.
     */
    protected String _backend = "";

    /**
     * Named after the runtime class, so each subclass logs under its own name.
     */
    protected final com.pelrolio.sap.logging.Logger _log = LogManager.getLogger(this.getClass().getName());
}
