package com.pelrolio.sap.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.agentry.PelrolioCalendar;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.Note;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.Server;
import com.pelrolio.sap.TransactionInfo;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.Connection;
import com.pelrolio.sap.jco.JCO;
import com.pelrolio.sap.logging.LogManager;
import com.pelrolio.sap.logging.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * This represents an abstract BAPI function and defines the rules that must be followed for every BAPI function that will
 * participate in the Agentry SAP Framework.
 */
public abstract class BAPI implements BAPII {

    /**
     * Pattern for SAP timestamps: 14 digits, a four-digit year and then two digits each for month,
     * day, 24-hour hour, minute and second.
     */
    public static final String SAPTimeStampFormat = "yyyyMMddHHmmss";

    /**
     * BAPI Invalid time, used to decide what time to send to the SAP backend for the clientLastUpdate value.  If the
     * clientLastUpdate time that the client passed to Agentry is after this time then the clientLastUpdate
     * will be used in the BAPI call, otherwise no timestamp is passed.
     */
    public static final GregorianCalendar BAPIInvalidTimeStamp = new PelrolioCalendar(ConversionUtility.getInvalidTimestamp());

    /**
     * Default DATE format
     */
    public static final SimpleDateFormat SAP_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Input pattern for formatAgentryToSAPDate. This and SAP_DATE_FORMAT are shared static
     * instances, so formatAgentryToSAPDate clones them before each use instead of using them
     * directly.
     */
    public static final SimpleDateFormat AGENTRY_TIMEDATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * The JCO function instance
     */
    protected JCO.Function _function = null;

    /**
     * JCO import parameter list for the function instance
     */
    protected JCO.ParameterList _imports = null;

    /**
     * JCO export parameter list for the function instance
     */
    protected JCO.ParameterList _exports = null;

    /**
     * JCO table parameter list for the function instance
     */
    protected JCO.ParameterList _tables = null;

    /**
     * The JCO connection
     */
    protected Connection _connection = null;

    /**
     * The name of the SAP BAPI
     */
    protected String _name = null;

    /**
     * The Agentry User that is using this BAPI
     */
    protected User _user = null;

    /**
     * The Agentry Server that is using this BAPI
     */
    protected Server _server = null;

    /**
     * The list of filter objects for this BAPI as provided by the BAPIFilter class
     */
    protected Hashtable<String, BAPIFilter> _filters = new Hashtable<>();

    /**
     * The POJO sent to the BAPI to use in executing it.
     */
    protected SAPObject _pojo = null;

    /**
     * The last time the client updated their data
     */
    protected GregorianCalendar _clientLastDataUpdateTime = null;

    /**
     * The ET_RETURN table of this BAPI
     */
    protected JCO.Table _returnTable = null;

    /**
     * The CLASS name of this object
     */
    protected String _className = null;

    /**
     * The general logger, we do all our logging here
     */
    protected final Logger _log = LogManager.getLogger(getClass().getName());

    /**
     * SAPObject created by agentry pojo for using here
     */
    protected SAPObject _sapObject = null;

    /**
     * The note whose long text is put into the notes table
     */
    protected Note _note = null;

    /**
     * Used for indicating which Agentry MDO should be associated with this BAPI
     */
    protected String _mdoName = "";

    /**
     * Prefix of the config section that maps a BAPI class to its MDO for one back end.
     * setMDOSectionName appends "_" and the back end name, so back end "ERP" gives
     * "BAPI_WRAPPER_MDO_ERP".
     */
    protected static String MDO_SECTION_NAME = "BAPI_WRAPPER_MDO";

    /**
     * The name of the back end system, used in checking the ini file for mdo name when using the
     * BAPIWrapperMDO type BAPI classes.
     */
    protected String _backend = "";

    /**
     * Set true only after the connection has executed the function without throwing. Nothing in
     * this class sets it back to false.
     */
    private boolean _executed;

    /**
     * Config group that holds the InboundTransManagement and SaveWithErrors keys.
     */
    public static String APPLICATION_CONFIG = "APPLICATION_CONFIG";

    public static String INBOUND_TRANSACTION_MANAGEMENT = "InboundTransManagement";

    /**
     * This group's Save key is checked only when InboundTransManagement is not "Y"; either one
     * turns on transaction info.
     */
    public static String INBOUND_TRANSACTION_QUEUE_GROUP = "INBOUND_TRANSACTION_QUEUE";

    public static String INBOUND_TRANSACTION_SAVE = "Save";

    public static String DISPLAY_ERROR_MESSAGES = "DisplayErrorMessage";

    /**
     * JCO IT_TRANSACTION_REQ_INFO in table
     */
    protected JCO.Table transInfoTbl;

    /**
     * Use for creating BAPIs that are targeted at a specific back end; the MDO name is looked up in the
     * back end specific BAPI wrapper MDO section.
     *
     * @param backend               The back end that this BAPI is targeted at.
     * @param user                  The user that the back end and connection was determined for.
     * @param clientLastDataUpdate  The last time the client updated their data.
     * @throws AgentryException if authentication or connections fail.
     */
    public BAPI(String backend, User user, GregorianCalendar clientLastDataUpdate) throws AgentryException {
        // _backend must be assigned before setMDOSectionName runs, because that call reads it to
        // build the section name. The wrapper name and the MDO name are both keyed by the
        // lowercased canonical class name.
        _log.entry();

        _backend = backend;
        _user = user;
        _clientLastDataUpdateTime = clientLastDataUpdate;
        _name = _user.getBAPIWrapper(getClass().getCanonicalName().toLowerCase());
        // setMDOSectionName also writes _mdoName as a side effect, and this assignment then
        // replaces it with the looked-up MDO name. With an empty back end it returns the current
        // _mdoName, which is still the initial empty string at this point.
        _mdoName = _user.getBAPIWrapperMDO(setMDOSectionName(),getClass().getCanonicalName().toLowerCase());
        _className = this.getClass().getName();
        _connection = user.getConnection();

        _log.exit();
    }

    /**
     * Creates the BAPI using the BAPI wrapper and MDO configured for this class.
     *
     * @param user                  The user that the BAPI is being used by.
     * @param clientLastDataUpdate  The last time the client updated their data.
     * @throws AgentryException if authentication or connections fail.
     */
    public BAPI(User user, GregorianCalendar clientLastDataUpdate) throws AgentryException {
        // The MDO name is looked up by class name alone, without a back-end specific section.
        _log.entry();

        _user = user;
        _clientLastDataUpdateTime = clientLastDataUpdate;
        _className = this.getClass().getName();
        _name = _user.getBAPIWrapper(getClass().getCanonicalName().toLowerCase());
        _mdoName = _user.getBAPIWrapperMDO( getClass().getCanonicalName().toLowerCase() );
        _connection = user.getConnection();

        _log.exit();
    }

    /**
     * Create the BAPI for use with the BAPIHandler, this is the older way of doing it
     *
     * @param name                  The name of the BAPI taken directly.
     * @param user                  The user that the BAPI is being used by.
     * @param clientLastDataUpdate  The last time the client updated their data.
     */
    @Deprecated
    public BAPI(User user, String name, GregorianCalendar clientLastDataUpdate) {
        // The wrapper name is taken as given and no MDO lookup happens. _mdoName stays empty, so
        // DO_ID is never sent for BAPIs built this way.
        _log.entry();

        _user = user;
        _clientLastDataUpdateTime = clientLastDataUpdate;
        _name = name;
        _className = this.getClass().getName();
        _connection = user.getConnection();

        _log.exit();
    }

    /**
     * Creates the BAPI using the CT BAPI wrapper configured for the given short class name.
     *
     * @throws AgentryException if authentication or connections fail.
     */
    public BAPI(User user, GregorianCalendar clientLastDataUpdate, String shortClassName) throws AgentryException {
        // The wrapper is resolved from the short class name, which also becomes _className. There
        // is no MDO lookup, so DO_ID is omitted.
        _log.entry();

        _user = user;
        _clientLastDataUpdateTime = clientLastDataUpdate;
        _name = _user.getCTBAPIWrapper(shortClassName);
        _className = shortClassName;
        _connection = user.getConnection();

        _log.exit();
    }

    /**
     * A simple function that will run this BAPI using the provided POJO
     *
     * @param obj           The POJO to use to run this BAPI, this might be null.
     * @throws Exception
     */
    public void run(SAPObject obj) throws Exception {
        // The order matters. create builds the function and fills its parameters, execute sends
        // it, and checkForErrors reads the ET_RETURN table captured during create. The boolean
        // from checkForErrors is not passed back to the caller.
        create(obj);
        execute();
        checkForErrors();
    }

    /**
     * A simple function that will run this BAPI without a POJO to use.
     *
     * @throws Exception
     */
    public void run() throws Exception {
        // With no POJO, only the common parameters are set. Transaction info and any POJO filters
        // or table rows are skipped.
        create(null);
        execute();
        checkForErrors();
    }

    /**
     * Hook for subclasses. It runs at the start of every create, before the function is fetched;
     * the default does nothing.
     */
    public void init() throws Exception{

    }

    /**
     * Create the function to be ran
     *
     * @param obj           The POJO that is doing the BAPI running and has all the context info to execute the BAPI with.
     * @throws Exception
     */
    public synchronized void create(SAPObject obj) throws Exception {

        // Synchronized on this instance so that two create calls on one BAPI cannot interleave
        // their assignments of _function and the parameter lists. execute and checkForErrors are
        // not synchronized.
        _log.entry(obj);

        try {

            //this is included to deal with potentially needed init operations
            init();

            setCallTime(_user);

            // Function names are looked up in upper case, so a wrapper configured in lower or
            // mixed case still resolves. A null _name throws here and is wrapped below like any
            // other failure.
            _function = _connection.getFunction(_name.toUpperCase());

            if (_function == null) {

                // Logged in the default language, then rebuilt in the user's language for the
                // exception the client sees.
                String error = Ex12nManager.getMessage("FUNCTION_NOTFOUND", new Object[]{_name});
                _log.fatal(error);
                error = Ex12nManager.getMessage("FUNCTION_NOTFOUND", _user.getLanguage(), new Object[]{_name});

                throw new AgentryException(error);
            }

            String message = Ex12nManager.getMessage("FUNCTION_CREATED", new Object[]{_name});
            _log.debug(message);

            // These must be in place before setParameters, which reads _imports and _tables.
            _imports = _function.getImportParameterList();
            _exports = _function.getExportParameterList();
            _tables = _function.getTableParameterList();

            setParameters(obj);

        }
        catch (Exception ex) {
            // Every failure in the try block, including the AgentryException thrown above, reaches
            // the caller as a BusinessLogicException. It carries the PROBLEM_BAPI_CREATE message
            // and the original exception as its cause.
            _log.error(ex.getMessage(), ex);
            String message = Ex12nManager.getMessage("PROBLEM_BAPI_CREATE", _user.getLanguage(), new Object[]{_name, ex.getMessage()});

            throw new BusinessLogicException(message, ex);
        }
        finally {
            _log.exit();
        }
    }

    /**
     * Hook called with the user before the function is fetched; the default does nothing.
     */
    protected void setCallTime(User user) throws Exception{

    }

    /**
     * Sets the common parameters and the transaction parameters of the function.
     *
     * @param obj           The POJO that is doing the BAPI running and has all the context info to execute the BAPI with.
     * @throws Exception
     */
    public void setParameters(SAPObject obj) throws Exception {
        // Common parameters go first. They capture ET_RETURN and let the POJO add its filters and
        // tables before any transaction info row is appended.
        setCommonParameters(obj);
        setTransactionParameters(obj);
    }

    /**
     * Appends at most one row to IT_TRANSACTION_REQ_INFO per call. This happens only when a POJO
     * is given, inbound transaction management is on and TransactionInfo reports data.
     */
    public void setTransactionParameters(SAPObject obj) throws Exception {
        _log.entry(obj);

        if (obj!=null){
            if(isInboundTransManagementOn()){
                TransactionInfo transInfo = new TransactionInfo();
                transInfo.setProperties(getUser(), this);

                if(transInfo.hasTransInfo()){
                    // The row must be appended before the setters run, because they write into the
                    // table's current row.
                    getTransInfoTbl().appendRow();

                    setObjectKeyTransactionInfo(obj,transInfo);

                    setReferenceTransactionInfo(obj,transInfo);

                    setDependentTransactionInfo(obj,transInfo);
                }
            }

        }

        _log.debug("Done.");
        _log.exit();
    }

    /**
     * Writes the key fields into the current row. FLAG_LOCAL_KEY is set to "X" only for add
     * transactions and is otherwise left unset. The two reference attributes are also written
     * here, each only when it is non-empty.
     */
    public void setObjectKeyTransactionInfo(SAPObject obj, TransactionInfo transInfo) throws Exception{
        setValue(getTransInfoTbl(),"REQ_USER_ID",getUser().getName());
        setValue(getTransInfoTbl(),"REQ_USER_GUID",getUser().getUserGUID());
        setValue(getTransInfoTbl(),"EXT_TRANS_ID",transInfo.getTransactionGUID());
        setValue(getTransInfoTbl(),"TRANSACTION_TIME",transInfo.getTransactionTimestamp());
        setValue(getTransInfoTbl(),"OBJECT_KEY",transInfo.getObjectKey());
        setValue(getTransInfoTbl(),"OBJECT_TYPE",transInfo.getObjectType());
        setValue(getTransInfoTbl(),"OBJECT_ID",transInfo.getObjectReadableID());
        if(transInfo.isAdd()){
            setValue(getTransInfoTbl(),"FLAG_LOCAL_KEY","X");
        }
        setReferenceAttribute1(obj,transInfo);
        setReferenceAttribute2(obj,transInfo);
    }

    /**
     * The three reference fields are written together, and only when the reference key is
     * non-empty; otherwise the row leaves them unset.
     */
    public void setReferenceTransactionInfo(SAPObject obj, TransactionInfo transInfo) throws Exception{
        if(!transInfo.getRefObjectKey().isEmpty()){
            setValue(getTransInfoTbl(),"OBJKEY_REF",transInfo.getRefObjectKey());
            setValue(getTransInfoTbl(),"OBJTYP_REF",transInfo.getRefObjectType());
            setValue(getTransInfoTbl(),"OBJECT_ID_REF",transInfo.getRefObjectReadableID());
        }
    }

    /**
     * FLAG_REQ_KEYMAP is decided separately, on the dependent GUID alone. It can therefore be set
     * even when the dependent key is empty.
     */
    public void setDependentTransactionInfo(SAPObject obj, TransactionInfo transInfo) throws Exception{
        if(!transInfo.getDependentObjKey().isEmpty()){
            setValue(getTransInfoTbl(),"DEP_OBJECT_KEY",transInfo.getDependentObjKey());
            setValue(getTransInfoTbl(),"DEP_OBJECT_TYPE",transInfo.getDependentObjType());
            setValue(getTransInfoTbl(),"DEP_OBJECT_ID",transInfo.getDependentObjReadableID());
            setValue(getTransInfoTbl(),"DEP_TRANS_ID",transInfo.getDependentTransactionGUID());
        }
        setDependentTransactionGUIDInfo(obj,transInfo);
    }

    public void setDependentTransactionGUIDInfo(SAPObject obj, TransactionInfo transInfo) throws Exception{
        if(!transInfo.getDependentTransactionGUID().isEmpty()){
            setValue(getTransInfoTbl(),"FLAG_REQ_KEYMAP","X");

        }
    }

    public void setReferenceAttribute1(SAPObject obj, TransactionInfo transInfo) throws Exception{
        if(!transInfo.getReferenceAttribute1().isEmpty()){
            setValue(getTransInfoTbl(),"REF_ATTR_1",transInfo.getReferenceAttribute1());

        }
    }

    public void setReferenceAttribute2(SAPObject obj, TransactionInfo transInfo) throws Exception{
        if(!transInfo.getReferenceAttribute2().isEmpty()){
            setValue(getTransInfoTbl(),"REF_ATTR_2",transInfo.getReferenceAttribute2());
        }
    }

    /**
     * True when APPLICATION_CONFIG/InboundTransManagement is "Y" in any case. Otherwise the Save
     * key of the INBOUND_TRANSACTION_QUEUE group decides, and that second lookup runs only when
     * the first is not "Y".
     */
    public boolean isInboundTransManagementOn() throws Exception{
        boolean flag;
        flag = (getUser().getConfigPropertyValue(APPLICATION_CONFIG,INBOUND_TRANSACTION_MANAGEMENT).equalsIgnoreCase("Y")? true:false);
        if(!flag){
            flag = (getUser().getConfigPropertyValue(INBOUND_TRANSACTION_QUEUE_GROUP,INBOUND_TRANSACTION_SAVE).equalsIgnoreCase("Y")? true:false);
        }
        return flag;
    }

    /**
     * Every BAPI used through this class must expose IS_BAPI_INPUT. Without it the call fails
     * before any value is set, and create wraps that failure.
     */
    public void setCommonParameters(SAPObject obj) throws Exception {
        _log.entry(obj);

        JCO.Structure importStruct = _imports.getStructure("IS_BAPI_INPUT");

        // make sure the bapi supports the IS_BAPI_INPUT structure
        if (importStruct == null) {
            String error = Ex12nManager.getMessage("FUNCTION_NOT_SUPPORTED", new Object[]{_name});
            _log.fatal(error);
            error = Ex12nManager.getMessage("FUNCTION_NOT_SUPPORTED", _user.getLanguage(), new Object[]{_name});

            throw new AgentryException(error);
        }

        // _clientLastDataUpdateTime must be non-null here. Only times after BAPIInvalidTimeStamp
        // are sent; at or before it, TIMESTAMP_FROM_MOBILE is left unset.
        if (_clientLastDataUpdateTime.after(BAPIInvalidTimeStamp)) {
            // A new formatter is made per call and rendered in the user's time zone, so the
            // 14-digit string follows the user's clock rather than the server's.
            SimpleDateFormat sdf = new SimpleDateFormat(BAPI.SAPTimeStampFormat);
            sdf.setTimeZone(_user.getTimeZone());
            String timeStampString = sdf.format(_clientLastDataUpdateTime.getTime());
            setValue(importStruct, "TIMESTAMP_FROM_MOBILE", timeStampString);
        }
        // DO_ID is sent only when an MDO name was resolved. The constructors that skip the MDO
        // lookup leave it empty.
        if(getMDOName() != null && !getMDOName().equals("")){
            setValue(importStruct,"DO_ID",	getMDOName());
        }
        // These four fields are sent on every call, whatever the POJO.
        setValue(importStruct, "COMMIT_WAIT",       "X");
        setValue(importStruct, "MOBILE_USER",		 _user.getName());
        setValue(importStruct, "USER_GUID",        _user.getUserGUID());
        setValue(importStruct, "MIDDLEWARE_CALL",   "X");

        // The POJO adds its filters and table rows only after _function exists, because addFilter
        // binds each new filter to it.
        if (obj!=null){
            obj.setFilters(this);
            obj.setTableParameters(this);
        }
        
        // Captured for checkForErrors. A subclass that overrides this method without setting it
        // leaves _returnTable null for the error handler.
        _returnTable = _tables.getTable("ET_RETURN");

        _log.exit();
    }

    /**
     * Execute the BAPI.
     *
     * @throws Exception
     */
    public void execute() throws Exception {
        _log.entry();

        String message = Ex12nManager.getMessage("BEFORE_BAPI_EXECUTE", new Object[]{_user.getName(),_function.getName()});
        _log.debug(message);

        _connection.execute(_function);
        // Marked only after execute returns normally; a thrown exception leaves the flag as it
        // was.
        setExecuted(true);

        message = Ex12nManager.getMessage("AFTER_BAPI_EXECUTE", new Object[]{_user.getName(),_function.getName()});
        _log.debug(message);
        _log.exit();
    }

    /**
     * Check for errors that were returned by the function
     * @return The validity result of the error handler for the ET_RETURN table
     * @throws Exception
     */
    public boolean checkForErrors() throws Exception {
        _log.entry();
        // Reads the ET_RETURN table captured in setCommonParameters, so the result is only
        // meaningful after create and execute.
        BAPIErrorHandler errorHandler = new BAPIErrorHandler(_user, _returnTable);
        return _log.exit(Boolean.valueOf(errorHandler.isValid())).booleanValue();
    }

    /**
     * Process the results retrieved from the function
     *
     * @return A list of SAPObjects created from the functions return tables
     * @throws Exception
     */
    public abstract ArrayList<? extends SAPObject> processResults() throws Exception;

    /**
     * Return the back end connection to the pool so it has it available for use
     */
    public void releasePoolConnection() {
        // Only push users give their connection back here; for other users this does nothing.
        if (_user.isPushUser()) {
            _user.release();
        }
    }

    /**
     * this will attempt to get the filter for the table and if it isn't found then it will instantiate a new filter
     *
     * @param name The table name the filter is for
     * @return The filter for the table
     */
    protected BAPIFilter addFilter(String name) {
        // There is one filter per table name, so repeated ranges for the same table accumulate on
        // the same BAPIFilter. A new filter is bound to the current _function, so call this only
        // after create has set it.
        BAPIFilter filter = _filters.get(name);
        if (filter == null) {
            filter = new BAPIFilter(_function, name);
            _filters.put(name, filter);
        }

        return filter;
    }

    /**
     * Add a range for what data will be retrieved in the BAPI.
     *
     * @param tableName   	The table name the filter relates to
     * @param sign          Whether the filter is an "I" = include or "E" = exclude
     * @param option        Options are GT, GE, LT, GE, EQ, BT, NE, allowable option depends on the field type
     * @param low           The beginning range value
     * @param high          The ending range value, or "" for just the beginning range value
     */
    public void setFilterRange(String tableName, final String sign, String option, String low, String high) {
        _log.entry();

        // Null bounds are treated as empty strings from here on.
        if (low == null) {
            low = "";
        }

        if (high == null) {
            high = "";
        }

        // When both bounds are empty there is no restriction, and no filter is created for the
        // table. high is trimmed because a blank date can arrive as spaces. low is not trimmed, so
        // a low made only of spaces still adds a range.
        if (low.equals("") && high.trim().equals("")) { // trimming needed for type Date
            return;
        }

        BAPIFilter filter = addFilter(tableName);

        // A missing high, or one equal to low, collapses to a single-value range. BT becomes EQ,
        // other options keep their operator, and high is sent empty. For example
        // ("I","BT","100","100") is sent as ("I","EQ","100","").
        if (high.equals("") || high.equals(low)) {
            high = "";
            if (option.equalsIgnoreCase("BT")) {
                option = "EQ";
            }
        }

        filter.setRange(sign, option, low, high);
        _log.debug("filter.setRange for {}={} {} {} {}", tableName, sign, option, low, high);

        _log.exit();
    }

    /**
     * Returns a JCo table based on the table name provided. If the function does not have the table null is returned.
     *
     * @param tableName The name of the table to retrieve
     * @return The JCO table for the requested table or null if it is not found for the function
     */
    public JCO.Table getTable(String tableName) {
        // Returns null rather than throwing when the function has no such table.
        if (_tables.hasField(tableName)) {
            JCO.Table table = _tables.getTable(tableName);
            return table;
        }
        return null;
    }
    @Deprecated
    public void setValue(JCO.Table tbl,com.pelrolio.sap.Logger log,String field, String value) throws Exception {
        setValue(tbl,field,value);
    }
    /**
     * Set the string value in the specified field of the provided record.
     *
     * @param tbl       The JCo table.
     * @param field     The field name.
     * @param value     The value to be set.
     * @throws Exception
     */
    public void setValue(JCO.Table tbl, String field, String value) throws Exception {
        JCO.setValue(tbl, field, value);
    }
    @Deprecated
    public void setValue(JCO.Table tbl,com.pelrolio.sap.Logger log,String field, Object value) throws Exception {
        setValue(tbl,field,value);
    }
    /**
     * Set the object value in the specified field of the provided record.
     *
     * @param tbl       The JCo table.
     * @param field     The field name.
     * @param value     The value to be set.
     * @throws Exception
     */
    public void setValue(JCO.Table tbl, String field, Object value) throws Exception {
        JCO.setValue(tbl, field, value);
    }
    @Deprecated
    public void setValue(JCO.Table tbl,com.pelrolio.sap.Logger log,String field, int value) throws Exception {
        setValue(tbl,field,value);
    }
    /**
     * Set the int value in the specified field of the provided record.
     *
     * @param tbl       The JCo table.
     * @param field     The field name.
     * @param value     The value to be set.
     * @throws Exception
     */
    public void setValue(JCO.Table tbl, String field, int value) throws Exception {
        // A null field name is logged and skipped rather than passed to JCo.
        if (field!= null) {
            JCO.setValue(tbl, field, value);
        }
        else {
        	_log.debug(field + "=null");
        }
    }
    @Deprecated
    public void setValue(JCO.Table tbl,com.pelrolio.sap.Logger log,String field, float value) throws Exception {
        setValue(tbl,field,value);
    }
    /**
     * Set the float value in the specified field of the provided record.
     *
     * @param tbl       The JCo table.
     * @param field     The field name.
     * @param value     The value to be set.
     * @throws Exception
     */
    public void setValue(JCO.Table tbl, String field, float value) throws Exception {
        // A null field name is skipped. Otherwise the float is written directly on the table and
        // logged here.
        if (field!= null) {
            tbl.setValue(field, value);
            _log.debug(field + "=" + String.valueOf(value));
        }
        else {
        	_log.debug(field + "=null");
        }
    }

    /**
     * Set the string value in the provided field.
     *
     * @param fld       The JCo field.
     * @param log       The SAP logger.
     * @param value     The value to be set.
     * @throws Exception
     */
    @Deprecated
    public void setValue(JCO.Field fld, com.pelrolio.sap.Logger log, String value) throws Exception {
        setValue(fld, value);
    }

    public void setValue(JCO.Field fld, String value) throws Exception {
        // String.valueOf keeps the log line from failing when value is null.
        fld.setValue(value);
        _log.debug(fld.getName() + "=" + String.valueOf(value));
    }

    /**
     * Set the value in the provided field, and a EDIT(X) flag.
     *
     * @param fld       The JCo field.
     * @param flagFld   The EDIT(X) field.
     * @param log       The SAP logger.
     * @param value     The value to be set.
     * @throws Exception
     */
    @Deprecated
    public void setEditValue(JCO.Field fld, JCO.Field flagFld, com.pelrolio.sap.Logger log, String value) throws Exception {
        setEditValue(fld, flagFld, log, value, true);
    }
    public void setEditValue(JCO.Field fld, JCO.Field flagFld, String value) throws Exception {
        setEditValue(fld, flagFld, value, true);
    }
    /**
     * Set the string value in the provided field, and a EDIT(X) flag, optionally check for empty values
     *
     * @param fld             The JCo field.
     * @param flagFld         The EDIT(X) field.
     * @param log             The SAP logger.
     * @param value           The value to be set.
     * @param checkEmptyValue True if empty values are to be checked.
     * @throws Exception
     */
    @Deprecated
    public void setEditValue(JCO.Field fld, JCO.Field flagFld, com.pelrolio.sap.Logger log, String value,boolean checkEmptyValue) throws Exception {
        setEditValue(fld, flagFld, value, checkEmptyValue);
    }
    public void setEditValue(JCO.Field fld, JCO.Field flagFld, String value,boolean checkEmptyValue) throws Exception {
        // With checkEmptyValue set, an empty value writes neither the field nor its "X" flag, and
        // value must then be non-null. Without it, the value and flag are always written.
        if (checkEmptyValue && (value.equals(""))) {
            return;
        }
        setValue(fld, value);
        flagFld.setValue("X");
    }
    @Deprecated
    public void setEditValue(JCO.Table tbl,JCO.Table flagTbl,com.pelrolio.sap.Logger log,String field, String value) throws Exception {
        setEditValue(tbl,flagTbl,field,value);
    }
    /**
     * Set the values in the specified table and a EDIT(X) flag.
     *
     * @param tbl       The JCo table.
     * @param flagTbl   The EDIT(X) table.
     * @param field     The field name.
     * @param value     The value to be set.
     * @throws Exception
     */
    public void setEditValue(JCO.Table tbl, JCO.Table flagTbl, String field, String value) throws Exception {
        setEditValue(tbl, flagTbl, field, value, true);
    }
    public void setEditXValue(JCO.Table tbl, JCO.Table flagTbl, String field, String value, String xvalue) throws Exception {
        // The flag table gets the caller's xvalue rather than a fixed "X", so the flag can also be
        // written as "". The flag write is not logged.
        JCO.setValue(tbl, field, value);
        JCO.setValueNoLog(flagTbl, field, xvalue);
    }
    /**
     * Set the values in the specified field of the provided record, and a EDIT(X) flag.
     *
     * @param tbl       The JCo table.
     * @param flagTbl   The EDIT(X) table.
     * @param log       The SAP logger.
     * @param field     The field name.
     * @param value     The value to be set.
     * @throws Exception
     */
    @Deprecated
    public void setEditValue(JCO.Table tbl, JCO.Table flagTbl, com.pelrolio.sap.Logger log, String field, int value) throws Exception {
        setEditValue(tbl, flagTbl, field, value);
    }
    public void setEditValue(JCO.Table tbl, JCO.Table flagTbl, String field, int value) throws Exception {
        setEditValue(tbl, flagTbl, field, value, true);
    }
    /**
     * Set the values in the specified field of the provided record, and a EDIT(X) flag.
     *
     * @param tbl       The JCo table.
     * @param flagTbl   The EDIT(X) table.
     * @param log       The SAP logger.
     * @param field     The field name.
     * @param value     The value to be set.
     * @throws Exception
     */
    @Deprecated
    public void setEditValue(JCO.Table tbl, JCO.Table flagTbl, com.pelrolio.sap.Logger log, String field, float value) throws Exception {
        setEditValue(tbl, flagTbl, field, value);
    }
    public void setEditValue(JCO.Table tbl, JCO.Table flagTbl, String field, float value) throws Exception {
        setEditValue(tbl, flagTbl, field, value, true);
    }
    /**
     * Set the string value in the specified field of the provided record, and a EDIT(X) flag, optionally check for empty values
     *
     * @param tbl             The JCo table.
     * @param flagTbl         The EDIT(X) table.
     * @param log             The SAP logger.
     * @param field           The field name.
     * @param value           The value to be set.
     * @param checkEmptyValue True if empty values are to be checked.
     * @throws Exception
     */
    @Deprecated
    public void setEditValue(JCO.Table tbl, JCO.Table flagTbl, com.pelrolio.sap.Logger log, String field, String value, boolean checkEmptyValue) throws Exception {
        setEditValue(tbl, flagTbl, field, value, checkEmptyValue);
    }
    public void setEditValue(JCO.Table tbl, JCO.Table flagTbl, String field, String value, boolean checkEmptyValue) throws Exception {
        // The value goes to the field in tbl and "X" to the same-named field in flagTbl, each in
        // that table's current row.
        if (checkEmptyValue && (value.equals(""))) {
            return;
        }
        JCO.setValue(tbl, field, value);
        JCO.setValueNoLog(flagTbl, field, "X");
    }

    /**
     * Set the object value in the specified field of the provided record & edit flag
     *
     * @param tbl       The JCo table.
     * @param flagTbl   The EDIT(X) table.
     * @param field     The field name.
     * @param value     The value to be set.
     * @throws Exception
     */
    public void setEditValue(JCO.Table tbl, JCO.Table flagTbl, String field, Object value) throws Exception {
        setEditValue(tbl, flagTbl, field, value, true);
    }

    /**
     * Set the object value in the specified field of the provided record & edit flag
     *
     * @param tbl               The JCo table.
     * @param flagTbl           The EDIT(X) table.
     * @param field             The field name.
     * @param value             The value to be set.
     * @param checkEmptyValue   True if null values are to be skipped.
     * @throws Exception
     */
    public void setEditValue(JCO.Table tbl, JCO.Table flagTbl, String field, Object value, boolean checkEmptyValue) throws Exception {
        // Only null counts as empty for objects; an empty string is written and flagged.
        if (checkEmptyValue && (value == null)) {
            return;
        }
        JCO.setValue(tbl, field, value);
        JCO.setValueNoLog(flagTbl, field, "X");
    }

    /**
     * Set the int value in the specified field of the provided record, and a EDIT(X) flag, optionally check for empty values
     *
     * @param tbl             The JCo table.
     * @param flagTbl         The EDIT(X) table.
     * @param log             The SAP logger.
     * @param field           The field name.
     * @param value           The value to be set.
     * @param checkEmptyValue True if empty values are to be checked.
     * @throws Exception
     */
    @Deprecated
    public void setEditValue(JCO.Table tbl, JCO.Table flagTbl, com.pelrolio.sap.Logger log, String field, int value, boolean checkEmptyValue) throws Exception {
        setEditValue(tbl, flagTbl, field, value, checkEmptyValue);
    }
    public void setEditValue(JCO.Table tbl, JCO.Table flagTbl, String field, int value, boolean checkEmptyValue) throws Exception {
        if (checkEmptyValue && (String.valueOf(value).equals(""))) {
            return;
        }
        JCO.setValue(tbl, field, value);
        JCO.setValueNoLog(flagTbl, field, "X");
    }
    /**
     * Set the float value in the specified field of the provided record, and a EDIT(X) flag, optionally check for empty values
     *
     * @param tbl             The JCo table.
     * @param flagTbl         The EDIT(X) table.
     * @param log             The SAP logger.
     * @param field           The field name.
     * @param value           The value to be set.
     * @param checkEmptyValue True if empty values are to be checked.
     * @throws Exception
     */
    @Deprecated
    public void setEditValue(JCO.Table tbl, JCO.Table flagTbl, com.pelrolio.sap.Logger log, String field, float value, boolean checkEmptyValue) throws Exception {
        setEditValue(tbl, flagTbl, field, value, checkEmptyValue);
    }
    public void setEditValue(JCO.Table tbl, JCO.Table flagTbl, String field, float value, boolean checkEmptyValue) throws Exception {
        if (checkEmptyValue && (String.valueOf(value).equals(""))) {
            return;
        }
        tbl.setValue(field, value);
        JCO.setValueNoLog(flagTbl, field, "X");
        _log.debug(field + "=" + String.valueOf(value));
    }
    /**
     * Set the values in the specified table row. Provide an inputTbl as a means for EDIT(X).
     *
     * @param tbl            The JCo table
     * @param inputTbl       The input table.
     * @param log            The SAP logger.
     * @param field          The field name.
     * @param objectName     The object name.
     * @param value          The value to be set.
     * @throws Exception
     */
    @Deprecated
    public void setEditValue(JCO.Table tbl, JCO.Table inputTbl, com.pelrolio.sap.Logger log, String field, String objectName, String value) throws Exception {
        setEditValue(tbl, inputTbl, field, objectName, value);
    }
    public void setEditValue(JCO.Table tbl, JCO.Table inputTbl, String field, String objectName, String value) throws Exception {
        // Defaults are REF_HANDLE "1", an empty REF_GUID and not changeable; REF_KIND is "A".
        setEditValue(tbl, inputTbl, field,  objectName,  value, "1", "", false);
    }
    /**
    * Set the values in the specified table row. Provide an inputTbl as a means for EDIT(X).
    *
    * @param tbl            The JCo table
    * @param inputTbl       The input table.
    * @param log            The SAP logger.
    * @param field          The field name.
    * @param objectName     The object name.
    * @param value          The value to be set.
    * @param refHandle      The tables REF_HANDLE
    * @param refGUID        The table's REF_GUID
    * @param changeable     The table's changable flag
    * @throws Exception
    */
    @Deprecated
    public void setEditValue(JCO.Table tbl, JCO.Table inputTbl, com.pelrolio.sap.Logger log, String field, String objectName, String value, String refHandle, String refGUID, boolean changeable) throws Exception {
        setEditValue(tbl, inputTbl, field,  objectName,  value, refHandle, refGUID, changeable);
    }
    /**
     * Each call appends a new row to inputTbl that describes the field, then writes the value into
     * tbl's current row. Two calls for the same field therefore give two rows. CHANGEABLE is "X"
     * or empty.
     */
    public void setEditValue(JCO.Table tbl, JCO.Table inputTbl, String field, String objectName, String value, String refHandle, String refGUID, boolean changeable) throws Exception {
        String changeableFlag = "";

        if (changeable) {
            changeableFlag = "X";
        }

        inputTbl.appendRow();
        JCO.setValue(inputTbl, "REF_HANDLE", refHandle);
        JCO.setValue(inputTbl, "REF_GUID", refGUID);
        JCO.setValue(inputTbl, "REF_KIND", "A");
        JCO.setValue(inputTbl, "CHANGEABLE", changeableFlag);
        JCO.setValue(inputTbl, "OBJECTNAME", objectName);
        JCO.setValue(inputTbl, "FIELDNAME", field);
        _log.debug("Setting " + inputTbl.getName() + "\n" +
                   "REF_HANDLE= " + refHandle + " REF_GUID= " + refGUID + " REF_KIND= A" +
                   " CHANGEABLE= " + changeableFlag + " OBJECTNAME= "+ objectName +
                   " FIELDNAME= " +  field);

        JCO.setValue(tbl, field, value);
    }
    /**
     * Set the values in the specified table row. Provide an inputTbl as a means for EDIT(X).
     *
     * @param tbl            The JCo table
     * @param inputTbl       The input table.
     * @param log            The SAP logger.
     * @param field          The field name.
     * @param objectName     The object name.
     * @param value          The value to be set.
     * @throws Exception
     */
    @Deprecated
    public void setEditValue(JCO.Table tbl, JCO.Table inputTbl, com.pelrolio.sap.Logger log, String field, String objectName, String value, int refHandle, String refGUID, boolean changeable) throws Exception {
        setEditValue(tbl, inputTbl, field, objectName, value, refHandle, refGUID, changeable);
    }
    public void setEditValue(JCO.Table tbl, JCO.Table inputTbl, String field, String objectName, String value, int refHandle, String refGUID, boolean changeable) throws Exception {
        String changeableFlag = "";

        if (changeable) {
            changeableFlag = "X";
        }

        inputTbl.appendRow();
        JCO.setValue(inputTbl, "REF_HANDLE", refHandle);
        JCO.setValue(inputTbl, "REF_GUID", refGUID);
        JCO.setValue(inputTbl, "REF_KIND", "A");
        JCO.setValue(inputTbl, "CHANGEABLE", changeableFlag);
        JCO.setValue(inputTbl, "OBJECTNAME", objectName);
        JCO.setValue(inputTbl, "FIELDNAME", field);
        _log.debug("Setting " + inputTbl.getName() + "\n" +
                   "REF_HANDLE= " + refHandle + " REF_GUID= " + refGUID + " REF_KIND= A" +
                   " CHANGEABLE= " + changeableFlag + " OBJECTNAME= "+ objectName +
                   " FIELDNAME= " +  field);

        JCO.setValue(tbl, field, value);
    }

    /**
     * Set the values in the specified table row. Provide an inputTbl as a means for EDIT(X).
     *
     * @param tbl            The JCo table
     * @param inputTbl       The input table.
     * @param log            The SAP logger.
     * @param field          The field name.
     * @param objectName     The object name.
     * @param value          The value to be set.
     * @throws Exception
     */
    @Deprecated
    public void setEditValue(JCO.Table tbl, JCO.Table inputTbl, com.pelrolio.sap.Logger log, String field, String objectName, String value, int refHandle, String refGUID, String refKind, boolean changeable) throws Exception {
        setEditValue(tbl, inputTbl, field, objectName, value, refHandle, refGUID, refKind, changeable);
    }
    /**
     * Same as the overloads above, but REF_KIND comes from the caller instead of being fixed to
     * "A".
     */
    public void setEditValue(JCO.Table tbl, JCO.Table inputTbl, String field, String objectName, String value, int refHandle, String refGUID, String refKind, boolean changeable) throws Exception {
        String changeableFlag = "";

        if (changeable) {
            changeableFlag = "X";
        }

        inputTbl.appendRow();
        JCO.setValue(inputTbl, "REF_HANDLE",       refHandle);
        JCO.setValue(inputTbl, "REF_GUID",         refGUID);
        JCO.setValue(inputTbl, "REF_KIND",          refKind);
        JCO.setValue(inputTbl, "CHANGEABLE",       changeableFlag);
        JCO.setValue(inputTbl, "OBJECTNAME",        objectName);
        JCO.setValue(inputTbl, "FIELDNAME",         field);
        _log.debug("Setting " + inputTbl.getName() + "\n" +
                "REF_HANDLE= " + refHandle + " REF_GUID= " + refGUID + " REF_KIND= " + refKind +
                " CHANGEABLE= " + changeableFlag + " OBJECTNAME= "+ objectName +
                " FIELDNAME= " +  field);

        JCO.setValue(tbl, field, value);
    }
    /**
     * Set the values in the specified table row. Provide an inputTbl as a means for EDIT(X).
     *
     * @param tbl            The JCo table
     * @param inputTbl       The input table.
     * @param log            The SAP logger.
     * @param field          The field name.
     * @param objectName     The object name.
     * @param logicalKey     The logicalKey
     * @param value          The value to be set.
     * @throws Exception
     */
    @Deprecated
    public void setEditValue(JCO.Table tbl, JCO.Table inputTbl, com.pelrolio.sap.Logger log, String field, String objectName, String logicalKey, String value) throws Exception {
        setEditValue(tbl, inputTbl, field, objectName, logicalKey, value);
    }
    public void setEditValue(JCO.Table tbl, JCO.Table inputTbl, String field, String objectName, String logicalKey, String value) throws Exception {
        // Defaults are REF_HANDLE "1", an empty REF_GUID and not changeable. The row also carries
        // LOGICAL_KEY.
        setEditValue(tbl, inputTbl, field,  objectName, logicalKey,  value, "1", "", false);
    }
    /**
     * Set the values in the specified table row. Provide an inputTbl as a means for EDIT(X).
     *
     * @param tbl            The JCo table
     * @param inputTbl       The input table.
     * @param log            The SAP logger.
     * @param field          The field name.
     * @param objectName     The object name.
     * @param logicalKey     The logicalKey
     * @param value          The value to be set.
     * @param refHandle      The tables REF_HANDLE
     * @param refGUID        The table's REF_GUID
     * @param changeable     The table's changable flag
     * @throws Exception
     */
    @Deprecated
    public void setEditValue(JCO.Table tbl, JCO.Table inputTbl, com.pelrolio.sap.Logger log, String field, String objectName, String logicalKey, String value, String refHandle, String refGUID, boolean changeable) throws Exception {
        setEditValue(tbl, inputTbl, field,  objectName, logicalKey, value, refHandle, refGUID, changeable);
    }
    public void setEditValue(JCO.Table tbl, JCO.Table inputTbl, String field, String objectName, String logicalKey, String value, String refHandle, String refGUID, boolean changeable) throws Exception {
        String changeableFlag = "";

        if (changeable) {
            changeableFlag = "X";
        }

        inputTbl.appendRow();
        JCO.setValue(inputTbl, "REF_HANDLE",       refHandle);
        JCO.setValue(inputTbl, "REF_GUID",         refGUID);
        JCO.setValue(inputTbl, "REF_KIND",          "A");
        JCO.setValue(inputTbl, "CHANGEABLE",       changeableFlag);
        JCO.setValue(inputTbl, "LOGICAL_KEY",       logicalKey);
        JCO.setValue(inputTbl, "OBJECTNAME",        objectName);
        JCO.setValue(inputTbl, "FIELDNAME",         field);
        _log.debug("Setting " + inputTbl.getName() + " object= " + objectName + " field= " + field);
        JCO.setValue(tbl, field, value);
    }

    /**
     * Set the values in the specified table row. Provide an inputTbl as a means for EDIT(X).
     *
     * @param tbl            The JCo table
     * @param inputTbl       The input table.
     * @param log            The SAP logger.
     * @param field          The field name.
     * @param objectName     The object name.
     * @param logicalKey     The logicalKey
     * @param value          The value to be set.
     * @throws Exception
     */
    @Deprecated
    public void setEditValue(JCO.Table tbl, JCO.Table inputTbl, com.pelrolio.sap.Logger log, String field, String objectName, String logicalKey, String value, int refHandle, String refGUID, boolean changeable) throws Exception {
        setEditValue(tbl, inputTbl, field, objectName, logicalKey, value, refHandle, refGUID, changeable);
    }
    public void setEditValue(JCO.Table tbl, JCO.Table inputTbl, String field, String objectName, String logicalKey, String value, int refHandle, String refGUID, boolean changeable) throws Exception {
        String changeableFlag = "";

        if (changeable) {
            changeableFlag = "X";
        }

        inputTbl.appendRow();
        JCO.setValue(inputTbl, "REF_HANDLE",       refHandle);
        JCO.setValue(inputTbl, "REF_GUID",         refGUID);
        JCO.setValue(inputTbl, "REF_KIND",          "A");
        JCO.setValue(inputTbl, "CHANGEABLE",       changeableFlag);
        JCO.setValue(inputTbl, "LOGICAL_KEY",       logicalKey);
        JCO.setValue(inputTbl, "OBJECTNAME",        objectName);
        JCO.setValue(inputTbl, "FIELDNAME",         field);
        String message = Ex12nManager.getMessage("SETTING_OBJECT_FIELD", new Object[]{inputTbl.getName(), objectName, field});
        _log.debug(message);

        JCO.setValue(tbl, field, value);
    }
    /**
     * Set the values in the specified table row. Provide an inputTbl as a means for EDIT(X).
     *
     * @param tbl            The JCo table
     * @param inputTbl       The input table.
     * @param log            The SAP logger.
     * @param field          The field name.
     * @param objectName     The object name.
     * @param logicalKey     The logicalKey
     * @param value          The value to be set.
     * @throws Exception
     */
    @Deprecated
    public void setEditValue(JCO.Table tbl, JCO.Table inputTbl, com.pelrolio.sap.Logger log, String field, String objectName, String logicalKey, String value, int refHandle, String refGUID, String refKind, boolean changeable) throws Exception {
        setEditValue(tbl, inputTbl, field,  objectName, logicalKey,  value, refHandle, refGUID, refKind, changeable);
    }
    public void setEditValue(JCO.Table tbl, JCO.Table inputTbl, String field, String objectName, String logicalKey, String value, int refHandle, String refGUID, String refKind, boolean changeable) throws Exception {
        String changeableFlag = "";

        if (changeable) {
            changeableFlag = "X";
        }

        inputTbl.appendRow();
        JCO.setValue(inputTbl, "REF_HANDLE",       refHandle);
        JCO.setValue(inputTbl, "REF_GUID",         refGUID);
        JCO.setValue(inputTbl, "REF_KIND",          refKind);
        JCO.setValue(inputTbl, "CHANGEABLE",       changeableFlag);
        JCO.setValue(inputTbl, "LOGICAL_KEY",       logicalKey);
        JCO.setValue(inputTbl, "OBJECTNAME",        objectName);
        JCO.setValue(inputTbl, "FIELDNAME",         field);
        String message = Ex12nManager.getMessage("SETTING_OBJECT_FIELD", new Object[]{inputTbl.getName(), objectName, field});
        _log.debug(message);

        JCO.setValue(tbl, field, value);
    }
    /**
     * Set the values in the specified table row. Provide an inputTbl as a means for EDIT(X).
     *
     * @param tbl            The JCo table
     * @param inputTbl       The input table.
     * @param log            The SAP logger.
     * @param field          The field name.
     * @param objectName     The object name.
     * @param logicalKey     The logicalKey
     * @param value          The value to be set.
     * @throws Exception
     */
    @Deprecated
    public void setEditValue(JCO.Table tbl, JCO.Table inputTbl, com.pelrolio.sap.Logger log, String field, String objectName, int logicalKey, String value, int refHandle, String refGUID, boolean changeable) throws Exception {
        setEditValue(tbl, inputTbl, field, objectName, logicalKey, value, refHandle, refGUID, changeable);
    }
    public void setEditValue(JCO.Table tbl, JCO.Table inputTbl, String field, String objectName, int logicalKey, String value, int refHandle, String refGUID, boolean changeable) throws Exception {
        String changeableFlag = "";

        if (changeable) {
            changeableFlag = "X";
        }

        inputTbl.appendRow();
        JCO.setValue(inputTbl, "REF_HANDLE",       refHandle);
        JCO.setValue(inputTbl, "REF_GUID",         refGUID);
        JCO.setValue(inputTbl, "REF_KIND",          "A");
        JCO.setValue(inputTbl, "CHANGEABLE",       changeableFlag);
        JCO.setValue(inputTbl, "LOGICAL_KEY",       logicalKey);
        JCO.setValue(inputTbl, "OBJECTNAME",        objectName);
        JCO.setValue(inputTbl, "FIELDNAME",         field);
        String message = Ex12nManager.getMessage("SETTING_OBJECT_FIELD", new Object[]{inputTbl.getName(), objectName, field});
        _log.debug(message);

        JCO.setValue(tbl, field, value);
    }

    /**
     * Adds a row to the input table that associates the field with the object name and logical key.
     *
     * @param inputTbl            The JCo table for editing
     * @param log                 The SAP logger.
     * @param field               The field name.
     * @param objectName          The object name.
     * @param logicalKey          The logicalKey
     * @param refHandle           The tables REF_HANDLE
     * @param refGUID             The table's REF_GUID
     * @param changeable          The table's changable flag
     * @throws Exception
     */
    @Deprecated
    public void setInputField(JCO.Table inputTbl, com.pelrolio.sap.Logger log, String field, String objectName, String logicalKey, String refHandle, String refGUID, boolean changeable) throws Exception {
        setInputField(inputTbl, field, objectName, logicalKey, refHandle, refGUID, changeable);
    }
    public void setInputField(JCO.Table inputTbl,  String field, String objectName, String logicalKey, String refHandle, String refGUID, boolean changeable) throws Exception {
        // REF_KIND defaults to "A".
        setInputField(inputTbl, field, objectName, logicalKey, refHandle, refGUID, "A", changeable);
    }
    /**
     * Adds a row to the input table that associates the field with the object name and logical key.
     *
     * @param inputTbl            The JCo table for editing
     * @param log                 The SAP logger.
     * @param field               The field name.
     * @param objectName          The object name.
     * @param logicalKey          The logical key
     * @param refHandle           The tables REF_HANDLE
     * @param refGUID             The table's REF_GUID
     * @param refKind             The tables REF_KIND
     * @param changeable          The table's changable flag
     * @throws Exception
     */
    @Deprecated
    public void setInputField(JCO.Table inputTbl, com.pelrolio.sap.Logger log, String field, String objectName, String logicalKey, String refHandle, String refGUID, String refKind, boolean changeable) throws Exception {
        setInputField(inputTbl, field, objectName, logicalKey, refHandle, refGUID, refKind, changeable);
    }
    /**
     * Like the setEditValue overloads that take an input table, but only the describing row is
     * added and no value is written.
     */
    public void setInputField(JCO.Table inputTbl,  String field, String objectName, String logicalKey, String refHandle, String refGUID, String refKind, boolean changeable) throws Exception {
        String changeableFlag = "";

        if (changeable) {
            changeableFlag = "X";
        }

        inputTbl.appendRow();
        JCO.setValue(inputTbl, "REF_HANDLE",       refHandle);
        JCO.setValue(inputTbl, "REF_GUID",         refGUID);
        JCO.setValue(inputTbl, "REF_KIND",          refKind);
        JCO.setValue(inputTbl, "CHANGEABLE",       changeableFlag);
        JCO.setValue(inputTbl, "LOGICAL_KEY",       logicalKey);
        JCO.setValue(inputTbl, "OBJECTNAME",        objectName);
        JCO.setValue(inputTbl, "FIELDNAME",         field);
        String message = Ex12nManager.getMessage("SETTING_OBJECT_FIELD", new Object[]{inputTbl.getName(), objectName, field});
        _log.debug(message);
    }

    /**
     * Set the values in the specified structure.
     *
     * @param struct       The JCo structure
     * @param log          The SAP logger.
     * @param field        The field name.
     * @param value        The value to be set.
     */
    @Deprecated
    public void setValue(JCO.Structure struct, com.pelrolio.sap.Logger log, String field, String value) {
        setValue(struct, field, value);
    }
    public void setValue(JCO.Structure struct, String field, String value) {
        JCO.setValue(struct, field, value);
    }
    @Deprecated
    public void setValue(JCO.Structure struct, com.pelrolio.sap.Logger log, String field, Object value) {
        setValue(struct, field, value);
    }
    public void setValue(JCO.Structure struct, String field, Object value){

        JCO.setValue(struct, field, value);
    }

    /**
     * Set the values in the specified structure.
     *
     * @param struct       The JCo structure
     * @param log          The SAP logger.
     * @param field        The field name.
     * @param value        The value to be set.
     */
    @Deprecated
    public void setValue(JCO.Structure struct, com.pelrolio.sap.Logger log, String field, float value) throws Exception {
        setValue(struct,field,value);
    }
    public void setValue(JCO.Structure struct, String field, float value) throws Exception {
        struct.setValue(field, value);
        _log.debug(field + "=" + String.valueOf(value));
    }

    /**
     * Set the values in the specified structure, and a EDIT(X) flag.
     *
     * @param struct      The JCo structure
     * @param flagStruct  The EDIT(X) Structure
     * @param log         The SAP logger.
     * @param field       The field name.
     * @param value       The value to be set.
     */
    @Deprecated
    public void setEditValue(JCO.Structure struct, JCO.Structure flagStruct, com.pelrolio.sap.Logger log, String field, String value) {
        setEditValue(struct, flagStruct, field, value);
    }
    public void setEditValue(JCO.Structure struct, JCO.Structure flagStruct, String field, String value) {
        // Empty values are always skipped here and no flag is set; value must not be null.
        if (value.equals("")) {
            return;
            }
        JCO.setValue(struct, field, value);
        JCO.setValueNoLog(flagStruct, field, "X");
    }
    /**
     * Set the values in the specified structure, and a EDIT(X) flag.
     *
     * @param struct      The JCo structure
     * @param flagStruct  The EDIT(X) Structure
     * @param log         The SAP logger.
     * @param field       The field name.
     * @param value       The value to be set.
     */
    @Deprecated
    public void setEditValue(JCO.Structure struct, JCO.Structure flagStruct, com.pelrolio.sap.Logger log, String field, float value) {
        setEditValue(struct, flagStruct, field, value);
    }
    public void setEditValue(JCO.Structure struct, JCO.Structure flagStruct, String field, float value) {
        if (String.valueOf(value).equals("")) {
            return;
        }
        struct.setValue(field, value);
        JCO.setValueNoLog(flagStruct, field, "X");
        _log.debug(field + "=" + String.valueOf(value));
    }

    /**
     * Set the values in the specified structure, and a EDIT(X) flag.
     *
     * @param struct          The JCo structure
     * @param flagStruct      The EDIT(X) Structure
     * @param log             The SAP logger.
     * @param field           The field name.
     * @param value           The value to be set.
     * @param allowEmptyValue Whether to set an empty value field
     */
    @Deprecated
    public void setEditValue(JCO.Structure struct, JCO.Structure flagStruct, com.pelrolio.sap.Logger log, String field, String value, boolean allowEmptyValue) {
        setEditValue(struct, flagStruct, field, value, allowEmptyValue);
    }
    public void setEditValue(JCO.Structure struct, JCO.Structure flagStruct, String field, String value, boolean allowEmptyValue) {
        // allowEmptyValue works the opposite way to checkEmptyValue in the table overloads. false
        // skips empty values, while true writes them and sets the flag.
        if ((!allowEmptyValue) && (value.equals(""))){
            return;
            }

        JCO.setValue(struct, field, value);
        JCO.setValueNoLog(flagStruct, field, "X");
    }


    /**
     * Set the values in the specified string field in the parameter list
     *
     * @param list         The JCo parameter list
     * @param log          The SAP logger.
     * @param field        The field name
     * @param value        The string value to be set
     * @throws Exception
     */
    @Deprecated
    public void setValue(JCO.ParameterList list, com.pelrolio.sap.Logger log, String field, String value) throws Exception {
        setValue(list, field, value);
    }
    public void setValue(JCO.ParameterList list, String field, String value) throws Exception {
        JCO.setValue(list, field, value);
    }
    /**
     * Set the values in the specified char field in the parameter list
     *
     * @param list         The JCo parameter list
     * @param log          The SAP logger
     * @param field        The field name
     * @param value        The value to be set as a char
     * @throws Exception
     */
    @Deprecated
    public void setValue(JCO.ParameterList list, com.pelrolio.sap.Logger log, String field, char value) throws Exception {
        setValue(list, field, value);
    }
    public void setValue(JCO.ParameterList list, String field, char value) throws Exception {
        JCO.setValue(list, field, value);
    }
    /**
     * Set the values in the specified object field in the parameter list
     *
     * @param list         The JCo parameter list
     * @param log          The SAP logger
     * @param field        The field name
     * @param value        The value to be set
     * @throws Exception
     */
    @Deprecated
    public void setValue(JCO.ParameterList list, com.pelrolio.sap.Logger log, String field, Object value) throws Exception {
        setValue(list, field, value);
    }
    public void setValue(JCO.ParameterList list, String field, Object value) throws Exception {
        JCO.setValue(list, field, value);
    }

    /**
     * Set the values in the specified table, only if the field and value are not null.
     *
     * @param tbl          The JCo table
     * @param log          The SAP logger.
     * @param field        The field name
     * @param value        The string value to be set
     * @throws Exception
     */
    @Deprecated
    public void setNonNullValue(JCO.Table tbl,com.pelrolio.sap.Logger log,String field, String value) throws Exception {
        setNonNullValue(tbl,field,value);
    }
    public void setNonNullValue(JCO.Table tbl,String field, String value) throws Exception {
        // When either argument is null the write is skipped, and the field keeps its current
        // value.
        if (field!= null && value  != null) {
            JCO.setValue(tbl, field, value);
            }
        else {
            _log.debug(field + "=null");
            }
        }
    /**
     * Set the values in the specified structure, only if the field and value are not null.
     *
     * @param struct       The JCo structure
     * @param log          The SAP looger
     * @param field        The field name to be set
     * @param value        The value to be set
     * @throws Exception
     */
    @Deprecated
    public void setNonNullValue(JCO.Structure struct, com.pelrolio.sap.Logger log, String field, String value) throws Exception {
        setNonNullValue(struct, field, value);
    }
    public void setNonNullValue(JCO.Structure struct,String field, String value) throws Exception {
        if (field!= null && value  != null) {
            JCO.setValue(struct, field, value);}
        else {
            _log.debug(field + "=null");
            }
        }

    public User getUser() {
        return _user;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public JCO.ParameterList getImports() {
        return _imports;
    }

    public SAPObject getSAPObject(){
        return _sapObject;
    }

    public void setSAPObject(SAPObject obj){
        _sapObject = obj;
    }

    /**
     * objectName is mapped through the user's configuration to the class to create. With a null
     * user, no user is passed and setUser is not called. Factory failures are logged and rethrown
     * as an AgentryException with the ERR_IN_BAPI message.
     */
    public SAPObject createSAPObject(String objectName, User user) throws AgentryException{
        SAPObject obj = null;
        _log.entry();

        try{
            if(user == null )
                return SAPObjectFactory.create(_user.getSAPObject(objectName), new Class[]{User.class}, null);
            else{
            obj = SAPObjectFactory.create(_user.getSAPObject(objectName), new Class[]{User.class}, new Object[]{user});
            obj.setUser(user);
            }
        }catch(Exception e){
            _log.error(e.getMessage(),e);
            String message = Ex12nManager.getMessage("ERR_IN_BAPI", _user.getLanguage(), new Object[]{objectName});
            throw new AgentryException(message, e);
        }

        return obj;
    }

    @Deprecated
    public void setNotesParameters(com.pelrolio.sap.Logger log) throws Exception{
        setNotesParameters();
    }
    public void setNotesParameters() throws Exception{
        // IT_TEXT is the default notes table.
        setNotesParameters("IT_TEXT");
    }
    @Deprecated
    public void setNotesParameters(com.pelrolio.sap.Logger log,String tableName) throws Exception{
        setNotesParameters(tableName);
    }

    /**
     * Encapsulates setting the table parameters for whatever BAPI call is being made
     * @param tableName Name of the table for putting in the Notes
     */
    public void setNotesParameters(String tableName)  throws Exception{
        // _note must be set before this runs; its long text goes into the named table with handle
        // "1".
        JCO.Table tbl =   _tables.getTable(tableName);
        _note.setHandle("1");
        _note.setLongText(tbl, this);
    }

    /*
     * Method for converting dates from Agentry format to SAP format
     */
    public static String formatAgentryToSAPDate(String agentryDate) throws ParseException {
    	// Each call clones the shared formats because SimpleDateFormat keeps mutable state and is
    	// not thread-safe. For example "01/02/2003" becomes "2003-01-02". Parsing is lenient by
    	// default, so an out-of-range month rolls over instead of failing; unparseable input
    	// throws ParseException.
    	Date date = ((SimpleDateFormat) AGENTRY_TIMEDATE_FORMAT.clone()).parse(agentryDate);
        return ((SimpleDateFormat) SAP_DATE_FORMAT.clone()).format(date);
    }

    @Deprecated
    public void setSaveWithErrorsFlag(com.pelrolio.sap.Logger log, String paramName) {
        setSaveWithErrorsFlag(paramName);
    }

    //This method is used for setting SAVE_WITH_ERRORS flag
    public void setSaveWithErrorsFlag(String paramName) {
        try{
            String flag = "";
            // Writes "X" when SaveWithErrors is "true" in any case, and otherwise writes an empty
            // string explicitly. Any exception, such as a missing parameter, is logged as a
            // warning and not rethrown, so the call goes ahead without the flag.
            boolean saveWithErrors = _user.getConfigPropertyValue(APPLICATION_CONFIG,"SaveWithErrors").equalsIgnoreCase("true");
            if(saveWithErrors) flag = "X";
            setValue(_imports, paramName, flag);
        }
        catch(Exception e){
            _log.catching(Logger.L_WARN, e);
        }
    }

    public String getMDOName() {
        return _mdoName;
    }

    public void setMDOName(String mdoName) {
        this._mdoName = mdoName;
    }
    /**
     * Returns the section name BAPI_WRAPPER_MDO_ followed by the back end and stores it in
     * _mdoName as well. With no back end it returns _mdoName unchanged.
     */
    public String setMDOSectionName(){
        if(_backend!= null && !_backend.equals("")){
            _mdoName = MDO_SECTION_NAME+"_"+_backend;
        }
        return _mdoName;
    }

    public String getBackend(){
        return _backend;
    }
    public void setBackend(String backend){
        this._backend = backend;
    }

    /**
     * Sets the connection used to execute the function.
     * @param con
     */
    public void setConnection(Connection con){
        _connection = con;
    }

    public void setClientLastDataUpdateTime(GregorianCalendar cal){
        _clientLastDataUpdateTime = cal;
    }
    public boolean isExecuted() {
        return _executed;
    }
    public void setExecuted(boolean executed) {
        _executed = executed;
    }

    @Deprecated
    public Logger getLogger() {
        return _log;
    }

    public void setPushNotificationUserGUIDs(Hashtable<String, String> _pushNotificationUserGUIDs) {
        //Does nothing by default; subclasses may override.
    }

    /**
     * Returns the list of sapobjects that were deleted while updating the backend with the posted input data.
     * The default implementation returns null.
     */
    public ArrayList<SAPObject> getDeletedObjects() throws Exception{
        return null;
    }

    /**
     * The default is null, meaning no message GUID for any key.
     */
    public String getDeletedMessageGUIDForObject(String objectKey) throws Exception{
        return null;
    }
    
    /**
     * Returns a JCo Transaction Info In table.
     * @return JCO.Table - IT_TRANSACTION_REQ_INFO table.
     */
    public JCO.Table getTransInfoTbl(){
    	// Fetched lazily and cached, so every transaction-info setter writes to one table
    	// instance. The first call needs _tables, which create sets. setTransInfoTbl replaces the
    	// cached table.
    	if(transInfoTbl == null){
    		transInfoTbl = _tables.getTable("IT_TRANSACTION_REQ_INFO");
    	}
    	return transInfoTbl;
    }
    
    /**
     * Sets a JCo Transaction Info In table.
     * @param transInfoTbl - JCO.Table
     */
    public void setTransInfoTbl(JCO.Table transInfoTbl){
    	this.transInfoTbl = transInfoTbl;
    }
}
