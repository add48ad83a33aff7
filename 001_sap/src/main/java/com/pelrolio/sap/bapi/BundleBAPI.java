/*
 * Runs a BAPI for an SAP object only when the component manager's cross-reference maps that
 * object's ID to itself. When the results come back with a different ID, it records a new
 * cross-reference. run stores the original ID, and processBundleResults later compares it with the
 * first result's ID. run must therefore come before processBundleResults for the mapping to be
 * recorded.
 */
package com.pelrolio.sap.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.ComponentManager;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public abstract class BundleBAPI extends BAPI
{
  protected ComponentManager<?> _componentManager;
  protected String _originalId;
  
  /**
   * Constructor using the default backend
   * 
   * @param u the user
   * @param lu the time at which the data is being fetched
   * @param componentManager
   * @throws AgentryException
   */
  public BundleBAPI(User u, GregorianCalendar lu, ComponentManager<?> componentManager) throws AgentryException
  {
    super(u, lu);
    setComponentManager(componentManager);
  }

  public ComponentManager<?> getComponentManager()
  {
    return _componentManager;
  }

  public void setComponentManager(ComponentManager<?> componentManager)
  {
    _componentManager = componentManager;
  }
  
  @Override
  public void run(SAPObject obj) throws Exception
  {
    _log.entry();
    // create runs even when the execute step below is skipped.
    create(obj);

    // Call execute() only if not already processed
    ComponentManager<?> cm = getComponentManager();
    String originalId = obj.getID();
    String cachedId = cm.getObjectXref(originalId, cm.getObjectType());
    
    setOriginalId(originalId);
    // For example, ID "A1" mapped to "A1" is executed and checked. If it maps to another ID or to
    // nothing, only the OBJECT_ID_CREATED debug message is logged.
    if (cachedId != null && cachedId.equals(originalId))
    {
      execute();
      checkForErrors();
    }
    else
    {
      String message = Ex12nManager.getMessage("OBJECT_ID_CREATED", new Object[] { originalId });
      _log.debug(message);
    }
    
    _log.exit();
  }
  
  public ArrayList<? extends SAPObject> processBundleResults() throws Exception
  {
    ArrayList<? extends SAPObject> results = processResults();
    
    // Only the first result's ID is compared, and a null or empty result list records nothing.
    if (results != null && results.size() > 0)
    {
      String newId = results.get(0).getID();
      String oldId = getOriginalId();
      // For example, original "TMP1" with result "100" adds the cross-reference TMP1 to 100. Equal
      // IDs, or a null original ID, add nothing.
      if (oldId != null && !newId.equals(oldId))
      {
        ComponentManager<?> cm = getComponentManager();
        cm.addFieldObjectXref(oldId, newId, true);
      }
    }
    
    return results;
  }
  
  public String getOriginalId()
  {
    return _originalId;
  }
  
  public void setOriginalId(String originalId)
  {
    _originalId = originalId;
  }
}
