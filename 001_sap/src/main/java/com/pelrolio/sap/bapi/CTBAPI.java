package com.pelrolio.sap.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.ComplexTableObject;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * This class provides functions for use in the complex table communication mechanism. It provides the functionality that is needed
 * for sending an object to and from SAP.
 */
public class CTBAPI extends BAPI
{
  protected JCO.Table _complexTable = null;
  protected JCO.Table _deletedTable = null;
  protected String _shortClassName;
  protected SAPObject _object;
  protected boolean _hasData = false;
  protected boolean _hasMoreTablePkgs = false;
  protected boolean _streamingActive = false;
  protected String _lastPackageGUID = "";
  /**
   * -1 means no package size has been read yet; see needsFirstDataBatch and resetPackageSize.
   */
  protected int _packageSize = -1;
  protected String _dataTableName;
  protected String _deleteTableName;
  protected String _bapiKey = "";
  private String _storageRefKey = "";

  /**
   * The short class name keys the MDO, filter and param sections. The filter and param names it
   * yields then key the value sections.
   */
  protected static String MDO_SECTION_NAME = "CT_BAPI_WRAPPER_MDO";
  protected static String FILTER_SECTION_NAME = "CT_BAPI_WRAPPER_FILTER";
  protected static String FILTER_VALUE_SECTION_NAME = "CT_BAPI_WRAPPER_FILTERVALUE";
  protected static String PARAM_SECTION_NAME = "CT_BAPI_WRAPPER_PARAM";
  protected static String PARAM_VALUE_SECTION_NAME = "CT_BAPI_WRAPPER_PARAMVALUE";

  /**
   * Constructor for a BAPI handling the given Agentry table class; looks up the MDO name and sets the BAPI key
   */
  public CTBAPI(User u, GregorianCalendar lu, String shortClassName) throws AgentryException
  {
    super(u, lu, shortClassName);
    _shortClassName = shortClassName;
    _mdoName = u.getPropertyValue(MDO_SECTION_NAME, _shortClassName);
    // The key is the BAPI name followed directly by the MDO name, with no separator.
    setBapiKey(getName().concat(getMDOName()));
  }

  /**
   * The normal constructor.
   */
  public CTBAPI(User u, GregorianCalendar lu) throws AgentryException
  {
    super(u, lu);
  }

  @Deprecated
  public CTBAPI(User u, String bapiName, GregorianCalendar lu)
  {
    super(u, bapiName, lu);
  }

  /**
   * @see com.pelrolio.sap.bapi.BAPI#run(com.pelrolio.sap.SAPObject)
   */
  @Override
  public void run(SAPObject obj) throws Exception
  {
    // Results are not processed here; the caller reads data and deleted tables separately.
    create(obj);
    execute();
    checkForErrors();
  }

  /**
   * Adds logic for setting the import parameters for the complex table BAPI
   */
  @Override
  public void setParameters(SAPObject obj) throws Exception
  {
    super.setParameters(obj);

    // Populates the storage reference key and the streaming flag
    JCO.Structure i = _imports.getStructure("IS_BAPI_INPUT");
    // Sent on every call, as an empty string unless setStorageReferenceKey was called.
    setValue(i, "STORAGE_REF_KEY", _storageRefKey);

    // The flag is only set after a previous response reported remaining packages, so the first
    // call never requests streaming.
    if (isStreamingActive())
    {
      setValue(i, "DATA_STREAMING_ACTIVE", "X");
    }

    // look for stuff to pass down. Should be 1 parameter at a time. The CTBAPI has to process more than one class from time
    // to time, so everything needs to be dynamic 
    
    String param = _user.getPropertyValue(PARAM_SECTION_NAME, _shortClassName);
    // A missing or empty value sends nothing for this parameter.
    String paramValue = _user.getPropertyValue(PARAM_VALUE_SECTION_NAME, param);
    if ((paramValue != null) && (!paramValue.equals("")))
    {
      setValue(_imports, param, paramValue);
    }

    // Now let's look for a table we need to filter on. The BAPI might want to filter on more than
    // one value, so these are broken out into a different section. We support a range of values.
    String filter = _user.getPropertyValue(FILTER_SECTION_NAME, _shortClassName);
    // Each configured value is added as its own include, equals range row on the same filter
    // table.
    String[] filterValues = _user.getPropertyValues(FILTER_VALUE_SECTION_NAME, filter);
    if ((filterValues != null) && (filterValues.length > 0))
    {
      for (int v = 0; v < filterValues.length; v++)
      {
        setFilterRange(filter, "I", "EQ", filterValues[v], "0");
      }
    }
  }

  /**
   * Processes the result of the callBack Flag and create the objects for AgentryTable from data return table
   */
  @Override
  public ArrayList<SAPObject> processResults() throws Exception
  {
    _log.entry();
    ArrayList<SAPObject> objList = new ArrayList<SAPObject>();
    JCO.Structure _outputStructure = _exports.getStructure("ES_BAPI_OUTPUT"); //$NON-NLS-1$

    // Check for and process callBack flag.
    String callBackFlag = _outputStructure.getString("CALLBACK_FLAG"); // $NON-NLS-1$
    // The backend sets X when more table packages are waiting; compared case-insensitively.
    _hasMoreTablePkgs = (callBackFlag.equalsIgnoreCase("X")); //$NON-NLS-1$

    // Get the data table and process it.
    _complexTable = _function.getTableParameterList().getTable(_dataTableName);

    // Get the values from the output structure response.
    _packageSize = _outputStructure.getInt("PACKAGE_SIZE"); // $NON-NLS-1$
    _lastPackageGUID = _outputStructure.getString("PACKAGE_GUID"); // $NON-NLS-1$
    int totalPkgsRemain = _outputStructure.getInt("PACKAGES_REMAIN_TOTAL"); // $NON-NLS-1$
    String message = Ex12nManager.getMessage("PACKAGEES_REMAINING", new Object[] {totalPkgsRemain });
    _log.debug(message);
    // Streaming stays on while any packages remain, so the next setParameters sends
    // DATA_STREAMING_ACTIVE. Reading PACKAGE_SIZE also makes needsFirstDataBatch false unless the
    // backend returns -1.
    _streamingActive = (totalPkgsRemain > 0);
    objList = processResults(_complexTable);
    _log.exit(objList.size());
    return objList;
  }

  /**
   * Processes deleted records from the designated table.
   */
  public ArrayList<SAPObject> processDeletedResults() throws Exception
  {
    _log.entry();
    ArrayList<SAPObject> objList = new ArrayList<SAPObject>();

    // The deleted table is optional, so a missing table
    // is logged as a debug message instead of throwing an error
    try
    {
      // A failed lookup of the deleted table returns an empty list instead of failing the fetch.
      _deletedTable = _function.getTableParameterList().getTable(_deleteTableName);
    }
    catch (Exception e)
    {
      _log.debug("No deleted table found, skipping. {}", _deleteTableName);
      return objList;
    }

    int numRows = _deletedTable.getNumRows();
    String message = Ex12nManager.getMessage("ROWS_RETURNED", new Object[] {numRows });
    _log.info(message);
    objList = processDeletedResults(_deletedTable);
    _log.exit(objList.size());
    return objList;
  }

  /**
   * Creates AgentryTable objects from the given data table and adds them to the object list.
   * 
   */
  protected ArrayList<SAPObject> processResults(JCO.Table dataResults) throws Exception
  {
    _log.entry();
    ArrayList<SAPObject> objList = new ArrayList<SAPObject>();
    int numRows = dataResults.getNumRows();
    String message = Ex12nManager.getMessage("ROWS_RETURNED", new Object[] {numRows });
    _log.info(message);
    ComplexTableObject obj;

    // Record keys in a table for later.
    Hashtable<String, String> objMap = new Hashtable<String, String>();

    // Rows whose ID repeats an earlier row are dropped and the first one is kept. A failure on any
    // row logs the class name and rethrows, abandoning the whole batch.
    for (int i = 0; i < numRows; i++)
    {
      try
      {
        dataResults.setRow(i);
        obj = (ComplexTableObject)SAPObjectFactory.create(_shortClassName);
        obj.setUser(_user);
        obj.setProperties(dataResults);
        String id = obj.getID();

        if (!objMap.containsKey(id))
        {
          objList.add(obj);
          _log.trace("ID: {}", id);
          objMap.put(id, "");
        }
      }
      catch (Exception e)
      {
        message = Ex12nManager.getMessage("ERR_CONTAINER_OBJECT", new Object[] {_shortClassName });
        _log.error(message);
        throw e;
      }
    }

    _log.exit(objList.size());
    return objList;
  }

  /**
   * Creates and returns an ArrayList of Agentry table records that were deleted in SAP during this sync.
   * 
   * @param deleteResults the table of deleted records
   * @return the deleted records, without duplicate IDs
   * @throws Exception
   */
  protected ArrayList<SAPObject> processDeletedResults(JCO.Table deleteResults) throws Exception
  {
    _log.entry();
    ArrayList<SAPObject> objList = new ArrayList<SAPObject>();
    int numRows = deleteResults.getNumRows();
    String message = Ex12nManager.getMessage("ROWS_RETURNED", new Object[] {numRows });
    _log.info(message);
    ComplexTableObject obj;
    
    // Record keys in a table for later.
    Hashtable<String, String> objMap = new Hashtable<String, String>();

    // Same duplicate-ID rule and rethrow as processResults, using the deleted-record mapping.
    for (int i = 0; i < numRows; i++)
    {
      try
      {
        deleteResults.setRow(i);
        obj = (ComplexTableObject)SAPObjectFactory.create(_shortClassName);
        obj.setUser(_user);
        obj.setPropertiesForDeletedRecord(deleteResults);
        String id = obj.getID();

        if (!objMap.containsKey(id))
        {
          objList.add(obj);
          _log.trace("ID: {}", id);
          objMap.put(id, "");
        }
      }
      catch (Exception e)
      {
        message = Ex12nManager.getMessage("ERR_CONTAINER_OBJECT", new Object[] {_shortClassName });
        _log.error(message);
        throw e;
      }
    }

    _log.exit(objList.size());
    return objList;
  }

  public boolean hasMoreTablePkgs()
  {
    return _hasMoreTablePkgs;
  }

  public boolean isStreamingActive()
  {
    return _streamingActive;
  }

  public boolean hasData()
  {
    return _hasData;
  }
  
  public void setHasData()
  {
    _hasData = true;
  }

  public void setHasNoData()
  {
    _hasData = false;
  }

  public String getLastPackageGUID()
  {
    return _lastPackageGUID;
  }

  public void setDataTableName(String tblName)
  {
    _dataTableName = tblName;
  }

  public String getDataTableName()
  {
    return _dataTableName;
  }

  public void setDeleteTableName(String tblName)
  {
    _deleteTableName = tblName;
  }

  public String getDeleteTableName()
  {
    return _deleteTableName;
  }

  // set the key for the Storage reference
  public void setStorageReferenceKey(String key)
  {
    _storageRefKey = key;
  }

  public void setAgentryTableName(String tblName)
  {
    _shortClassName = tblName;
  }

  /**
   * True until processResults has read a package size from the backend.
   */
  public boolean needsFirstDataBatch()
  {
    return _packageSize == -1;
  }

  public void resetPackageSize()
  {
    _packageSize = -1;
  }

  /**
   * Does nothing until a data table has been fetched.
   */
  public void clearDataTable()
  {
    if (null != _complexTable)
      _complexTable.clear();
  }

  /**
   * Does nothing until a deleted table has been fetched.
   */
  public void clearDeleteTable()
  {
    if (null != _deletedTable)
      _deletedTable.clear();
  }

  public void store()
  {
    _user.addBapi(this);
  }
  
  public String getBapiKey()
  {
    return _bapiKey;
  }
  
  public void setBapiKey(String bapiKey)
  {
    _bapiKey = bapiKey;
  }
}
