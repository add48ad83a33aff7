package com.pelrolio.sap.bapi;

import com.pelrolio.sap.ConfigManager;
import com.pelrolio.sap.ConfigProperty;
import com.pelrolio.sap.ConfigSection;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Get the parameters from the backend.
 */
public class RemoteParameterGetBAPI extends BAPI
{
    /** The parameters indicate that this call is a login. */
    protected boolean _login = false;

    /**
     * Mobility function name for Parameter Get.
     */
    public static String PARAMETER_GET = "ParameterGet";

    /**
     * Config manager object
     */
    private ConfigManager _manager = null;

    /**
     * The scope of the parameters to get (Application, User, All)
     */
    private String scope = "All";

  /**
   * Constructor.
   * @param u A User object that represents the application user.
   * @param lu The date of last update for the application.
   * @param manager An initialized config manager
   * @param scope The scope of the config values to return (Application, User, or All)
   * @throws Exception 
   */
  public RemoteParameterGetBAPI(User u, 
                                GregorianCalendar lu, 
                                ConfigManager manager,
                                String scope)
    throws Exception
    {
        super(u, lu);
		_manager = manager;
        this.scope = scope;
    }

    /**
     * Constructor.
     *
     * @param backend The name of the authentication backend for this BAPI (i.e.,
     * string set in CONNECTION_SAP line in Env.ini).
     * @param u A User object that represents the Sybase Unwired Mobility user.
     * @param lu The date of last update the Sybase Unwired Mobility application.
     * @param manager An initialized config manager
     * @param scope The scope of the config values to return (Application, User, or All)
     * @throws Exception 
     */
    public RemoteParameterGetBAPI(String backend, 
                                  User u, 
                                  GregorianCalendar lu, 
                                  ConfigManager manager,
                                  String scope)
    throws Exception
    {
        super(backend, u, lu);
        _manager = manager;
        this.scope = scope;
    }

    /**
     * Constructor.
     *
     * @param backend The name of the authentication backend for this BAPI (i.e.,
     * string set in CONNECTION_SAP line in Env.ini).
     * @param u A User object that represents the Sybase Unwired Mobility user.
     * @param lu The date of last update the Sybase Unwired Mobility application.
     * @param login A boolean that determines if this call is a Login.
     * @throws Exception 
     */
    public RemoteParameterGetBAPI(String backend, 
                                  User u, 
                                  GregorianCalendar lu, 
                                  boolean login)
    throws Exception
    {
        super(backend, u, lu);
        _manager = u.getConfigMgr();
        _login = login;
    }

    /**
     * Constructor.
     *      
     * @param u A User object that represents the application user.
     * @param lu Parm contains the date of last update of the application.
     * @param login A boolean that determines if this call is a Login.
     * @throws Exception 
     */
    public RemoteParameterGetBAPI(User u, 
                                  GregorianCalendar lu, 
                                  boolean login)
    throws Exception
    {
        super(u, lu);
        _manager = u.getConfigMgr();
        _login = login;
    }
    
    /**
     * Set the parameters for this BAPI.
     * @param obj A SAPObject of the type being sent to the BAPI.
     * @throws Exception 
     */
    @Override
    public void setParameters(SAPObject obj) throws Exception
    {
        _log.entry();
        setCommonParameters(obj);
        JCO.Structure scopeData = _imports.getStructure("IS_PARAM_SCOPE_DEMAND");

        // Set the possible values for the scope of the ConfigValues. 
        // Either All, Application, or User
        if (scope.equals("All") || scope.equals("Application"))
        {
            // In this case, everything should be returned anyway, since
            // technically all config values are app values. User values are
            // a subset of app values.
            setValue(scopeData, "MAPP_PARAM", "X");
            setValue(scopeData, "USER_PARAM", "X");
        }

        if (scope.equals("All") || scope.equals("User"))
        {
            setValue(scopeData, "USER_PARAM", "X");
        }
        
        JCO.Structure typeData = _imports.getStructure("IS_PARAM_TYPE_DEMAND");
        setValue(typeData, "MAPP_INI_PARAM", "X");
        setValue(typeData, "CLNT_GLOBAL_PARAM", "X");
        setValue(_imports, "IV_MOBILE_USER_GUID", _user.getUserGUID());
    }

    /**
     * Process the results of the query and move the parameters into the
     * config manager.
     * @throws Exception 
     */
    @Override
    public ArrayList<SAPObject> processResults() throws Exception
    {
        JCO.Table paramTable = _tables.getTable("ET_PARAMETER_LIST");
        setSection(paramTable);

        JCO.Table globalTable = _tables.getTable("ET_GLOBAL_LIST");
        setSection(globalTable);
        return null;
    }
    
    /**
     * Called from processResults to move the parameters into ConfigManager.
     * @param tbl The JCO table containing the parameters.
     * @throws Exception 
     */
    public void setSection(JCO.Table tbl) throws Exception
    {
    	int numRows = tbl.getNumRows();
    	for (int x = 0; x < numRows; x++)
    	{
    		tbl.setRow(x);
    		ConfigSection section = new ConfigSection();
    		section.setProperties(tbl);
    		ConfigProperty property = _manager.getProperty(section.getSectionName(), tbl.getString("PARAM_NAME"));
    		if (property == null)
    		{
    			property = new ConfigProperty();
    		}
    		property.setProperties(tbl);
    		_manager.setSection(section, property);
    	}
    }
}
