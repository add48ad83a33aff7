package com.pelrolio.sap.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.sap.ConfigManager;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * BAPI for getting a user's configuration from SAP based on the user's GUID.
 *
 */
public class GetUserProfileDataBAPI extends BAPI {

  public GetUserProfileDataBAPI(User user) throws AgentryException {
    super(user, new GregorianCalendar());
  }

  public GetUserProfileDataBAPI(String backend, User user) throws AgentryException {
    super(backend, user, new GregorianCalendar());
  }

  /**
   * Set the inputs for the function.
   */
  public void setParameters(SAPObject sapObj) throws Exception {
    super.setParameters(sapObj);
    setValue(_imports, "IV_USER_GUID", _user.getUserGUID());
  }

  @Override
  public ArrayList<? extends SAPObject> processResults() throws Exception {
    _log.entry();

    // Push and service users skip profile loading, so they never reach the no-data error below.
    if(_user.isPushUser() || _user.isServiceUser()){
    	return null;
    }
    JCO.Table table = _tables.getTable("ET_USER_SETTINGS"); //$NON-NLS-1$

    // For other users an empty ET_USER_SETTINGS is an error, and no sections are added.
    if (table.getNumRows() == 0) {
      String message = Ex12nManager.getMessage("USER_PROFILE"); //$NON-NLS-1$
      _log.debug(message);

      message = Ex12nManager.getMessage("NO_PROFILE_DATA", new Object[]{_user.getName()}); //$NON-NLS-1$
      throw new BusinessLogicException(message);
    }

    // Group up the name entries that share group names.
    Hashtable<String, Map<String, List<String>>> groupToNameMap = new Hashtable<String, Map<String, List<String>>>();

    // Groups rows as group, then name, then values, keeping row order within each value list.
    // Example: rows (G, N, a) and (G, N, b) become one section G/N with [a, b].
    JCO.Table userSettings = _tables.getTable("ET_USER_SETTINGS");
    for (int i = 0; i < userSettings.getNumRows(); i++) {
      userSettings.setRow(i);
      String group = userSettings.getString("SETTING_GRP");
      String name = userSettings.getString("SETTING_NAME");
      String value = userSettings.getString("SETTING_VALUE");

      // Check to see if this group has a name map.
      Map<String, List<String>> groupMap = groupToNameMap.get(group);
      if (groupMap == null) {
        // Hashtable rejects null keys, so a null SETTING_GRP or SETTING_NAME would throw
        // NullPointerException.
        groupMap = new Hashtable<String, List<String>>();
        groupToNameMap.put(group, groupMap);
      }

      // Now, check to see if this name is in the map yet.
      List<String> valueList = groupMap.get(name);
      if (valueList == null) {
        valueList = new ArrayList<String>();
        groupMap.put(name, valueList);
      }

      // Add the value to the list.
      valueList.add(value);
    }

    ConfigManager configMgr = _user.getConfigMgr();

    // Hashtable iteration order is unspecified, so sections are added in no fixed order.
    for (Map.Entry<String, Map<String, List<String>>> groupEntry : groupToNameMap.entrySet()) {
      String group = groupEntry.getKey();

      for (Map.Entry<String, List<String>> nameEntry : groupEntry.getValue().entrySet()) {
        String name = nameEntry.getKey();
        String[] values = nameEntry.getValue().toArray(new String[0]);

        configMgr.addSection(group, name, values);
      }
    }

    return null;
  }
}
