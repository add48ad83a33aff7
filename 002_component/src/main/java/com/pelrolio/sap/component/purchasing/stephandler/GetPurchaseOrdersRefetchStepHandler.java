/*
 * Reads purchase orders or stock transport orders from SAP and returns them as a PurchaseOrder
 * array. getPurchaseOrders gets the user's last update date and the SAP system timestamp, builds a
 * PurchaseOrder template, and picks the read BAPI from the fetch.OrderType value. Both BAPIs take
 * the same constructor arguments and run on the same template, so only the chosen class differs
 * between the branches. The result list is then converted into a typed array.
 */
package com.pelrolio.sap.component.purchasing.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectArrayFactory;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.StepHandler;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.SystemInfoBAPI;
import com.pelrolio.sap.component.purchasing.bapi.PurchaseOrderReadBAPI;
import com.pelrolio.sap.component.purchasing.bapi.STOsAsOrderReadBAPI;
import com.pelrolio.sap.component.purchasing.object.PurchaseOrder;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Stephandler to handle steps of type GetPurchaseOrders
 * @see com.pelrolio.sap.StepHandler
 */

public class GetPurchaseOrdersRefetchStepHandler extends StepHandler 
{
  /**
   * The {@link User} that owns this step handler
   */
  User _imUser = null;

  
  /**
   * Constructs a GetPurchaseOrdersRefetchStepHandler with no User.
   * @throws AgentryException 
   */
  public GetPurchaseOrdersRefetchStepHandler() throws AgentryException
  {
  }


  /**
   * Creates a new GetPurchaseOrdersRefetchStepHandler with the given user
   * @param user
   * @throws AgentryException 
   */
  public GetPurchaseOrdersRefetchStepHandler(User user) throws AgentryException
  {
    super(user);
    // _imUser is assigned only here. An instance made with the no-argument constructor has no user
    // for getPurchaseOrders.
    _imUser = user;
    
  }
  

  /**
   * Retrieves Purchase Orders from SAP and returns an array of
   * PurchaseOrder objects.
   * @return array of PurchaseOrder objects
   * @throws AgentryException 
   */
  public PurchaseOrder[] getPurchaseOrders() throws AgentryException
  {
    _log.entry();
    // Starts as an empty array rather than null.
    PurchaseOrder[] array = new PurchaseOrder[0];
    
    try
    {
    	      GregorianCalendar lastUpdate =  ConversionUtility.getLastUpdatedDate(_imUser);
	      SystemInfoBAPI sysBapi = (SystemInfoBAPI)(Object)BAPIFactory
	          .create("SystemInfoBAPI",
	                  new Class[] {User.class},
	                  new Object[] {_imUser});
	      sysBapi.run();
	
	      GregorianCalendar bapiCallTime = sysBapi.getSystemTimeStamp();
	      PurchaseOrder obj = (PurchaseOrder)SAPObjectFactory.create(_imUser.getSAPObject("PurchaseOrder"),
	    		  new Class[]{User.class},
	    		  new Object[]{_imUser});
      // Stays null until one of the two branches below assigns it.
      ArrayList<SAPObject> PurchaseOrders = null;
      
      // The comparison is case-insensitive, so STO, sto or Sto all select STOsAsOrderReadBAPI, and
      // any other value selects PurchaseOrderReadBAPI. A null order type throws, and the catch
      // passes that exception to rethrowException.
      String orderType = _imUser.getString("fetch.OrderType");
      if (orderType.equalsIgnoreCase("STO"))
	      {
      STOsAsOrderReadBAPI bapi = (STOsAsOrderReadBAPI)BAPIFactory.create("STOsAsOrderReadBAPI",
    	  new Class[]{User.class, GregorianCalendar.class, PurchaseOrder.class, GregorianCalendar.class},
    	  new Object[]{_imUser, lastUpdate, obj, bapiCallTime});
      bapi.run(obj);
      PurchaseOrders = bapi.processResults();
	      }
      else
	      {
    	  PurchaseOrderReadBAPI bapi = (PurchaseOrderReadBAPI)BAPIFactory.create("PurchaseOrderReadBAPI",
        		  new Class[]{User.class, GregorianCalendar.class, PurchaseOrder.class, GregorianCalendar.class},
        		  new Object[]{_imUser, lastUpdate, obj, bapiCallTime});
          bapi.run(obj);
          PurchaseOrders = bapi.processResults();    	  
	      }    
      array = new PurchaseOrder[PurchaseOrders.size()];
      // SAPObjectArrayFactory turns the result list into a PurchaseOrder array, given a newly
      // created PurchaseOrder.
      array = (PurchaseOrder[])SAPObjectArrayFactory.createSAPObjectArray(PurchaseOrders,SAPObjectFactory.create(_imUser,"PurchaseOrder"));
      // Logged only after a read and conversion that did not throw.
      _log.debug(Ex12nManager.getMessage("DONE"));

    }
    catch (Exception e)
    {
    _imUser.rethrowException(e,true);
    }
    _log.safeExit(array);
    return array;
  }

}
