/*
 * Looks up the current user's personnel data in SAP and stores it on the User object rather than
 * returning objects. setParameters sends the upper-cased user name either as an employee ID or as
 * a user ID, depending on whether the SAP server uses global logon. processResults first checks
 * ET_PERSONAL_DATA: if it is empty, it either throws a BusinessLogicException or blanks the
 * personnel number and name, depending on a user property. Otherwise it copies the org assignment
 * fields and then the personnel number and name onto the user, and returns null in every case.
 */
package com.pelrolio.sap.bapi;

import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.Server;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;

/**
 * BAPI for getting a user's personnel number from SAP.
 *
 */
public class GetEmployeeDataBAPI extends BAPI {
  /**
   * Key read from the USERINFO section of the user's properties; a value of "Y" in any case turns
   * an empty personal-data table into an error.
   */
  public static String PERSONNEL_NO_REQUIRED = "RequirePersonnelNumber";

  public GetEmployeeDataBAPI(User user) throws Exception {
    // The invalid timestamp from ConversionUtility is passed as the last-sync time, since this
    // lookup does not depend on a sync point.
    super(user, ConversionUtility.getInvalidTimestamp());
  }

  public GetEmployeeDataBAPI(String backend, User user) throws Exception {
    super(backend, user, ConversionUtility.getInvalidTimestamp());
  }

  /**
   * Set the inputs for the function.
   */
  public void setParameters(SAPObject sapData) throws Exception {
    _log.entry();

    // setCommonParameters is called instead of super.setParameters, so only the common inputs plus
    // the ID below are set.
    setCommonParameters(sapData);

    // get name of user and put in import parameter of function
    String name = _user.getName().toUpperCase();

    // R3UserName is not always the same as employee id.
    Server sapServer = Server.getSAPServer();
    // With global logon the name is sent as IV_EMPLOYEE_ID, otherwise as IV_USERID; for example,
    // user "jdoe" is sent as "JDOE" in either case.
    if (sapServer.globalLogon()) {
      setValue(_imports, "IV_EMPLOYEE_ID", name);
    } else {
      setValue(_imports, "IV_USERID", name);
    }

    // get return table
    _returnTable = _tables.getTable("ET_RETURN");
  }

  @Override
  public ArrayList<SAPObject> processResults() throws Exception {
    _log.entry();
    String usePersNum = null;
    JCO.Table codes = _tables.getTable("ET_PERSONAL_DATA");
    // No personal data rows: when the property is "Y", the error is logged and thrown in the
    // user's language; otherwise the personnel number and name are set to empty strings so no
    // earlier values remain.
    if(codes.getNumRows() == 0){
    	usePersNum = _user.getPropertyValue("USERINFO",  PERSONNEL_NO_REQUIRED);
    	if(usePersNum != null && usePersNum.equalsIgnoreCase("Y")){
	    	String message = Ex12nManager.getMessage("PERS_DATA_ZERO_ROWS");
	    	_log.error(message);
	    	message = Ex12nManager.getMessage("NO_PERSONNEL_ID", _user.getLanguage(), new Object[]{_user.getName()});
	    	throw new BusinessLogicException(message);
    	}else{
    		_user.setPersNo("");
    		_user.setPersName("");
    		return null;
    	}
    }
    
    JCO.Table orgAssignment = _tables.getTable("ET_ORG_ASSIGNMENT");
      // Each row overwrites the user's area fields, so with several rows only the last row's
      // values are kept.
      for (int j = 0; j < orgAssignment.getNumRows(); j++) {
        orgAssignment.setRow(j);
        _user.setPersonnelArea( orgAssignment.getString("PERS_AREA") );
        _user.setPersonnelSubArea( orgAssignment.getString("P_SUBAREA") );
        _user.setCoArea( orgAssignment.getString("CO_AREA") );
        _log.debug("_personnelArea={}", _user.getPersonnelArea() );
        _log.debug("_personnelSubArea={}", _user.getPersonnelSubArea() );
      }

    for (int i = 0; i < codes.getNumRows(); i++) {
      codes.setRow(i);
      _user.setPersNo( codes.getString("PERNO") );
      // The name is built as "last, first" from trimmed fields; for example, "Smith " and " Ann"
      // give "Smith, Ann". As with the loop above, the last row wins.
      String personnelName = codes.getString("LAST_NAME").trim();
      personnelName = personnelName + ", ";
      String lastName = codes.getString("FIRSTNAME").trim();
      personnelName = personnelName + lastName;
      _user.setPersName(personnelName);
    }



    return null;
  }
}
