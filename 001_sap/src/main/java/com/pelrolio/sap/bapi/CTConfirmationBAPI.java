package com.pelrolio.sap.bapi;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * This class provides the confirmation behavior for SAP objects used in the complex table communication mechanism. 
 */

public class CTConfirmationBAPI extends BAPI
{
  String _guid = "";
  
  public CTConfirmationBAPI(User u, String guid, GregorianCalendar lu) throws Exception
  {
    super(u, lu);
    _guid = guid;
  }
  
  public CTConfirmationBAPI(String backend, User u, String guid, GregorianCalendar lu) throws Exception
  {
    super(backend, u, lu);
    _guid = guid;
  }
  
  /**
   * Adds logic for setting the import parameters for the confirmation BAPI
   */
  @Override
  public void setParameters(SAPObject obj) throws Exception
  {
    // Passes null because the confirmation depends only on the GUID given at construction.
    super.setParameters(null);
    
    // Marks the message with the given GUID as confirmed
    JCO.Structure s = _imports.getStructure("IS_MESSAGE_STATUS");
    setValue(s,"CONFIRMED_FLAG","X");

    JCO.Table tbl = _tables.getTable("IT_MESSAGE_GUID");
    // Exactly one GUID row is sent. setRow(0) targets that row only if the table started empty.
    tbl.appendRow();
    tbl.setRow(0);
    setValue(tbl,"MESSAGE_GUID",_guid);
  }

  /**
   * No results are processed for the confirmation.
   */
  @Override
  public ArrayList<SAPObject> processResults() throws Exception
  {
    // Returns null rather than an empty list, so callers must not iterate the result.
    return null;
  }
}
