/*
 * Returns the purchase orders that a replace step stored on the goods movement component manager,
 * converted to a typed array; during a fetch it returns an empty array. Unlike the production
 * order reader there is no SAP fallback, so it only returns what the manager already holds.
 */
package com.pelrolio.sap.component.purchasing.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectArrayFactory;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.StepHandler;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.GoodsMovementComponentManager;
import com.pelrolio.sap.component.purchasing.object.PurchaseOrder;

import java.util.ArrayList;

public class PurchaseOrderReadStepHandler extends StepHandler
{
	User _imUser = null;

	protected GoodsMovementComponentManager _goodsMovementComponentManager = null;

	/**
	 * Empty constructor
	 * 
	 * @throws AgentryException
	 */
	public PurchaseOrderReadStepHandler() throws AgentryException
	{
	}

	/**
	 * Constructor taking the current user
	 * 
	 * @param imUser
	 *            User
	 * @throws AgentryException
	 */
	public PurchaseOrderReadStepHandler(User imUser) throws AgentryException
	{
		super(imUser);
		_imUser = imUser;
		try
		{
			// A failed lookup is only logged, leaving the field null for PurchaseOrderRead.
			_goodsMovementComponentManager = (GoodsMovementComponentManager) _imUser
					.getComponentManager(GoodsMovementComponentManager.COMPONENT_MANAGER_CLASS_NAME);
		}
		catch (Exception ex)
		{
			_imUser.logException(ex);
		}
	}

	/**
	 * Returns the purchase orders held by the goods movement component
	 * manager. Nothing is returned during a fetch.
	 * 
	 * @return PurchaseOrder[]
	 * @throws AgentryException
	 */
	public PurchaseOrder[] PurchaseOrderRead() throws AgentryException
	{
		_log.entry();
		PurchaseOrder[] sapObjsTransformed = new PurchaseOrder[0];
		try
		{
			if (!_imUser.inFetch())
			{
				ArrayList<SAPObject> sapObjs = _goodsMovementComponentManager.getPurchaseOrders();
				// A null list from the manager makes size() throw, and that exception goes to
				// rethrowException like any other failure. An empty list gives a zero-length
				// array.
				int sz = sapObjs.size();

				sapObjsTransformed = new PurchaseOrder[sz];

				// The template object created for "PurchaseOrder" is passed so the returned array
				// can be cast to PurchaseOrder[].
				sapObjsTransformed = (PurchaseOrder[]) SAPObjectArrayFactory.createSAPObjectArray(sapObjs,
						SAPObjectFactory.create(_imUser, "PurchaseOrder"));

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
