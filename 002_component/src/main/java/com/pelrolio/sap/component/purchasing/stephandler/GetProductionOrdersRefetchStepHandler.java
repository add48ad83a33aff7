/*
 * Reads production orders from SAP for the order selection built by Order.setOrdersForRefetch and
 * returns them as a ProductionOrder array. getProductionOrders first gets the user's last update
 * date and the SAP system timestamp. It then fills a ProductionOrder template with the order ID
 * value from Order.setOrdersForRefetch and runs ProductionOrderReadBAPI with these values.
 * SAPObjectArrayFactory converts the BAPI results into a typed array.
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
import com.pelrolio.sap.component.purchasing.bapi.ProductionOrderReadBAPI;
import com.pelrolio.sap.component.purchasing.object.Order;
import com.pelrolio.sap.component.purchasing.object.ProductionOrder;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Stephandler to handle steps of type GetProductionOrders
 * @see com.pelrolio.sap.StepHandler
 */

public class GetProductionOrdersRefetchStepHandler extends StepHandler 
{
  /**
   * The {@link User} that owns this step handler
   */
  User _imUser = null;

  
  /**
   * Constructs a GetProductionOrdersRefetchStepHandler with no User.
   * @throws AgentryException 
   */
  public GetProductionOrdersRefetchStepHandler() throws AgentryException
  {
  }


  /**
   * Creates a new GetProductionOrdersRefetchStepHandler with the given user
   * @param user
   * @throws AgentryException 
   */
  public GetProductionOrdersRefetchStepHandler(User user) throws AgentryException
  {
    super(user);
    // _imUser is assigned only here. An instance made with the no-argument constructor has no user
    // for getProductionOrders to use.
    _imUser = user;
    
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
    // Starts as an empty array rather than null, unlike GetProductionOrdersStepHandler.
    ProductionOrder[] array = new ProductionOrder[0];
    
    try
    {
    	      GregorianCalendar lastUpdate =  ConversionUtility.getLastUpdatedDate(_imUser);
	      SystemInfoBAPI sysBapi = (SystemInfoBAPI)(Object)BAPIFactory
	          .create("SystemInfoBAPI",
	                  new Class[] {User.class},
	                  new Object[] {_imUser});
	      sysBapi.run();

	      // The system timestamp is read after run and passed to the read BAPI along with the last
	      // update date.
	      GregorianCalendar bapiCallTime = sysBapi.getSystemTimeStamp();
      ProductionOrder obj = (ProductionOrder) SAPObjectFactory
	          .create(_imUser.getSAPObject("ProductionOrder"),
	                  new Class[] { User.class }, new Object[] { _imUser });
      // The same template object goes both to the BAPI constructor and to run, so the order ID set
      // here reaches both.
      obj.setOrderID(Order.setOrdersForRefetch(_imUser));
      ProductionOrderReadBAPI bapi = (ProductionOrderReadBAPI)BAPIFactory.create("ProductionOrderReadBAPI",
    		  new Class[]{User.class, GregorianCalendar.class, ProductionOrder.class, GregorianCalendar.class},
    		  new Object[]{_imUser, lastUpdate, obj, bapiCallTime});
      bapi.run(obj);
      ArrayList<SAPObject> productionOrders = bapi.processResults();
      array = new ProductionOrder[productionOrders.size()];
      // SAPObjectArrayFactory turns the result list into a ProductionOrder array, given a newly
      // created ProductionOrder.
      array = (ProductionOrder[])SAPObjectArrayFactory.createSAPObjectArray(productionOrders,SAPObjectFactory.create(_imUser,"ProductionOrder"));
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
