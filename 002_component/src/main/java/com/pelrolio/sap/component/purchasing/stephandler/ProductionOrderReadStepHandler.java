/*
 * Returns the production orders for the current user as a typed array. It takes the list a replace
 * step stored on the goods movement component manager, or reads it from SAP when the manager holds
 * none. During a fetch it returns an empty array without touching either source.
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
import com.pelrolio.sap.component.goodsmovement.GoodsMovementComponentManager;
import com.pelrolio.sap.component.purchasing.bapi.ProductionOrderGetBAPI;
import com.pelrolio.sap.component.purchasing.object.ProductionOrder;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class ProductionOrderReadStepHandler extends StepHandler
{
	User _imUser = null;

	protected GoodsMovementComponentManager _goodsMovementComponentManager = null;

	/**
	 * Empty constructor
	 * 
	 * @throws AgentryException
	 */
	public ProductionOrderReadStepHandler() throws AgentryException
	{
	}

	/**
	 * Constructor taking the current user
	 * 
	 * @param imUser
	 *            User
	 * @throws AgentryException
	 */
	public ProductionOrderReadStepHandler(User imUser) throws AgentryException
	{
		super(imUser);
		_imUser = imUser;
		try
		{
			// If this lookup throws, the exception is only logged and the field stays null.
			_goodsMovementComponentManager = (GoodsMovementComponentManager) _imUser
					.getComponentManager(GoodsMovementComponentManager.COMPONENT_MANAGER_CLASS_NAME);
		}
		catch (Exception ex)
		{
			_imUser.logException(ex);
		}
	}

	/**
	 * Returns the production orders held by the goods movement component
	 * manager. Nothing is returned during a fetch.
	 * 
	 * @return ProductionOrder[]
	 * @throws AgentryException
	 */
	public ProductionOrder[] ProductionOrderRead() throws AgentryException
	{
		_log.entry();
		// Starts empty so a call during a fetch returns a zero-length array, not null.
		ProductionOrder[] sapObjsTransformed = new ProductionOrder[0];
		try
		{
			if (!_imUser.inFetch())
			{
				ArrayList<SAPObject> sapObjs = _goodsMovementComponentManager.getProductionOrders();
				if (sapObjs == null)
				{
					// nothing replaced in this session: read the transaction's production order from SAP
					ProductionOrder obj = (ProductionOrder) SAPObjectFactory.create(_imUser.getSAPObject("ProductionOrder"),
							new Class[] { User.class }, new Object[] { _imUser });
					// The BAPI is given the user's last-update date and the local current time,
					// not an SAP system timestamp. Its results are returned but not stored back on
					// the manager.
					ProductionOrderGetBAPI bapi = (ProductionOrderGetBAPI) BAPIFactory.create("ProductionOrderGetBAPI",
							new Class[] { User.class, GregorianCalendar.class, ProductionOrder.class, GregorianCalendar.class },
							new Object[] { _imUser, ConversionUtility.getLastUpdatedDate(_imUser), obj, new GregorianCalendar() });
					bapi.run(obj);
					sapObjs = bapi.processResults();
				}
				// A non-null empty list skips SAP entirely and yields a zero-length array.
				int sz = sapObjs.size();

				sapObjsTransformed = new ProductionOrder[sz];

				// The cast needs the factory to return an array of runtime type ProductionOrder[],
				// and the template object created for "ProductionOrder" is passed for that.
				sapObjsTransformed = (ProductionOrder[]) SAPObjectArrayFactory.createSAPObjectArray(sapObjs,
						SAPObjectFactory.create(_imUser, "ProductionOrder"));

				_log.debug(Ex12nManager.getMessage("DONE"));
			}
		}
		catch (Exception e)
		{
			_imUser.rethrowException(e, true);
		}

		_log.safeExit(sapObjsTransformed);
		return sapObjsTransformed;
	}
}
