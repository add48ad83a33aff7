/*
 * Fetches production orders from SAP and returns them as a ProductionOrder array. The constructor
 * stores the user and looks up the goods movement component manager. getProductionOrders gets the
 * user's last update date and the SAP system timestamp, then runs ProductionOrderFetchBAPI on a
 * fresh ProductionOrder template. Subclasses build on this flow, and the goods movement document
 * handler makes its documents from whatever getProductionOrders returns.
 */
package com.pelrolio.sap.component.purchasing.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectArrayFactory;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.StepHandler;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.SystemInfoBAPI;
import com.pelrolio.sap.component.goodsmovement.GoodsMovementComponentManager;
import com.pelrolio.sap.component.purchasing.bapi.ProductionOrderFetchBAPI;
import com.pelrolio.sap.component.purchasing.object.ProductionOrder;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Stephandler to handle steps of type GetProductionOrders
 * @see com.pelrolio.sap.StepHandler
 */

public class GetProductionOrdersStepHandler extends StepHandler 
{
  /**
   * The {@link User} that owns this step handler
   */
  User _imUser = null;

  /**
   * Stays null when the no-argument constructor is used or when the lookup in the constructor
   * fails, so code reading it can see null.
   */
  protected GoodsMovementComponentManager _goodsMovementComponentManager = null;
  
  /**
   * Constructs a GetProductionOrdersStepHandler with no User.
   * @throws AgentryException 
   */
  public GetProductionOrdersStepHandler() throws AgentryException
  {
  }


  /**
   * Creates a new GetProductionOrdersStepHandler with the given user
   * @param user
   * @throws AgentryException 
   */
  public GetProductionOrdersStepHandler(User user) throws AgentryException
  {
    super(user);
    _imUser = user;
    try
    {
    // A failed lookup is logged, not rethrown, so construction still succeeds without the manager.
    _goodsMovementComponentManager = (GoodsMovementComponentManager)(Object)_imUser.getComponentManager(GoodsMovementComponentManager.COMPONENT_MANAGER_CLASS_NAME);
    }
    catch(Exception e)
    {
    	_imUser.logException(e);
    }
    
  }
  

  /**
   * Retrieves Production Orders from SAP and returns an array of
   * ProductionOrder objects.
   * @return array of ProductionOrder objects
   * @throws AgentryException 
   */
  public ProductionOrder[] getProductionOrders() throws AgentryException
  {
    _log.entry();
    // Starts null, unlike the refetch handlers. The goods movement document builder checks for
    // null before building documents.
    ProductionOrder[] array = null;
    try
    {
      GregorianCalendar lastUpdate =  ConversionUtility.getLastUpdatedDate(_imUser);
      SystemInfoBAPI sysBapi = (SystemInfoBAPI)(Object)BAPIFactory
	          .create("SystemInfoBAPI",
	                  new Class[] {User.class},
	                  new Object[] {_imUser});
	      sysBapi.run();

	      GregorianCalendar bapiCallTime = sysBapi.getSystemTimeStamp();
      // This three-argument form takes no order ID list, unlike the four-argument form the
      // replace-issues subclass uses to limit the fetch to specific orders.
      ProductionOrderFetchBAPI bapi = (ProductionOrderFetchBAPI)BAPIFactory.create("ProductionOrderFetchBAPI",
    		  new Class[]{User.class, GregorianCalendar.class, GregorianCalendar.class},
    		  new Object[]{_imUser, lastUpdate, bapiCallTime});
      ProductionOrder obj = (ProductionOrder)SAPObjectFactory.create(_imUser.getSAPObject("ProductionOrder"),
    		  new Class[]{User.class},
    		  new Object[]{_imUser});
      bapi.run(obj);
      ArrayList<SAPObject> productionorders = bapi.processResults();
      array = new ProductionOrder[productionorders.size()];
      // SAPObjectArrayFactory turns the result list into a ProductionOrder array, given a newly
      // created ProductionOrder.
      array = (ProductionOrder[])SAPObjectArrayFactory.createSAPObjectArray(productionorders,SAPObjectFactory.create(_imUser,"ProductionOrder"));
      _log.debug("done");

    }
    catch (Exception e)
    {
    _imUser.rethrowException(e,true);
    }
    _log.safeExit(array);
    return array;
  }

}
