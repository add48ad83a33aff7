package com.pelrolio.sap.bapi;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Update the user information on the back end.
 */
public class RemoteUserUpdateBAPI extends BAPI
{

  /**
   *  Constructor.
   *
   * @param u A User object that represents the Sybase Unwired Mobility user.
   * @param lu The date of last update the application.
   */
  public RemoteUserUpdateBAPI(
    User u,
    GregorianCalendar lu
  )
      throws Exception
  {
      super(u, lu);
  }

  /**
         *  Constructor.
         *
         * @param backend The name of the authentication backend for this BAPI (i.e.,
         * string set in CONNECTION_SAP line in Env.ini).
         * @param u A User object that represents the Sybase Unwired Mobility user.
         * @param lu The date of last update the application.
         */
  public RemoteUserUpdateBAPI(
          String backend,
          User u,
          GregorianCalendar lu
  )
          throws Exception
    {
        super(backend, u, lu);
    }

    /**
     * Sets the User information in the import parameters
     *
     * @param obj
     *                 The object to call the BAPI on.
     * @throws Exception
     */
    @Override
    public void setParameters(SAPObject obj) throws Exception
    {
        _log.entry();
        setCommonParameters(obj);

        JCO.Structure userData = _imports.getStructure("IS_USER_DATA");
        // Only SAP_USERID is sent in IS_USER_DATA; no other user fields are set here.
        setValue(userData, "SAP_USERID",_user.getName());

        // The User must already carry a GUID, such as the one RemoteUserCreateBAPI.processResults
        // stores.
        setValue(_imports, "IV_USER_GUID", _user.getUserGUID());
        _log.exit();
    }

    /**
      * Just return.
      *
      * @throws Exception
      */
    @Override
    public ArrayList<SAPObject> processResults() throws Exception
    {
        return null;
    }
}
