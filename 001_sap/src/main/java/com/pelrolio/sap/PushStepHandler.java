package com.pelrolio.sap;

import com.pelrolio.agentry.StepletAbortException;
import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.xml.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is responsible for setting up Agentry data for push notifications.
 * 
 */
public abstract class PushStepHandler extends StepHandler {
	/**
	 * Both status constants are typed Object but hold String values, so compare them with equals
	 * against a String.
	 */
	public static final Object STATUS_COMPLETE = "COMPLETED";

	public static final Object STATUS_SERVER_COMPLETE = "Srv_Complete";

	public static final String PUSH_CONFIG_SECTION = "PUSH";

	protected Hashtable<String, String> _userGUIDs = null;

	protected String _pushName;

	protected PushSession _pushSession = null;

	protected User _pushUser = null;

	protected String _pushScenarioID;

	public PushStepHandler(User user, String componentName) {
		super(user, componentName);
	}

	/**
	 * Instantiates the step handler that is created for each polling scenario
	 * running on a thread.
	 */
	public PushStepHandler(String name, User user, Server server) {
		super(user);
		_pushUser = user;
		_server = server;
		_pushName = name;
	}

	/**
	 * Instantiates the step handler together with its push session.
	 * 
	 * @param name
	 * @param pushSession 
	 * @param user
	 * @param server
	 */
	public PushStepHandler(String name, PushSession pushSession, User user, Server server) {
		super(user);
		_pushUser = user;
		_server = server;
		_pushName = name;
		_pushSession = pushSession;
	}

	/**
	 * Get the User GUIDs of the logged in users that need to be notified from
	 * the XML strings of the push scenario.
	 * 
	 * @param pushScenarioName
	 * @throws Exception
	 * @return list of GUIDs
	 */
	public ArrayList<GUID> getUserGUIDs(String pushScenarioName) throws Exception {
		ArrayList<GUID> guids = new ArrayList<GUID>();
		ArrayList<String> xmlDataStrings = Server.getPushNotifications(pushScenarioName);
		NodeList nl = null;
		Hashtable<String, User> userHash = _server.getLoggedInUsers();
		// A GUID is added once for each logged-in user it matches, in each USER node of each
		// notification, so the same GUID can appear several times.
		for (int i = 0; i < xmlDataStrings.size(); i++) {
			String xmlData = xmlDataStrings.get(i);
			nl = XMLUtil.getUserNodes(xmlData);
			for (int j = 0; j < nl.getLength(); j++) {
				Element e = (Element) nl.item(j);
				String guidString = e.getAttribute("USER_GUID");
				// All logged-in users are scanned again for every USER node; users whose GUID is
				// null never match.
				Enumeration<User> ele = userHash.elements();
				while (ele.hasMoreElements()) {
					User u = ele.nextElement();
					if (u.getUserGUID() != null && guidString != null) {
						String userResourceGUID = u.getUserGUID();
						if (userResourceGUID.equals(guidString)) {
							GUID g = new GUID();
							g.setGUID(guidString);
							guids.add(g);
						}
					}
				}
			}

		}
		return guids;
	}

	/**
	 * Runs the push BAPI and handles the pushed and deleted objects.
	 * 
	 * This will return a SAPObject because it can be of varying types.
	 * 
	 * @throws Exception
	 * @return a list of the objects that have been pushed.
	 */
	synchronized public ArrayList<? extends SAPObject> getPushData() throws Exception {
		ArrayList<? extends SAPObject> objectList = new ArrayList<SAPObject>();
		ArrayList<? extends SAPObject> deletedObjectList = new ArrayList<SAPObject>();
		try {
			_log.entry();
			_log.debug("thisPushName=" + _pushName);

			BAPI bapi = getPushBAPI();
			// A null BAPI means there is nothing to push, and an empty list is returned without
			// running anything.
			if (bapi == null) {
				return objectList;
			}
			objectList = runBAPI(bapi);
			// Deleted objects are read only after runBAPI has executed the BAPI; by default this
			// list is empty.
			deletedObjectList = getDeletedObjects(bapi);
			int objectListSize = objectList.size();
			int deletedObjectListSize = deletedObjectList.size();

			// When both lists are empty, this only logs and falls through to return the empty
			// object list.
			if (objectListSize == 0 && deletedObjectListSize == 0) {
				_log.debug(Ex12nManager.getMessage("NO_OBJECTS_PUSH"));
			}
			else {

				// Entries with a blank user id are removed in place, so the returned list never
				// contains them. handleDeletedObjects still runs when only the pushed list has
				// entries.
				handlePushedObjects(objectList);
				_log.debug(Ex12nManager.getMessage("DONE"));
				handleDeletedObjects(bapi, deletedObjectList);

				return objectList;
			}

		}
		catch (Exception e) {
			// Every failure is rethrown as a plain Exception with the original as its cause, so
			// callers cannot catch the original type directly.
			throw new Exception(e);
		}

		return objectList;
	}

	/**
	 * @return the name of the push configuration section
	 */
	public String getPushConfigSection() {
		return PUSH_CONFIG_SECTION;
	}

	/**
	 * A list of SAPObjects that are the search results.
	 * 
	 * @return the pushed objects of all logged in users, grouped by language
	 * @throws Exception
	 */
	synchronized public ArrayList<SAPObject> pollPush() throws Exception {

		_log.entry();
		// _userGUIDs is replaced with all logged-in users before the ENABLED check, even when push
		// logon turns out to be disabled.
		_userGUIDs = getUserGUIDs();

		String enabled = _server.getPropertyValue("PUSH_LOGON", "ENABLED");

		// Only "true", in any letter case, enables polling; any other value returns an empty list.
		if (enabled.equalsIgnoreCase("true")) {
			Map<String, Hashtable<String, String>> languageToGuidsMap = getUsersByLanguage(_userGUIDs);

			ArrayList<SAPObject> results = new ArrayList<SAPObject>();

			for (Map.Entry<String, Hashtable<String, String>> entry : languageToGuidsMap.entrySet()) {

				// getPushData runs once per language group. Before each run, _userGUIDs is
				// narrowed to that group and the session language is switched, so anything reading
				// _userGUIDs sees only that group. After the loop, both keep the values of
				// whichever group HashMap iterated last.
				this._userGUIDs = entry.getValue();
				((BackEndUser) this._user).changeLanguage(entry.getKey());
				_log.debug(Ex12nManager.getMessage("PUSH_SESSION_LANGUAGE", new Object[] { entry.getKey() }));
				results.addAll(getPushData());
			}
			return results;
		}
		else return new ArrayList<SAPObject>();
	}

	/**
	 * Performs a event push strategy
	 * 
	 * @param key - key of the push scenario in the push configuration section
	 * @return a list of the objects that have been pushed.
	 * @throws Exception
	 */
	synchronized public ArrayList<SAPObject> eventPush(String key) throws Exception {
		_log.entry();
		_log.debug(Ex12nManager.getMessage("PUSH_DEBUG_BEFORE"));

		_pushScenarioID = _user.getConfigPropertyValue(getPushConfigSection(), key);

		// An empty scenario id aborts the steplet, with a message in the user's language.
		if (_pushScenarioID.length() == 0) {
			String message = Ex12nManager.getMessage("NO_PUSH_SCENARIO", _user.getLanguage(),
					new Object[] { getPushConfigSection(), key });
			throw new StepletAbortException(message);

		}

		ArrayList<String> xmlStrings = Server.getPushNotifications(_pushScenarioID);

		ArrayList<Node> myNodes = parsePushNotifications(xmlStrings);

		_log.debug(Ex12nManager.getMessage("PUSH_DEBUG_AFTER"));

		// With no parsed notifications, _userGUIDs keeps its previous value.
		if (myNodes.size() == 0) {
			_log.debug(Ex12nManager.getMessage("NO_PUSH_DATA"));

			return new ArrayList<SAPObject>();

		}

		// Only logged-in users named in the notifications are kept.
		_userGUIDs = getUserGUIDs(myNodes);

		Map<String, Hashtable<String, String>> languageToGuidsMap = getUsersByLanguage(_userGUIDs);

		ArrayList<SAPObject> results = new ArrayList<SAPObject>();

		// Same per-language loop as pollPush: _userGUIDs and the language are set before each
		// getPushData run.
		for (Map.Entry<String, Hashtable<String, String>> entry : languageToGuidsMap.entrySet()) {

			this._userGUIDs = entry.getValue();
			((BackEndUser) this._user).changeLanguage(entry.getKey());
			_log.debug(Ex12nManager.getMessage("PUSH_SESSION_LANGUAGE", new Object[] { entry.getKey() }));
			results.addAll(getPushData());
		}

		return results;

	}

	/**
	 * Groups the given userGUIDs into maps of guids by language
	 * 
	 * @param userGUIDs
	 * @return map of Language -> Hashtable of <GUID, Language>
	 */
	protected Map<String, Hashtable<String, String>> getUsersByLanguage(Hashtable<String, String> userGUIDs) {
		// Example: {g1=EN, g2=DE, g3=EN} becomes {EN={g1=EN, g3=EN}, DE={g2=DE}}.
		HashMap<String, Hashtable<String, String>> map = new HashMap<String, Hashtable<String, String>>();

		for (Map.Entry<String, String> entry : userGUIDs.entrySet()) {
			String guid = entry.getKey();
			String lang = entry.getValue();

			Hashtable<String, String> guidList = map.get(lang);
			if (guidList == null) {
				guidList = new Hashtable<String, String>();
				map.put(lang, guidList);
			}

			guidList.put(guid, lang);
		}
		return map;
	}

	/**
	 * Parses the pushed xml data and returns an ArrayList of dom objects.
	 * Parse errors are logged and the nodes parsed so far are returned.
	 * 
	 * @param array
	 * @return arraylist of dom objects
	 */
	protected ArrayList<Node> parsePushNotifications(ArrayList<String> array) {
		_log.entry();
		// A null list is handled as an empty one.
		if (array == null) array = new ArrayList<String>();
		ArrayList<Node> myNodes = new ArrayList<Node>();
		try {

			// One builder is reused for every string, one parse after another.
			DocumentBuilder db = Server.getDocumentBuilder(null);
			Iterator<String> it = array.iterator();
			while (it.hasNext()) {
				String xmlData = it.next();
				// The string is encoded with the platform default charset.
				InputStream is = new ByteArrayInputStream(xmlData.getBytes());
				Document dom = db.parse(is);

				// The deep clone is of the Document node itself, so getUserGUIDs(ArrayList) begins
				// from the document and goes down to its first child.
				Node rootNode = dom.cloneNode(true);
				_log.debug(Ex12nManager.getMessage("PROCESSING", new Object[] { xmlData }));

				myNodes.add(rootNode);

			}

		}
		catch (Exception e) {
			_log.error(e.getMessage(), e);
		}
		return myNodes;
	}

	/**
	 * This method is called only for polling push.
	 * 
	 * @return A hashtable of user GUIDs.<br>
	 *         Key = User GUID<br>
	 *         Value = client device language
	 */
	public Hashtable<String, String> getUserGUIDs() throws Exception {
		// The returned table is the same object as the field, so callers share it with later
		// pushes.
		_userGUIDs = new Hashtable<String, String>();

		Hashtable<String, User> users = _server.getLoggedInUsers();
		if (users != null) {
			Enumeration<User> e = users.elements();
			while (e.hasMoreElements()) {
				User u = e.nextElement();

				String userGUID = u.getUserGUID();
				// Hashtable rejects null keys and values, so a user with a null GUID or language
				// throws NullPointerException here.
				_userGUIDs.put(userGUID, u.getClientDeviceLanguage());
			}

		}

		return _userGUIDs;
	}

	/**
	 * This will parse the user pushed notifications to see which of the users
	 * that they are for.
	 * 
	 * @param myNodes parsed notifications to get the list of user GUIDs from
	 * @return A hashtable of user GUIDs.<br>
	 *         Key = User GUID<br>
	 *         Value = client device language
	 * @throws Exception
	 */

	public Hashtable<String, String> getUserGUIDs(ArrayList<Node> myNodes) throws Exception {
		_log.entry();
		Iterator<Node> it = myNodes.iterator();
		_userGUIDs = new Hashtable<String, String>();

		while (it.hasNext()) {
			Node rootNode = it.next();
			// This depends on a fixed shape. The users node is child index 1 of the first child of
			// the document's first child. Whitespace text nodes count as children, so reformatting
			// the XML shifts these positions. A failure before the try propagates to the caller.
			Node pushObjectNode = rootNode.getFirstChild();
			Node messageNode = pushObjectNode.getFirstChild();

			NodeList nodes = messageNode.getChildNodes();
			try {
				Node usersNode = nodes.item(1);
				NodeList users = usersNode.getChildNodes();

				for (int i = 0; i < users.getLength(); i++) {
					Node userNode = users.item(i);
					// A child that is not an Element throws ClassCastException. The catch below
					// then skips the rest of this notification.
					Element e = (Element) userNode;
					String userGUID = e.getAttribute("USER_GUID");
					User user = _server.getLoggedInUserByGUID(userGUID);
					String lang = "";
					if (user != null) {
						lang = user.getClientDeviceLanguage();
						// One entry per GUID; a later notification overwrites the language for the
						// same user.
						_userGUIDs.put(userGUID, lang);

					}
					else _log.debug(Ex12nManager.getMessage("NO_USER_PUSH", new Object[] { userGUID }));

				}

			}
			catch (Exception e) {
				_log.error(e.getMessage(), e);
			}
		}

		return _userGUIDs;
	}

	/**
	 * @return An ArrayList of the objects to be sent.
	 */
	public ArrayList<SAPObject> getRemovedRecords() {
		_log.entry();

		ArrayList<SAPObject> deletedObjects = new ArrayList<SAPObject>();
		try {

			// On any error, the error is logged and the objects collected so far are returned.
			ComponentManager<? extends SAPObject> cm = getComponentManager();
			Hashtable<String, ? extends SAPObject> deletedObjectHash = cm.getDeletedObjects();

			int sz = deletedObjectHash.size();
			if (sz > 0) {
				_log.info(Ex12nManager.getMessage("SENDING_OBJECTS", new Object[] { Integer.valueOf(sz) }));

			}

			for (Enumeration<? extends SAPObject> e = deletedObjectHash.elements(); e.hasMoreElements();) {
				SAPObject obj = e.nextElement();
				deletedObjects.add(obj);
			}
		}
		catch (Exception e) {
			_log.error(e.getMessage(), e);
		}
		return deletedObjects;
	}

	/**
	 * This will execute the BAPI and return the result as an ArrayList of type
	 * SAPObject.
	 * 
	 * @param bapi
	 * @throws Exception
	 */
	public ArrayList<? extends SAPObject> runBAPI(BAPI bapi) throws Exception {
		// Order matters: execute, then check for errors, then read the results.
		bapi.execute();
		bapi.checkForErrors();
		return bapi.processResults();
	}

	/**
	 * @return the component manager of the pushed objects
	 */
	abstract public ComponentManager<? extends SAPObject> getComponentManager() throws Exception;

	/**
	 * Get the push BAPI object
	 * 
	 * @return BAPI type object
	 */
	abstract public BAPI getPushBAPI() throws Exception;

	/**
	 * @param bapi
	 * @return return an ArrayList of 'delete' type SAP objects
	 * @throws Exception
	 */
	protected ArrayList<? extends SAPObject> getDeletedObjects(BAPI bapi) throws Exception {

		return new ArrayList<SAPObject>();

	}

	/**
	 * Removes the pushed objects whose user id is blank.
	 * 
	 * Throws an exception if processing of the pushed objects failed.
	 */

	protected void handlePushedObjects(ArrayList<? extends SAPObject> objectList) throws Exception {

		// Removal goes through the iterator to avoid ConcurrentModificationException. getUserID
		// must not return null here.
		for (Iterator<? extends SAPObject> i = objectList.iterator(); i.hasNext();) {
			SAPObject wo = i.next();
			String userID = wo.getUserID();
			if (userID.equals("")) {
				i.remove();
			}
		}
	}

	/**
	 * Subclasses are to implement logic to handle themselves if they need to
	 * handle deleted objects.
	 */
	protected void handleDeletedObjects(BAPI bapi, ArrayList<? extends SAPObject> deletedObjectList) throws Exception {

	}

}
