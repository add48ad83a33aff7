/*
 * Checks whether a user may log on to the mobile application. The constructors default the checked
 * name to the user's own name. setParameters sends that name together with the application name
 * taken from the server's HOST/APPNAME property. After the call, the outcome is read through
 * getUserStatus, because processResults returns null.
 */
package com.pelrolio.sap.bapi;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.Server;
import com.pelrolio.sap.User;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * BAPI for checking a user's login for the mobile application.
 * 
 */
public class LoginCheckBAPI extends BAPI {

  /**
   * Can be changed with setUserName before setParameters runs, to check a name other than the
   * current user's.
   */
  protected String _userName = null;

  public LoginCheckBAPI(User u) throws Exception {
    super(u, new GregorianCalendar());
    setUserName(_user.getName());
  }

  public LoginCheckBAPI(String backend, User u) throws Exception {
    super(backend, u, new GregorianCalendar());
    setUserName(_user.getName());
  }

  public String getUserName() {
    return _userName;
  }

  public void setUserName(String _name) {
    this._userName = _name;
  }

  @Override
  public void setParameters(SAPObject sapObj) throws Exception {
    // The superclass setParameters is not called, so only these two imports and the return table
    // are prepared.
    setValue(_imports, "IV_BNAME", getUserName());
    Server s = Server.getSAPServer();
    String mobileAppName = s.getPropertyValue("HOST", "APPNAME");
  	setValue(_imports, "IV_MOBILE_APP", mobileAppName);  
    _returnTable = _tables.getTable( "ET_RETURN" ); 
  }

  /** @return the user's status (EV_USER_STATUS), 0 if the user may log on */
  public int getUserStatus() {
    return _exports.getInt("EV_USER_STATUS");
  }

  @Override
  public ArrayList<SAPObject> processResults() throws Exception {
    return null;
  }

}
