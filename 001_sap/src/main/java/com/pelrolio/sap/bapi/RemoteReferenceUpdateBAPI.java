package com.pelrolio.sap.bapi;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Reference update BAPI; it sets no parameters of its own and returns no results.
 */
public class RemoteReferenceUpdateBAPI extends BAPI
{

  /**
    * Constructor.
    * 
    * @param u
    *                 A User object that represents the application user.
    * @param lu
    *                 The date of last update for the application.
    */
  public RemoteReferenceUpdateBAPI(User u, GregorianCalendar lu)
  throws Exception
  {
    super(u, lu);
  }

  /**
   * Constructor.
   *
   * @param backend The name of the authentication backend for this BAPI (i.e.
   * string set in CONNECTION_SAP line in Env.ini)
   * @param u
   *                 A User object that represents the application user.
   * @param lu
   *                 The date of last update the application.
   * @throws Exception 
   */
  public RemoteReferenceUpdateBAPI(String backend, 
                                   User u, 
                                   GregorianCalendar lu)
  throws Exception
  {
    super(backend, u, lu);
  }

  /**
     * No results to process.
     */
  @Override
  public ArrayList<SAPObject> processResults() throws Exception
  {
   // This class has no setParameters override, so only the BAPI base class parameters are sent.
   // Nothing is read back.
   return null;
  }

}
