package com.pelrolio.sap.bapi;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Deletes the user associated with a particular userGUID.
 * 
 */
public class RemoteUserDeleteBAPI extends BAPI
{

    /**
 * Constructor.
 *
 * @param backend The name of the authentication backend for this BAPI (i.e.,
 * string set in CONNECTION_SAP line in Env.ini).
 * @param u   A User object that represents the server user.
 * @param lu  Date of last update.
 * @throws Exception 
 */
public RemoteUserDeleteBAPI(
        String backend, 
        User u, 
        GregorianCalendar lu
    )
        throws Exception
    {
        super(backend, u, lu);
    }

    /**
 *  Constructor.
 *
 * @param u   A User object that represents the server user.
 * @param lu  Date of last update.
 * @throws Exception 
 */
public RemoteUserDeleteBAPI(
        User u,
        GregorianCalendar lu
    )
        throws Exception
    {
        super(u, lu);
    }
  
  /**
   * Sets the parameters for this BAPI.
   *
   * @param obj
   *                 A SAPObject of the type being sent to the BAPI.
   * @throws Exception
   */
  @Override
  public void setParameters(SAPObject obj) throws Exception
  {
    _log.entry();
    setCommonParameters(obj);

    // Separate the user from the references. The user's userGUID needs to be
    // set.
    JCO.Structure struct = _imports.getStructure("IS_DATA_REMOVAL_DEMAND");
    // Subclasses replace setParameters with their own removal flag, so only this class sends
    // REMOVE_OBJECT.
    setValue(struct, "REMOVE_OBJECT", "X");
    setUserGUIDParameters();
    _log.exit();
  }

    /**
     * Sets the user GUID of the user.
     *
     * @throws Exception
     */
    protected void setUserGUIDParameters() throws Exception
    {
        _log.entry();
        // RemoteSessionDeleteBAPI reuses this method. Each call appends one row, so calling it
        // twice sends the GUID twice.
        JCO.Table tbl = _tables.getTable("IT_USER_GUID_RA");
        
        tbl.appendRow();
        tbl.setRow(tbl.getNumRows() - 1);
        setValue(tbl, "LOW", _user.getUserGUID());
        _log.exit();
    }

    /**
     * No results here to process.
     * @throws Exception 
     */
	@Override
	public ArrayList<SAPObject> processResults() throws Exception 
    {
		return null;
	}
}
