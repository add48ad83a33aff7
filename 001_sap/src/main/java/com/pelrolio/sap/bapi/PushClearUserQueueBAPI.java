package com.pelrolio.sap.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;

/**
 * BAPI to clear out the push user queue of a user using the user's GUID.
 *
 */

public class PushClearUserQueueBAPI extends BAPI {
	/**
	 * Null when built by a constructor without scenario ids. Null or empty means no
	 * IT_SCENARIO_ID_RA rows are added.
	 */
	protected ArrayList<String> scenarioIds;

	public PushClearUserQueueBAPI(User user) throws AgentryException {
		super( user, new GregorianCalendar() );
	}

	public PushClearUserQueueBAPI(User user, ArrayList<String> scenarioIds) throws AgentryException {
		super( user, new GregorianCalendar() );
		this.scenarioIds = scenarioIds;
	}

	public PushClearUserQueueBAPI(String backend, User user) throws AgentryException {
		super( backend, user, new GregorianCalendar() );
	}

	public PushClearUserQueueBAPI(String backend, User user, ArrayList<String> scenarioIds) throws AgentryException {
		super( backend, user, new GregorianCalendar() );
		this.scenarioIds = scenarioIds;
	}

	/**
	 * Sets inputs for the BAPI.
	 * Use GUID of the user and, if given, the scenario ids as a filter range.
	 */
	public void setParameters(SAPObject sapData) throws Exception {
		_log.entry();
		setCommonParameters(sapData);
		setValue(_imports, "IV_PUSH_Q_USER_GUID", _user.getUserGUID());

		if (scenarioIds != null && scenarioIds.size() > 0) {
			Iterator<String> iterator = scenarioIds.iterator();
			while (iterator.hasNext()) {
				String scenarioID = iterator.next();
				// setFilterRange is called once per id, repeated ids included, each as an "I"/"EQ"
				// range with an empty high value.
				setFilterRange("IT_SCENARIO_ID_RA", "I", "EQ", scenarioID, "");
			}
		}

		String message = Ex12nManager.getMessage("DONE");
		_log.debug(message);
		_log.exit();
	}

	@Override
	public ArrayList<? extends SAPObject> processResults() throws Exception {
		return null;
	}
}
