/*
 * Registers the user's device: it sets the base parameters, then writes the user's device ID into
 * IS_CLIENT_REG_INFO. processResults returns null.
 */
package com.pelrolio.sap.bapi;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class ClientRegistrationBAPI extends BAPI
{
  /**
   * Stays null until setParameters runs.
   */
  JCO.Structure _clientInfo = null;
  
  public ClientRegistrationBAPI(User u) throws Exception
  {
    super(u, new GregorianCalendar());    
  }
  
  public ClientRegistrationBAPI(String backend, User u) throws Exception
  {
    super(backend, u, new GregorianCalendar());
  }

  @Override
  public void setParameters(SAPObject obj) throws Exception
  {
    _log.entry();
    // The base parameters are set before the registration structure is filled.
    super.setParameters(obj);

    _clientInfo = _imports.getStructure("IS_CLIENT_REG_INFO");

    setValue(_clientInfo, "DEVICE_ID", _user.getDeviceID()); //$NON-NLS-1$

    _log.exit();
  }

  @Override
  public ArrayList<SAPObject> processResults() throws Exception
  {
    return null;
  }
}
