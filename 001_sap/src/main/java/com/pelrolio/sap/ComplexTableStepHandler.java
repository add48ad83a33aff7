/*
 * Streams a complex table's changed rows and deleted rows out of a CTBAPI, one package at a time,
 * for a data iterator and a delete iterator that both read this handler's lists and cursors. Each
 * constructor records the table, the SAP object and the client's last update time, and registers
 * the handler with the ComplexTable. An invalid client time forces a rebuild. The BAPI is created
 * lazily by the first hasNext call and is reused from the User when an equal one is already stored
 * there. Each fetch goes through getNextBatch, which refills both row lists at once and runs a
 * CTConfirmationBAPI when a package GUID comes back.
 */
package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.PelrolioCalendar;
import com.pelrolio.sap.bapi.CTBAPI;
import com.pelrolio.sap.bapi.CTConfirmationBAPI;
import com.pelrolio.sap.jco.JCO;
import com.pelrolio.sap.logging.LogManager;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;

public class ComplexTableStepHandler implements ComplexTableStepHandlerI{
	

    /**
     * Agentry table name: it registers the object factory, goes to the BAPI and keys every
     * per-table override lookup in the User.
     */
    protected String _shortClassName=null;

    protected int _count=0;
    /**
     * Index of the row nextDataRecord returns next from _ctObjList; set back to 0 before each data
     * fetch.
     */
    protected int _currentDataRecord=0;
    /**
     * Index of the row nextDeleteRecord returns next from _ctObjListDel; set back to 0 only by a
     * delete fetch.
     */
    protected int _currentDeletedRecord=0;
    /**
     * Row count of the latest data batch; hasNextDataRecord fetches again only once the cursor
     * reaches it.
     */
    protected int _dataRecords=0;
    /**
     * Row count of _ctObjListDel, refreshed by both data and delete fetches, because getNextBatch
     * refills both lists.
     */
    protected int _deletedRecords=0;

    protected String _bapiName=null;
    /**
     * Default JCO table names, replaced by constructor arguments or by User overrides through
     * setBAPIDataTableName and setBAPIDeleteTableName.
     */
    protected String _bapiDataTableName="ET_COMPLEX_TABLE";
    protected String _bapiDeleteTableName="ET_EXCHANGE_ACTION_DELETED";

    /**
     * Stays null until createBAPI succeeds; if creation throws, it remains null.
     */
    protected CTBAPI _bapi=null;
    protected User _user=null;

    protected com.pelrolio.sap.logging.Logger _log = LogManager.getLogger(getClass().getName());
    protected SAPObject _object=null;
    /**
     * Forced to true by every constructor that checks the client timestamp, whenever that
     * timestamp is invalid.
     */
    protected boolean _rebuilding=false;
    /**
     * Passed to the CTBAPI and the confirmation BAPI; createBAPI may replace it with the invalid
     * timestamp.
     */
    protected GregorianCalendar _clientLastDataUpdateTime;
    /**
     * Fallback that getNewTimestamp returns when the User holds no timestamp for this table.
     */
    protected GregorianCalendar _newLastUpdate;
    protected ArrayList<SAPObject> _ctObjList = new ArrayList<SAPObject>();
    protected ArrayList<SAPObject> _ctObjListDel = new ArrayList<SAPObject>();

    protected JCO.Table _returnTable=null;
    protected JCO.Table _jcoData=null;

    protected ComplexTable _complexTable = null;
    /**
     * Both iterators hold this handler, so they share its lists, counters and BAPI.
     */
    protected ComplexTableDataIterator _ctDataIterator = new ComplexTableDataIterator(this);
    protected ComplexTableDeleteIterator _ctDeleteIterator = new ComplexTableDeleteIterator(this);


    /**
     * Leaves the data and delete table names at their defaults: no User overrides are applied.
     */
    public ComplexTableStepHandler(ComplexTable table, String shortClassName, SAPObject object, GregorianCalendar lastHHTUpdate, boolean rebuild, boolean getTimestamp) throws AgentryException{
    	_log.entry();
    	
    	_object = object;
    	_shortClassName=shortClassName;    	
    	_rebuilding = rebuild;
    	_complexTable = table;
    	
		// An invalid client timestamp forces a full rebuild, whatever the rebuild argument says.
		boolean invalidTimestamp = PelrolioCalendar.isInvalidTimeAndDate(lastHHTUpdate);
		if(invalidTimestamp){
			_rebuilding=true;
		}
		_clientLastDataUpdateTime = lastHHTUpdate;
		_user = (User)table.getSession().getUser();
		
		// lastHHTUpdate must be non-null, because getTime is called on it here.
		_log.debug("clientLastDataUpdateTime={}", _clientLastDataUpdateTime.getTime());
		
		
		// Lets the table reach this handler.
		_complexTable.setStepHandler(this);
		
    _log.exit();
}
    
    public ComplexTableStepHandler(ComplexTable table, String shortClassName, SAPObject object, GregorianCalendar lastHHTUpdate, boolean rebuild) throws AgentryException{
            _log.entry();

            _object = object;
            _shortClassName=shortClassName;    	
            _rebuilding = rebuild;
            _complexTable = table;

            boolean invalidTimestamp = PelrolioCalendar.isInvalidTimeAndDate(lastHHTUpdate);
            if(invalidTimestamp){
                    _rebuilding=true;
            }
            _clientLastDataUpdateTime = lastHHTUpdate;
            _user = (User)table.getSession().getUser();

            _log.debug("clientLastDataUpdateTime={}", _clientLastDataUpdateTime.getTime());


            _complexTable.setStepHandler(this);

            // _user must already be set here, because both calls read overrides from it.
            setBAPIDataTableName();
            setBAPIDeleteTableName();

            _log.exit();

    }
    
    
	public ComplexTableStepHandler(ComplexTable table,
			String shortClassName, 
			SAPObject object, 
			GregorianCalendar lastHHTUpdate, 
			GregorianCalendar newLastUpdate,
			boolean rebuild) throws AgentryException {
		_log.entry();
		
		_object = object;
		_shortClassName = shortClassName;
		_rebuilding = rebuild;
		_complexTable = table;
		boolean invalidTimestamp = PelrolioCalendar.isInvalidTimeAndDate(lastHHTUpdate);
		if (invalidTimestamp) {
			_rebuilding = true;
		}
		_clientLastDataUpdateTime = lastHHTUpdate;
		_newLastUpdate = newLastUpdate;
		_user = (User) table.getSession().getUser();
		
		_log.debug("clientLastDataUpdateTime={}", _clientLastDataUpdateTime.getTime());
		
		
		_complexTable.setStepHandler(this);
		setBAPIDataTableName();
		setBAPIDeleteTableName();
		
		// Stores newLastUpdate in the User under this table's wrapper key. If that fails, the
		// value stays in _newLastUpdate for getNewTimestamp.
		setBapiTimestamp(newLastUpdate);
		
		
		_log.exit();
	}

	/**
	 *  Constructor 
	 *  @deprecated
	 *  Use this constructor when the BAPI returns data into a different JCO table than that listed in the configuration.
	 *  @exception AgentryException
	 */
	@Deprecated
	public ComplexTableStepHandler(ComplexTable table, String shortClassName, String bapiDataTableName,String bapiDeleteTableName, SAPObject object, GregorianCalendar lastHHTUpdate, boolean rebuild) throws AgentryException{
		
		_log.entry();
        // Explicit table names are kept as given, and no User override is applied.
        _bapiDataTableName=bapiDataTableName;
        _bapiDeleteTableName=bapiDeleteTableName;
        _object = object;
        _shortClassName=shortClassName;
    	
    	_rebuilding = rebuild;
    	_complexTable = table;
    	
		boolean invalidTimestamp = PelrolioCalendar.isInvalidTimeAndDate(lastHHTUpdate);
		if(invalidTimestamp){
			_rebuilding=true;
		}
		_clientLastDataUpdateTime = lastHHTUpdate;
		_user = (User)table.getSession().getUser();
		
		_log.debug("clientLastDataUpdateTime={}", _clientLastDataUpdateTime.getTime());
		
		
		_complexTable.setStepHandler(this);
		
    _log.exit();
	}
	
	@Deprecated
	public ComplexTableStepHandler(String shortClassName, GregorianCalendar lastHHTUpdate, boolean rebuild) throws AgentryException{ 
		_shortClassName=shortClassName;    	
    	_rebuilding = rebuild;
    	_complexTable = null;
		_clientLastDataUpdateTime = lastHHTUpdate;
		_user = null;
	}
	
	/**
	 * This constructor should be used when the JCO table returned by the BAPI
	 * is not the same was listed in the configuration file, or when the JCO 
	 * name used to call the BAPI is not listed in the configuration file.
	 */
	public ComplexTableStepHandler(ComplexTable table, String shortClassName, String bapiName, SAPObject object, GregorianCalendar lastHHTUpdate, boolean rebuild)throws AgentryException{
		
		_log.entry();
		// Held only for getBAPIName; createBAPI still builds a "CTBAPI".
		_bapiName = bapiName;
		_object = object;
		_shortClassName=shortClassName;
    	
    	_rebuilding = rebuild;
    	_complexTable = table;
    	
		boolean invalidTimestamp = PelrolioCalendar.isInvalidTimeAndDate(lastHHTUpdate);
		if(invalidTimestamp){
			_rebuilding=true;
		}
		_clientLastDataUpdateTime = lastHHTUpdate;
		_user = (User)table.getSession().getUser();
		
		_log.debug("clientLastDataUpdateTime={}", _clientLastDataUpdateTime.getTime());
		
		_complexTable.setStepHandler(this);
		
	_log.exit();
	}
	
	public ComplexTableStepHandler(ComplexTable table, String shortClassName, String bapiName, String bapiDataTableName,String bapiDeleteTableName, SAPObject object, GregorianCalendar lastHHTUpdate, boolean rebuild)throws AgentryException{
		
		_log.entry();
		_bapiName = bapiName;
		_bapiDataTableName = bapiDataTableName;
		_bapiDeleteTableName = bapiDeleteTableName;
		_object = object;
		_shortClassName=shortClassName;
    	
    	_rebuilding = rebuild;
    	_complexTable = table;
    	
		boolean invalidTimestamp = PelrolioCalendar.isInvalidTimeAndDate(lastHHTUpdate);
		if(invalidTimestamp){
			_rebuilding=true;
		}
		_clientLastDataUpdateTime = lastHHTUpdate;
		_user = (User)table.getSession().getUser();
		
		_log.debug("clientLastDataUpdateTime={}", _clientLastDataUpdateTime.getTime());
		
		_complexTable.setStepHandler(this);
		
	_log.exit();
}
	
	
    /**
     * Builds the CTBAPI at most once per handler. The (User, GregorianCalendar, String)
     * constructor is picked reflectively, and the User's stored instance is preferred.
     */
    public void createBAPI() {

        _log.entry();

        if (_bapi == null) {

            // Registers the object's class under the table name before the BAPI exists.
            SAPObjectFactory.register(_shortClassName, _object.getClass().getName());
            try {
            	//Check Complex Table
            	if(_complexTable.is_tableCheck() && _rebuilding){
            		// When a table check runs during a rebuild, the BAPI receives the invalid
            		// timestamp instead of the client's own.
            		_clientLastDataUpdateTime = new PelrolioCalendar(ConversionUtility.getInvalidTimestamp());
            	}
            	
                CTBAPI bapi = (CTBAPI) BAPIFactory.create("CTBAPI", new Class[]{
                            User.class, GregorianCalendar.class, String.class
                        }, new Object[]{
                            _user, _clientLastDataUpdateTime, _shortClassName
                        });
		
		    // If the User already holds an equal BAPI, that instance and any results it stored are
		    // reused; otherwise the new one is stored for later calls.
		    if (_user.isBapiStored(bapi)) {
                        _bapi = _user.getBapi(bapi);
                    } else {
                        _bapi = bapi;
                        _bapi.store();
                    }

		// The package size is reset each time a BAPI is obtained.
		_bapi.resetPackageSize();

            } catch (Exception e) {
                // The failure is only logged and _bapi stays null, so the caller's next use of
                // _bapi fails.
                _log.error("oops - {}", e.getMessage(), e);
            }
        }
        

        _log.exit();
    }

    /**
     * Only makes sure the BAPI exists and returns null; rows come through the iterators.
     */
    public ArrayList<SAPObject> build()  throws Exception{
    	
        if (_bapi == null) {
            createBAPI();
        }
        return null;
    }

    /**
     * Returns true when fetching should stop: the table is disabled, or it is neither rebuilding
     * nor table-checked. For example, rebuilding=false with tableCheck=true returns false, so the
     * fetch goes ahead.
     */
    protected boolean checkForExitConditions() throws AgentryException{
        // Skip execution if the table is disabled, or if neither rebuilding nor checking the table
        if (tableDisabled())
            return true;

        boolean runFetchBapi = _rebuilding;

        //Complex Table check
        if (_complexTable.is_tableCheck()) {
            runFetchBapi = true;
        }

        if (!runFetchBapi)
            return true;

        return false;
    }

    protected boolean tableDisabled() throws AgentryException{
        return _complexTable.tableDisabled();
    }

    @Deprecated
    public ArrayList<SAPObject> getDeleted() throws Exception
    {
        _log.entry();    	
        // While disabled or rebuilding, an empty list is returned; otherwise the handler's own
        // _ctObjListDel instance is returned.
        ArrayList<SAPObject> ctObjListDels = new ArrayList<SAPObject>();

       
        if(tableDisabled() || _rebuilding){
            _log.debug(Ex12nManager.getMessage("NOT_PROCESSING", new Object[] { _shortClassName}));
        }else{
        	if(_ctObjListDel != null){
        		ctObjListDels = _ctObjListDel;
        		_log.debug(Ex12nManager.getMessage("DELETING_RECORDS", new Object[] { _shortClassName}));
        	}   
        }
        
        
        _log.exit(ctObjListDels.size());
        return ctObjListDels;
    }

    /**
     * Resets the data cursor and fetches one batch. On failure it clears the BAPI's data table and
     * empties the row list, so the counts fall to zero for data.
     */
    protected void getNextDataBatch()
    {
        _log.entry();
        _currentDataRecord = 0;
        try
        {            
        	getNextBatch(_bapiDataTableName);
        }
        catch (Exception e)
        {
            _log.error(e.getMessage(), e);
            clearDataTable();
            _ctObjList = new ArrayList<SAPObject>();
        }

        _dataRecords = _ctObjList.size();
        // Refreshed here too, because getNextBatch also replaced the deleted list; the delete
        // cursor is not reset.
        _deletedRecords = _ctObjListDel.size();

        _log.exit();
    }
    
    /**
     * Mirrors getNextDataBatch for deleted rows, resetting only the delete cursor.
     */
    protected void getNextDeleteBatch()
    {
        _log.entry();
        _currentDeletedRecord = 0;
        try
        {            
        	getNextBatch(_bapiDeleteTableName);
        }
        catch (Exception e)
        {
            _log.error(e.getMessage(), e);
            clearDeleteTable();
            _ctObjListDel = new ArrayList<SAPObject>();
        }    
        _deletedRecords = _ctObjListDel.size();
        _log.exit();
    }
    

    /**
     * jcoTblName only serves as the storage reference key; both lists are filled either way.
     */
    protected void getNextBatch(String jcoTblName) throws Exception
    {
        _log.entry();
        // Names are pushed on every call, so User overrides applied after creation still reach the
        // BAPI.
        _bapi.setDataTableName(_bapiDataTableName);
        _bapi.setDeleteTableName(_bapiDeleteTableName);

        // On early exit, both lists keep their previous contents, and the caller recounts them as
        // they are.
        if (checkForExitConditions())
        {
            _log.debug("end");
            return;
        }

        _bapi.setAgentryTableName(_shortClassName);


        // A BAPI that already holds results skips the RFC. Otherwise it runs only when a first
        // batch is needed or streaming is active.
        if (!_bapi.hasData())
        {
            if (!_bapi.needsFirstDataBatch()
                    && (!_bapi.isStreamingActive()))
            {
                _log.debug("end");
                return;
            }
            _bapi.setStorageReferenceKey(jcoTblName);
            _bapi.run(_object);
        }
        else
        {
            _log.debug("Found " + _bapi.getName() + " in stored hash, skipping RFC execute");
        }

        // Both lists are replaced wholesale, so rows from the prior batch are dropped.
        _ctObjList = _bapi.processResults();
        
        _ctObjListDel = _bapi.processDeletedResults();


        // getLastPackageGUID must not return null, since equals is called on its result.
        String packageGuid = _bapi.getLastPackageGUID();

        if (!packageGuid.equals(""))
        {
            // A non-empty GUID is passed, with the user and the client timestamp, to a
            // CTConfirmationBAPI run against the same object.
            CTConfirmationBAPI confBAPI = (CTConfirmationBAPI) BAPIFactory.create("CTConfirmationBAPI", new Class[]{
                        User.class, String.class, GregorianCalendar.class
                    }, new Object[]{
                        _user, packageGuid, _clientLastDataUpdateTime
                    });
            confBAPI.run(_object);
        }
        else
        {
           // Without a GUID or streaming, the BAPI is marked as holding data, so the next fetch
           // reprocesses stored results instead of running again.
           if (!_bapi.isStreamingActive())
           {
                _bapi.setHasData();
           }
        }

        _log.exit();
    }
    
    public ComplexTableDataIterator getDataIterator() {
        return _ctDataIterator;
    }
    
  
    public ComplexTableDeleteIterator getDeleteIterator() {
    	
        if( _bapi != null )
        {
        	// Resets the package size before deletes are walked, but only if a BAPI exists.
        	_bapi.resetPackageSize();
        }
        return _ctDeleteIterator;
    }

    /**
     * Log the given string to the appropriate output stream.
     *
     * @param logString The string to log.
     * 
     * @deprecated 
     */
    
    @Deprecated
    public static void log(String logString) {
    	System.out.println(logString);
    }


    /**
     * Returns the same instance as getDataIterator.
     */
    public Iterator<SAPObject> dataIterator() throws  AgentryException
    {
    	return _ctDataIterator;
	} 

	/**
	 * With a fresh handler (_dataRecords=0), this creates the BAPI. Since a first batch is needed,
	 * it fetches and returns true if rows came back. Once the cursor hits the count, it fetches
	 * again only while hasMoreTablePkgs is true.
	 */
	public boolean hasNextDataRecord() throws AgentryException{
		if (tableDisabled()) {
			return false; 
		}
		else if (_currentDataRecord < _dataRecords) {
			return true;
		}else {
			
			 if (_bapi == null){
	                createBAPI();
	            }
			    if (_bapi.needsFirstDataBatch() || _bapi.hasMoreTablePkgs()){
	    		getNextDataBatch();
	    		return(_dataRecords > 0);
			    }
			    else return false;
		}
	}
    
	/**
	 * No bounds check: call hasNextDataRecord first, or this throws IndexOutOfBoundsException past
	 * the batch end.
	 */
	public SAPObject nextDataRecord() {
		SAPObject obj = _ctObjList.get(_currentDataRecord);
        _currentDataRecord++;
        return obj;
	}
	
	public boolean hasNextDeleteRecord() throws AgentryException{
		if (tableDisabled()) return false;
		if (_bapi == null) createBAPI();
		// Fetches when a first batch is needed, or when the current batch is used up and packages
		// remain. For example, cursor 3 of 3 with more packages fetches and resets the cursor to
		// 0.
		if (_bapi.needsFirstDataBatch() || (_currentDeletedRecord >= _deletedRecords && _bapi.hasMoreTablePkgs())) getNextDeleteBatch();
		return _currentDeletedRecord < _deletedRecords;
	}
	

	/**
	 * Like nextDataRecord, this needs a true hasNextDeleteRecord first.
	 */
	public SAPObject nextDeleteRecord() {
		SAPObject obj = _ctObjListDel.get(_currentDeletedRecord);
        _currentDeletedRecord++;
        return obj;
	}
	
	public boolean getRebuilding()
    {
        return _rebuilding;
    }

    /**
     * Changes later exit checks and getDeleted, but not a timestamp already given to an existing
     * BAPI.
     */
    public void setRebuilding(boolean rebuild)
    {
        _rebuilding = rebuild;
    }

    public User getUser() {

        return _user;

    }
    
    /**
     * Both clear methods need a created BAPI.
     */
    public void clearDataTable(){
        _bapi.clearDataTable();
    }
    
    public void clearDeleteTable(){
        _bapi.clearDeleteTable();
    }
    
	public String getTableName()
    {
        return _shortClassName;
    }

	public String getBAPIName(){
		return _bapiName;
	}
	/**
	 * This method is to be called from the constructor
	 * to inspect the user object to see if this table's {@link CTBAPI}
	 * data table name has been overriden inside the user object
	 *
	 */
	public void setBAPIDataTableName() throws AgentryException{
		String datatable = _user.getCTReturnTable(_shortClassName);
		// A null or empty override keeps the current name.
		if(datatable != null && !datatable.isEmpty()){
			_bapiDataTableName = datatable;
		}
	}
	/**
	 * This method is to be called from the constructor
	 * to inspect the user object to see if this table's {@link CTBAPI}
	 * delete table name has been overriden inside the user object
	 *
	 */
	public void setBAPIDeleteTableName() throws AgentryException{
		String deleteTable = _user.getCTDeleteTable(_shortClassName);
		// A null or empty override keeps the current name.
		if(deleteTable != null && !deleteTable.isEmpty()){
			_bapiDeleteTableName = deleteTable;
		}
	}
	
	/**
	 * Returns this complex table's new timestamp stored in the user object,
	 * or {@link #_newLastUpdate} if none is stored.
	 */
	public GregorianCalendar getNewTimestamp(){
		String ctkey = null;
		try {
			// The key is the wrapper name joined with its MDO name. Any AgentryException from
			// these lookups falls through to _newLastUpdate.
			ctkey = _user.getCTBAPIWrapper(_shortClassName)+_user.getCTBAPIWrapperMDO(_shortClassName);
			if(ctkey != null && !ctkey.equals("") && _user.containsCTBapiTimstampsKey(ctkey)){
				return _user.getBAPINewTimestamp(ctkey);
			}			
		} catch (AgentryException e) { }
		return _newLastUpdate;
	}
	
	
	/**
	 * This method is to be called from the constructor
	 * to store this complex table's new timestamp in the user object,
	 * falling back to {@link #_newLastUpdate} on failure.
	 */
	public void setBapiTimestamp(GregorianCalendar lastHHTUpdate){
		String ctkey = null;
		try
		{
			// An empty key stores nothing and leaves _newLastUpdate unchanged; only an
			// AgentryException copies the value into _newLastUpdate.
			ctkey = _user.getCTBAPIWrapper(_shortClassName)+_user.getCTBAPIWrapperMDO(_shortClassName);
			if(ctkey != null && !ctkey.equals("")){
				_user.addBapiTimestamp(ctkey, lastHHTUpdate);
			}
		}
		catch(AgentryException e)
		{
			_newLastUpdate = lastHHTUpdate;
		}
		
	}

    }
