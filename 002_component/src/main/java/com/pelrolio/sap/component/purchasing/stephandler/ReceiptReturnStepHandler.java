package com.pelrolio.sap.component.purchasing.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.stephandler.GoodsMovementStepHandler;

/**
 * Handles receipt returns for purchase orders
 */
public class ReceiptReturnStepHandler extends GoodsMovementStepHandler
{
	/**
	 * Empty constructor
	 */
	public ReceiptReturnStepHandler()
	{
	}

	/**
	 * Constructor taking the current user
	 * 
	 * @param imUser
	 *            User
	 */
	public ReceiptReturnStepHandler(User imUser)
	{
		super(imUser);
	}

	/**
	 * Creates material documents for returned receipt items
	 * 
	 * @throws AgentryException
	 */
	public void poReceiptReturnItem() throws AgentryException
	{
		_log.entry();
		try
		{
			// Posting is done by the inherited createMaterialDocument, with the argument passed
			// through unchanged.
			createMaterialDocument("01");

			_log.debug(Ex12nManager.getMessage("ITEM_RETURNED"));
		}
		catch (Exception ex)
		{
			// The debug message above is logged only when posting returned without an exception.
			_imUser.rethrowException(ex, true);
		}
		_log.exit();
	}
}
