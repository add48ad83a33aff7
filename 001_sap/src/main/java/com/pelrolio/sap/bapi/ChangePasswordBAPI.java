/*
 * Fills the imports of a password-change call for the current user and takes the call's messages
 * from ET_RETURN. It produces no result objects.
 */
package com.pelrolio.sap.bapi;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class ChangePasswordBAPI extends BAPI
{
  protected String _oldPassword;
  protected String _newPassword;

  /**
   * The call time is the moment of construction.
   */
  public ChangePasswordBAPI(User u, String oldPassword, String newPassword) throws Exception
  {
    super(u, new GregorianCalendar());
    _oldPassword = oldPassword;
    _newPassword = newPassword;
  }
  
  public ChangePasswordBAPI(String backend, User u, String oldPassword, String newPassword) throws Exception
  {
    super(backend, u, new GregorianCalendar());
    _oldPassword = oldPassword;
    _newPassword = newPassword;
  }

  /**
   * Unlike the other overrides shown, this one does not call super.setParameters, and it ignores
   * obj.
   */
  @Override
  public void setParameters(SAPObject obj) throws Exception
  {
    String name;

    name = _user.getName();
    setValue(_imports, "IV_BNAME", name); //$NON-NLS-1$
    // The two passwords go through JCO.setValueNoLog, while the name and flag go through setValue.
    JCO.setValueNoLog(_imports, "IV_PASSWORD", _oldPassword); //$NON-NLS-1$
    JCO.setValueNoLog(_imports, "IV_NEW_PASSWORD", _newPassword); //$NON-NLS-1$
    setValue(_imports, "IV_USE_BAPI_RETURN", "1"); //$NON-NLS-1$ //$NON-NLS-2$
    
    // Assigned after the imports, so the inherited _returnTable refers to this call's ET_RETURN
    // table.
    _returnTable = _tables.getTable("ET_RETURN");
  }

  /**
   * Returns null rather than an empty list, so callers must check for null.
   */
  @Override
  public ArrayList<SAPObject> processResults() throws Exception
  {
    return null;
  }
}
