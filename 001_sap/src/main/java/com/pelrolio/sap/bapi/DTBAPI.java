package com.pelrolio.sap.bapi;

import com.pelrolio.agentry.DataTableObject;
import com.pelrolio.sap.DTObject;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * The base class for all SAP DO Type Data Table BAPI implementations.
 *
 */

public class DTBAPI extends BAPI {

  //BAPI table references
  protected JCO.Table _doIDTable = null;
  protected JCO.Table _returnTable = null;
  protected JCO.Table _dataTable = null;


  /**
   * Sent as DO_ID in the single IT_DOID row, so each instance fetches exactly one data table.
   */
  protected String _tableName = null; // Stores the name of the table to retrieve via this BAPI
  protected String _shortClassName = null; // Stores the (optionally short) class name.

  /**
   * Creates a new DTBAPI instance.
   *
   * @param user The user requesting the BAPI call.
   * @param tableName The name of the table to retrieve via this BAPI.
   * @param shortClassName The (optionally short) class name.
   * @param time The time of the last synchronization for this user.
   * @throws Exception
   */
  public DTBAPI(User user, String tableName, String shortClassName, GregorianCalendar time) throws Exception {
    super(user, time);
    _tableName = tableName;
    _shortClassName = shortClassName;
  }

  /**
   * @see BAPI#setParameters(SAPObject)
   */
  @Override
  public void setParameters(SAPObject sapObj) throws Exception {
    super.setParameters(sapObj);
    // Both table handles are read after super.setParameters runs. The processResults overloads
    // read _dataTable, so this method must run before any of them.
    _doIDTable = _tables.getTable("IT_DOID");
    _dataTable = _tables.getTable("ET_DATA_TABLE");

    // grab first empty row -- only pass in one DO id
    _doIDTable.appendRow();
    // appendRow makes the new row current, so DO_ID lands in that row. _tableName is the only DO
    // id passed.
    setValue(_doIDTable, "DO_ID", _tableName);

  }

  /**
   * @see BAPI#processResults()
   * For DTBAPI, use processResults(DTObject, boolean).
   */
  @Override
  public ArrayList<SAPObject> processResults() throws Exception {
    // Always null. Callers must use an overload that takes prependCodeToValue or a DTObject.
    return null;
  }

  /**
   * Process the results from the ET_DATA_TABLE table and convert to DTObjects.
   * If prependCodeToValue is true, the value is prepended with the code and a dash.
   * @param prependCodeToValue
   * @return the list of DTObjects
   * @throws Exception
   */
  public ArrayList<SAPObject> processResults(boolean prependCodeToValue) throws Exception {
    _log.entry();

    ArrayList<SAPObject> objList = new ArrayList<SAPObject>();

    int numRows = _dataTable.getNumRows();
    String message = Ex12nManager.getMessage("ROWS_RETURNED", new Object[]{Integer.valueOf(numRows)});
    _log.info(message);

    // An empty ET_DATA_TABLE yields an empty list, never null.
    for (int i = 0; i < numRows; i++) {
      _dataTable.setRow(i);

      String key = _dataTable.getString("KEY");
      String value = _dataTable.getString("VALUE");
      if (prependCodeToValue) {
        // Example: key "01" and value "Open" give "01 - Open".
        value = key + " - " + value;
      }
      message = Ex12nManager.getMessage("KEY_VALUE", new Object[]{key, value});
      _log.trace(message);

      DTObject obj = new DTObject(key, value);
      objList.add(obj);

    }

    _log.exit(Integer.valueOf(objList.size()));
    return objList;

  }

  /**
   * Process the results from the ET_DATA_TABLE table and convert to DataTableObjects.
   * The value in the DataTableObject will not have the code prepended.
   * @param dtObject
   * @return the list of DataTableObjects
   * @throws Exception
   */
  public ArrayList<DataTableObject> processResults(DTObject dtObject) throws Exception {
    return processResults(dtObject, false);
  }

  /**
   * Process the results from the ET_DATA_TABLE table and convert to DataTableObject.
   * If prependCodeToValue is true, the value is prepended with the code and a dash.
   * @param prependCodeToValue
   * @return the list of DataTableObjects
   * @throws Exception
   */
  public ArrayList<DataTableObject> processResults(DTObject dtObject, boolean prependCodeToValue) throws Exception {
    // dtObject is never read. This overload differs from processResults(boolean) only in returning
    // DataTableObject instead of DTObject.
    _log.entry();

    ArrayList<DataTableObject> objList = new ArrayList<DataTableObject>();

    int numRows = _dataTable.getNumRows();
    String message = Ex12nManager.getMessage("ROWS_RETURNED", new Object[]{Integer.valueOf(numRows)});
    _log.info(message);

    for (int i = 0; i < numRows; i++) {
      _dataTable.setRow(i);

      String key = _dataTable.getString("KEY");
      String value = _dataTable.getString("VALUE");

      if (prependCodeToValue) {
        value = key + " - " + value;
      }
      message = Ex12nManager.getMessage("KEY_VALUE", new Object[]{key, value});
      _log.trace(message);

      DataTableObject obj = new DataTableObject(key, value);
      objList.add(obj);

    }

    return objList;

  }

}
