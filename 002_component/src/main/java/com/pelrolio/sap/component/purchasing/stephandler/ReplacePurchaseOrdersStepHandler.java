/*
 * Reads purchase orders from SAP, keeps the result list on the goods movement component manager,
 * and returns them as an Order array. The SAP system timestamp from the system info BAPI and the
 * user's last-update date are both passed to the purchase order read BAPI. Unlike the production
 * order replace step, no manager flags are set here. PurchaseOrderReadStepHandler reads such a
 * stored list through getPurchaseOrders.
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
import com.pelrolio.sap.component.purchasing.bapi.PurchaseOrderReadBAPI;
import com.pelrolio.sap.component.purchasing.object.Order;
import com.pelrolio.sap.component.purchasing.object.PurchaseOrder;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Reads the purchase orders from SAP and returns them as orders
 */
public class ReplacePurchaseOrdersStepHandler extends StepHandler
{
	User _imUser = null;

	protected GoodsMovementComponentManager _goodsMovementComponentManager = null;

	/**
	 * Empty constructor
	 * 
	 * @throws AgentryException
	 */
	public ReplacePurchaseOrdersStepHandler() throws AgentryException
	{
	}

	/**
	 * Constructor taking the current user
	 * 
	 * @param imUser
	 *            User
	 * @throws AgentryException
	 */
	public ReplacePurchaseOrdersStepHandler(User imUser) throws AgentryException
	{
		super(imUser);
		_imUser = imUser;
		try
		{
			// A failed lookup is only logged. The null field then makes the setPurchaseOrders call
			// throw after both SAP reads have already run.
			_goodsMovementComponentManager = (GoodsMovementComponentManager) _imUser
					.getComponentManager(GoodsMovementComponentManager.COMPONENT_MANAGER_CLASS_NAME);
		}
		catch (Exception ex)
		{
			_imUser.logException(ex);
		}
	}

	/**
	 * Call the PurchaseOrderRead BAPI and implement the retrieval of the goods
	 * to be delivered.
	 * 
	 * @return Order[]
	 * @throws AgentryException
	 */
	public Order[] replacePurchaseOrders() throws AgentryException
	{
		_log.entry();
		Order[] sapObjsTransformed = new Order[0];
		try
		{

			GregorianCalendar lastUpdatedAgentryToBE = ConversionUtility.getLastUpdatedDate(_imUser);

			SystemInfoBAPI sysBapi = (SystemInfoBAPI) BAPIFactory.create(
					"SystemInfoBAPI", new Class[] { User.class },
					new Object[] { _imUser });

			sysBapi.run();

			// The timestamp is the back end's own time, fetched before the read BAPI is built.
			GregorianCalendar bapiCallTime = sysBapi.getSystemTimeStamp();

			PurchaseOrder obj = (PurchaseOrder) SAPObjectFactory.create(
					_imUser.getSAPObject("PurchaseOrder"), new Class[] { User.class },
					new Object[] { _imUser });

			PurchaseOrderReadBAPI bapi = (PurchaseOrderReadBAPI) BAPIFactory.create(
					"PurchaseOrderReadBAPI", new Class[] { User.class,
							GregorianCalendar.class, PurchaseOrder.class, GregorianCalendar.class },
					new Object[] { _imUser, lastUpdatedAgentryToBE, obj, bapiCallTime });

			bapi.run(obj);
			ArrayList<SAPObject> sapObjs = bapi.processResults();
			// The list is stored before the Order conversion, so it is kept even if a cast below
			// fails. An empty result is stored too.
			_goodsMovementComponentManager.setPurchaseOrders(sapObjs);

			int sz = sapObjs.size();
			sapObjsTransformed = new Order[sz];
			for (int i = 0; i < sz; i++)
			{
				// Any result that is not an Order throws ClassCastException, handled by
				// rethrowException.
				Order o = (Order) sapObjs.get(i);
				sapObjsTransformed[i] = o;
			}

			// The factory rebuilds the array with an "Order" template so the cast to Order[]
			// holds. Zero results give a zero-length array.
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
