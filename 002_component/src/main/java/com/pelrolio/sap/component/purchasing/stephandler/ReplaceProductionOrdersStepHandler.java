/*
 * Reads production orders from SAP, stores the result list on the goods movement component
 * manager, and returns the same orders as an Order array. Before reading, it sets the manager's
 * flags to production order and not a purchase order fetch. It then passes the SAP system
 * timestamp from the system info BAPI and the user's last-update date to the production order read
 * BAPI. ProductionOrderReadStepHandler reads such a stored list through getProductionOrders and
 * only goes to SAP itself when that list is null.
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
import com.pelrolio.sap.component.goodsmovement.GoodsMovementComponentManager;
import com.pelrolio.sap.component.purchasing.bapi.ProductionOrderReadBAPI;
import com.pelrolio.sap.component.purchasing.object.Order;
import com.pelrolio.sap.component.purchasing.object.ProductionOrder;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Reads the production orders from SAP and returns them as orders
 */
public class ReplaceProductionOrdersStepHandler extends StepHandler
{
	User _imUser = null;

	protected GoodsMovementComponentManager _goodsMovementComponentManager = null;

	/**
	 * Empty constructor
	 * 
	 * @throws AgentryException
	 */
	public ReplaceProductionOrdersStepHandler() throws AgentryException
	{
	}

	/**
	 * Constructor taking the current user
	 * 
	 * @param imUser
	 *            User
	 * @throws AgentryException
	 */
	public ReplaceProductionOrdersStepHandler(User imUser) throws AgentryException
	{
		super(imUser);
		_imUser = imUser;
		try
		{
			_goodsMovementComponentManager = (GoodsMovementComponentManager) _imUser
					.getComponentManager(GoodsMovementComponentManager.COMPONENT_MANAGER_CLASS_NAME);
		}
		catch (Exception ex)
		{
			_imUser.logException(ex);
		}
	}

	/**
	 * Call the ProductionOrderRead BAPI and implement the retrieval of the
	 * goods to be delivered.
	 * 
	 * @return Order[]
	 * @throws AgentryException
	 */
	public Order[] replaceProductionOrders() throws AgentryException
	{
		_log.entry();
		Order[] sapObjsTransformed = new Order[0];
		try
		{
			// The flags are set before any SAP call, so they stay set even when a read below
			// fails.
			_goodsMovementComponentManager.setIsProductionOrder(true);
			_goodsMovementComponentManager.setIsPurchaseOrderFetch(false);
			GregorianCalendar lastUpdatedAgentryToBE = ConversionUtility.getLastUpdatedDate(_imUser);

			SystemInfoBAPI sysBapi = (SystemInfoBAPI) BAPIFactory.create(
					"SystemInfoBAPI", new Class[] { User.class },
					new Object[] { _imUser });

			sysBapi.run();

			// Unlike ProductionOrderReadStepHandler, which passes the local time, this handler
			// passes the SAP system time to the read BAPI.
			GregorianCalendar bapiCallTime = sysBapi.getSystemTimeStamp();

			ProductionOrder obj = (ProductionOrder) SAPObjectFactory.create(
					_imUser.getSAPObject("ProductionOrder"), new Class[] { User.class },
					new Object[] { _imUser });

			ProductionOrderReadBAPI bapi = (ProductionOrderReadBAPI) BAPIFactory.create(
					"ProductionOrderReadBAPI", new Class[] { User.class,
							GregorianCalendar.class, ProductionOrder.class, GregorianCalendar.class },
					new Object[] { _imUser, lastUpdatedAgentryToBE, obj, bapiCallTime });

			bapi.run(obj);
			ArrayList<SAPObject> sapObjs = bapi.processResults();
			// An empty result is stored as well. ProductionOrderRead only falls back to SAP when
			// the manager returns null.
			_goodsMovementComponentManager.setProductionOrders(sapObjs);

			int sz = sapObjs.size();
			sapObjsTransformed = new Order[sz];
			for (int i = 0; i < sz; i++)
			{
				// A result that is not an Order throws ClassCastException, which is passed on
				// through rethrowException.
				Order o = (Order) sapObjs.get(i);
				sapObjsTransformed[i] = o;
			}

			// The array is rebuilt through the factory with an "Order" template so the cast to
			// Order[] holds.
			sapObjsTransformed = (Order[]) SAPObjectArrayFactory.createSAPObjectArray(sapObjsTransformed,
					SAPObjectFactory.create(_imUser, "Order"));

			_log.debug(Ex12nManager.getMessage("DONE"));
		}
		catch (Exception e)
		{
			_imUser.rethrowException(e, true);
		}

		_log.safeExit(sapObjsTransformed);
		return sapObjsTransformed;
	}

}
