/*
 * Posts goods receipts for the current transaction. It counts the transaction's Items and
 * ReturnDeliveries, flags the goods movement component manager as handling a production order or a
 * purchase order, then calls the inherited createMaterialDocument with both counts. postReceipts
 * picks otherReceipt when transaction.isProductionOrder is "true" in any letter case and
 * addReceipt otherwise, and each path sets the manager flag before posting.
 */
package com.pelrolio.sap.component.purchasing.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.stephandler.GoodsMovementStepHandler;

/**
 * Handler for purchase order and production order receipts
 */
public class ReceiptStepHandler extends GoodsMovementStepHandler
{
	/**
	 * Empty constructor
	 */
	public ReceiptStepHandler()
	{
	}

	/**
	 * Constructor taking the current user
	 * 
	 * @param imUser
	 *            User
	 */
	public ReceiptStepHandler(User imUser)
	{
		super(imUser);
	}

	/**
	 * Posts the receipt material documents of the current transaction
	 * 
	 * @throws AgentryException
	 */
	public void addReceipt() throws AgentryException
	{
		_log.entry();
		String debugMessage;
		try
		{
			// Any value other than "true", ignoring case, such as "false" or "yes", counts as a
			// purchase order.
			boolean isProductionOrder = _imUser.getString("transaction.isProductionOrder")
					.equalsIgnoreCase("true");
			// Counts come from evaluated size expressions. A non-numeric result makes parseInt
			// throw, and that exception is passed to rethrowException.
			int itemCount = Integer.parseInt(_imUser.eval("<<size transaction.Items>>"));
			int returnDeliveryItemCount = Integer
					.parseInt(_imUser.eval("<<size transaction.ReturnDeliveries>>"));

			// With zero items and zero return deliveries nothing is posted and no error is raised,
			// unlike otherReceipt, which throws in that case.
			if (itemCount > 0 || returnDeliveryItemCount > 0)
			{
				debugMessage = Ex12nManager.getMessage("LOOPING_MEATERIAL_DOC_ITEMS",
						new Object[] { Integer.valueOf(itemCount) });
				_log.debug(debugMessage);

				if (isProductionOrder) // For production order receipt
				{
					_goodsMovementComponentManager.setIsProductionOrder(true);

					createMaterialDocument(itemCount, returnDeliveryItemCount);

					debugMessage = Ex12nManager.getMessage("POSTED_ORDER_RECEIPT");
					_log.debug(debugMessage);
				}
				else
				// For purchase order receipt
				{
					_goodsMovementComponentManager.setIsPurchaseOrder(true);

					createMaterialDocument(itemCount, returnDeliveryItemCount);

					debugMessage = Ex12nManager.getMessage("POSTED_PURCHASE_ORDER_RECEIPT");
					_log.debug(debugMessage);

				}
			}
		}
		catch (Exception ex)
		{
			_imUser.rethrowException(ex, true);
		}
		_log.exit();
	}

	public void otherReceipt() throws AgentryException
	{
		_log.entry();
		String debugMessage;
		try
		{
			int itemCount = Integer.parseInt(_imUser.eval("<<size transaction.Items>>"));
			int returnDeliveryItemCount = Integer
					.parseInt(_imUser.eval("<<size transaction.ReturnDeliveries>>"));

			// Example: 0 items and 0 return deliveries builds the NO_MATERIAL_DOCS message in the
			// user's language and throws it, so rethrowException receives it. 0 items and 2 return
			// deliveries still posts.
			if (itemCount == 0 && returnDeliveryItemCount == 0)
			{
				debugMessage = Ex12nManager.getMessage("NO_MATERIAL_DOCS", _imUser.getLanguage());
				throw new Exception(debugMessage);
			}
			// This path always flags a production order, whatever transaction.isProductionOrder
			// holds.
			_goodsMovementComponentManager.setIsProductionOrder(true);

			debugMessage = Ex12nManager.getMessage("LOOPING_MEATERIAL_DOC_ITEMS",
					new Object[] { Integer.valueOf(itemCount) });
			_log.debug(debugMessage);

			createMaterialDocument(itemCount, returnDeliveryItemCount);

			debugMessage = Ex12nManager.getMessage("POSTED_ORDER_RECEIPT");
			_log.debug(debugMessage);
		}
		catch (Exception ex)
		{
			_imUser.rethrowException(ex, true);
		}
		_log.exit();
	}

	public void postReceipts() throws AgentryException
	{
		_log.entry();
		String debugMessage;

		// There is no try block here, so failures reading the flag or order ID propagate directly
		// rather than through rethrowException.
		boolean isProductionOrder = _imUser.getString("transaction.isProductionOrder")
				.equalsIgnoreCase("true");

		debugMessage = Ex12nManager.getMessage("SEND_RECEIPTS",
				new Object[] { _imUser.getString("transaction.orderID") });
		_log.debug(debugMessage);

		if (isProductionOrder)
		{
			otherReceipt();
		}
		else
		{
			addReceipt();
		}
		_log.exit();
	}
}
