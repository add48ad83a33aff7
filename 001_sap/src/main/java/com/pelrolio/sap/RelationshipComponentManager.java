/*
 * Creates and reads relationship records in the SAP backend through remote-object BAPIs that
 * BAPIFactory builds by class name. Each of the two add methods builds one RemoteObjectCreateBAPI
 * per call, stamped with the current time and the object type. It adds each non-empty table of
 * session objects, then calls execute, checkForErrors and processResults in that order, so backend
 * errors surface before any results are read. The two read methods run RemoteObjectGetBAPI and
 * scan its JCO table for rows whose USER_GUID is the current user's and whose OBJECT_TYPE matches,
 * collecting ATTR_VALUE_1.
 */
package com.pelrolio.sap;

import com.pelrolio.sap.bapi.RemoteObjectCreateBAPI;
import com.pelrolio.sap.bapi.RemoteObjectGetBAPI;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * This class is responsible for creating and reading the relational remote
 * objects of the user in the SAP Backend Application System.
 * 
 */
public class RelationshipComponentManager<T extends SAPObject> extends ComponentManager<T> {

	protected ArrayList<String> _relationalValidObjectList = new ArrayList<String>();

	protected ArrayList<String> _relationalGUIDList = new ArrayList<String>();

	public void addRelationalRemotesObjects(Hashtable<String, SAPObject> objects) throws Exception {
		// With an empty table no BAPI is created and the backend is never called.
		if (objects.size() > 0) {
			RemoteObjectCreateBAPI bapi = (RemoteObjectCreateBAPI) BAPIFactory.create("RemoteObjectCreateBAPI",
					new Class[] { String.class, User.class, GregorianCalendar.class, String.class, String.class },
					new Object[] { _backend, _user, new GregorianCalendar(), null, getObjectType() });

			bapi.create(null);
			if (objects.size() > 0) bapi.addRelationalSessionObjects(objects, getObjectType());

			bapi.execute();
			bapi.checkForErrors();

			bapi.processResults();
		}

	}

	public void addRelationalRemotesMultipleObjects(ArrayList<Hashtable<String, SAPObject>> list) throws Exception {

		if (list.size() > 0) {
			RemoteObjectCreateBAPI bapi = (RemoteObjectCreateBAPI) BAPIFactory.create("RemoteObjectCreateBAPI",
					new Class[] { String.class, User.class, GregorianCalendar.class, String.class, String.class },
					new Object[] { _backend, _user, new GregorianCalendar(), null, getObjectType() });

			bapi.create(null);
			for (Iterator<Hashtable<String, SAPObject>> it = list.iterator(); it.hasNext();) {
				Hashtable<String, SAPObject> objects = it.next();
				// Empty tables are skipped, so a list of tables sized 2, 0 and 1 adds two batches
				// to the single BAPI.
				if (objects.size() > 0) bapi.addRelationalSessionObjects(objects, getObjectType());
			}
			// Executed once for all tables, regardless of how many held objects
			bapi.execute();
			bapi.checkForErrors();

			bapi.processResults();
		}

	}

	public ArrayList<String> getRelationalValidIds() throws Exception {

		RemoteObjectGetBAPI bapi = (RemoteObjectGetBAPI) BAPIFactory.create("RemoteObjectGetBAPI",
				new Class[] { User.class, GregorianCalendar.class, String.class }, new Object[] { _user,
						new GregorianCalendar(), _objectType });
		bapi.run();
		bapi.processResults();

		JCO.Table _relationalTable = bapi.getObjects();

		// A fresh list is assigned on every call, so the field always holds only the result of the
		// latest call.
		_relationalValidObjectList = new ArrayList<String>();

		for (int i = 0; i < _relationalTable.getNumRows(); i++) {
			_relationalTable.setRow(i);

			String userGUID = _relationalTable.getString("USER_GUID");

			String objectType = _relationalTable.getString("OBJECT_TYPE");
			String thisUserGUID = _user.getUserGUID();

			// The GUID must match exactly, while the object type is compared ignoring case, so a
			// row typed "order" matches an object type of "ORDER".
			if (userGUID.equals(thisUserGUID) && objectType.equalsIgnoreCase(getObjectType())) {
				String attributeValue1 = _relationalTable.getString("ATTR_VALUE_1");

				_relationalValidObjectList.add(attributeValue1);
			}
		}

		return _relationalValidObjectList;
	}

	/**
	 * Unlike getRelationalValidIds, rows must also have an OBJECT_KEY in IDs, and the result is a
	 * set, so equal ATTR_VALUE_1 values from several rows appear once.
	 */
	public HashSet<String> getRelationalIds(HashSet<String> IDs) throws Exception {
		RemoteObjectGetBAPI bapi = (RemoteObjectGetBAPI) BAPIFactory.create("RemoteObjectGetBAPI",
				new Class[] { User.class, GregorianCalendar.class, String.class }, new Object[] { _user,
						new GregorianCalendar(), _objectType });
		bapi.run();
		bapi.processResults();
		JCO.Table _relationalTable = bapi.getObjects();
		HashSet<String> relationalIDSet = new HashSet<String>();

		// The do-while body reads the current row before nextRow is tested, so this guard keeps it
		// from running on an empty table.
		if (_relationalTable.getNumRows() > 0) {
			_relationalTable.firstRow();
			String thisUserGUID = _user.getUserGUID();
			do {
				String userGUID = _relationalTable.getString("USER_GUID");
				String objectType = _relationalTable.getString("OBJECT_TYPE");
				String objectKey = _relationalTable.getString("OBJECT_KEY");
				if (userGUID.equals(thisUserGUID) && objectType.equalsIgnoreCase(getObjectType())
						&& IDs.contains(objectKey)) {
					String attributeValue1 = _relationalTable.getString("ATTR_VALUE_1");
					relationalIDSet.add(attributeValue1);
				}
			}
			while (_relationalTable.nextRow());
		}
		return relationalIDSet;
	}

}
