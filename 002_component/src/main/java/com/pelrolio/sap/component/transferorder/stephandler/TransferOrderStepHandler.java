package com.pelrolio.sap.component.transferorder.stephandler;

import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectArrayFactory;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.StepHandler;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.transferorder.bapi.TransferOrderAddBAPI;
import com.pelrolio.sap.component.transferorder.bapi.TransferOrderConfirmBAPI;
import com.pelrolio.sap.component.transferorder.bapi.TransferOrderFetchBAPI;
import com.pelrolio.sap.component.transferorder.object.TransferOrder;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Transfer order jobs: fetches the transfer orders of a fetch type, creates one, confirms one.
 */
public class TransferOrderStepHandler extends StepHandler
{
	/** The fetch BAPIs; the one whose getFetchType() is asked for runs */
	protected static final String[] FETCH_BAPIS = { "TransferOrderFetchBAPI", "TransferOrderFetchPickBAPI",
		"TransferOrderFetchPutAwayBAPI", "TransferOrderFetchBinToBinBAPI" };

	public TransferOrderStepHandler(User user)
	{
		super(user);
	}

	/**
	 * @param fetchType TRANSFERORDER, PICK, PUTAWAY or BINTOBIN
	 * @return the transfer orders of that type with their items
	 */
	public SAPObject[] fetch(String fetchType) throws Exception
	{
		GregorianCalendar lastUpdate = ConversionUtility.getLastUpdatedDate(_user);
		TransferOrder transferOrder = newTransferOrder();
		ArrayList<SAPObject> transferOrders = new ArrayList<SAPObject>();
		for (String label : FETCH_BAPIS)
		{
			TransferOrderFetchBAPI bapi = (TransferOrderFetchBAPI) BAPIFactory.create(label,
				new Class[] { User.class, GregorianCalendar.class }, new Object[] { _user, lastUpdate });
			if (bapi.getFetchType().equals(fetchType))
			{
				bapi.run(transferOrder);
				transferOrders = bapi.processResults();
				break;
			}
		}
		return SAPObjectArrayFactory.createSAPObjectArray(transferOrders, transferOrder);
	}

	/**
	 * Creates the transfer order of the transaction.
	 * @return the transfer order, with the number SAP gave it
	 */
	public SAPObject[] add() throws Exception
	{
		TransferOrder transferOrder = newTransferOrder();
		TransferOrderAddBAPI bapi = (TransferOrderAddBAPI) BAPIFactory.create("TransferOrderAddBAPI",
			new Class[] { User.class, GregorianCalendar.class, TransferOrder.class },
			new Object[] { _user, new GregorianCalendar(), transferOrder });
		bapi.run(transferOrder);
		bapi.processBundleResults();
		return SAPObjectArrayFactory.createSAPObjectArray(transferOrder, transferOrder);
	}

	/**
	 * Confirms the transfer order of the transaction.
	 */
	public void confirm() throws Exception
	{
		TransferOrder transferOrder = newTransferOrder();
		TransferOrderConfirmBAPI bapi = (TransferOrderConfirmBAPI) BAPIFactory.create("TransferOrderConfirmBAPI",
			new Class[] { User.class, GregorianCalendar.class, SAPObject.class },
			new Object[] { _user, new GregorianCalendar(), transferOrder });
		bapi.run(transferOrder);
	}

	protected TransferOrder newTransferOrder()
	{
		return (TransferOrder) SAPObjectFactory.create(_user, _user.getSAPObject("TransferOrder"));
	}
}
