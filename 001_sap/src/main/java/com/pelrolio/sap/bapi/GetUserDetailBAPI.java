package com.pelrolio.sap.bapi;

import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * BAPI for getting a user's details from SAP.
 * 
 */
public class GetUserDetailBAPI extends BAPI {

  public GetUserDetailBAPI(User user) throws Exception {
    // Uses the current time as the last update time.
    super(user, new GregorianCalendar());
  }

  public GetUserDetailBAPI(String backend, User user) throws Exception {
    super(backend, user, new GregorianCalendar());
  }

  /**
   * Set the inputs for the function.
   */
  public void setParameters(SAPObject sapObj) throws Exception {
    super.setParameters(sapObj);

    _log.entry();

    String name = _user.getName();
    // Sent as stored, without the upper-casing GetEmployeeDataBAPI applies.
    setValue(_imports, "IV_USERNAME", name);

    // get return table
    _returnTable = _tables.getTable("ET_RETURN"); //$NON-NLS-1$

    _log.debug("done"); //$NON-NLS-1$
    _log.exit();
  }

  /**
   * Save off pertinent parameters.
   */
  public ArrayList<SAPObject> processResults() throws Exception {
    _log.entry();

    JCO.Table jcoUserParameters = _tables.getTable("ET_PARAMETER"); //$NON-NLS-1$

    // Having no parameters is not an error; it is only logged.
    if (jcoUserParameters.isEmpty()) {
      String message = Ex12nManager.getMessage("NO_USER_PARAMS"); //$NON-NLS-1$
      _log.debug(message);
    } else {
      String message = Ex12nManager.getMessage("NO_OF_PARAMS", //$NON-NLS-1$
          new Object[]{Integer.valueOf(jcoUserParameters.getNumRows())});
      _log.debug(message);
    }

    // save user parameters in user Info items
    for (int i = 0; i < jcoUserParameters.getNumRows(); i++) {
      jcoUserParameters.setRow(i);
      // PARID and PARVA are trimmed before being put into the user info, one entry per row.
      String param = jcoUserParameters.getString("PARID").trim(); //$NON-NLS-1$
      String value = jcoUserParameters.getString("PARVA").trim(); //$NON-NLS-1$
      _log.trace("{}={}", param, value); //$NON-NLS-1$

      _user.getUserInfo().put(param, value);
    }
    return null;
  }
}
