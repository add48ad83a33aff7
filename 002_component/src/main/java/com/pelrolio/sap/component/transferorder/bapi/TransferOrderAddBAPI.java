/*
 * Builds and runs the call that creates a warehouse transfer order in SAP from one TransferOrder.
 * The constructor fetches the shared transfer-order component manager from the user and lets the
 * order take properties from the user and from this BAPI. setParameters fills the scalar imports,
 * then one header row, then one item row per order item. processResults reads the return table,
 * stamps the order with the number SAP reports for each creation message, and adds the order to
 * the list it returns.
 */
package com.pelrolio.sap.component.transferorder.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.BundleBAPI;
import com.pelrolio.sap.component.transferorder.TransferOrderComponentManager;
import com.pelrolio.sap.component.transferorder.object.TransferOrder;
import com.pelrolio.sap.component.transferorder.object.TransferOrderItem;
import com.pelrolio.sap.jco.JCO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class TransferOrderAddBAPI extends BundleBAPI
{
	protected TransferOrder _transferOrder;

	public static final String COMPONENT_MANAGER_CLASS_NAME = TransferOrderComponentManager.class.getCanonicalName();

	public TransferOrderAddBAPI(User user, GregorianCalendar serverLastUpdate, TransferOrder transferOrder) throws Exception
	{

		// The manager is looked up by the canonical class name of TransferOrderComponentManager,
		// and the cast fails if the user holds another type under that name.
		super(user, serverLastUpdate, (TransferOrderComponentManager) user.getComponentManager(COMPONENT_MANAGER_CLASS_NAME));
		_transferOrder = transferOrder;
		_transferOrder.setProperties(user, this);
	}

	@Override
	public void setParameters(SAPObject dataObject) throws AgentryException
	{
		_log.entry();
		try
		{
			super.setParameters(dataObject);
			// The base class parameters go first, then the imports, the header and the items. Each
			// helper also catches its own errors and routes them through the same rethrow routine.
			setParameters();
			setHeaderParameters();
			setItemParameters();
		}
		catch (Exception e)
		{
			_user.rethrowException(e, true);
		}
		_log.exit();
	}

	/**
	 * @throws BusinessLogicException
	 */
	protected void setParameters() throws BusinessLogicException
	{
		try
		{
			setValue(_imports, "IV_LGNUM", _transferOrder.getWarehouseNum());
			setValue(_imports, "IV_BWLVS", _transferOrder.getMovementType());
			setValue(_imports, "IV_BNAME", _user.getName());
			setValue(_imports, "IV_KOMPL", "X");

		}
		catch (Exception e)
		{
			_user.rethrowException(e, true);
		}

	}

	/**
	 * @throws BusinessLogicException
	 */
	protected void setHeaderParameters() throws BusinessLogicException
	{
		try
		{
			com.pelrolio.sap.jco.JCO.Table header = _tables.getTable("IT_LTAK");

			header.appendRow();

			setValue(header, "LGNUM", _transferOrder.getWarehouseNum());
			setValue(header, "BWLVS", _transferOrder.getMovementType());
			setValue(header, "BDATU", _transferOrder.getCreationDate());
			// The header BNAME carries the order's queue, while the IV_BNAME import carries the
			// user's name.
			setValue(header, "BNAME", _transferOrder.getQueue());
			setValue(header, "TRART", _transferOrder.getShipmentType());
		}
		catch (Exception e)
		{
			_user.rethrowException(e, true);
		}

	}

	/**
	 * @throws BusinessLogicException
	 */

	protected void setItemParameters() throws BusinessLogicException
	{
		try
		{
			JCO.Table ltap = _tables.getTable("IT_LTAP_CREAT");

			// Rows follow the order of getItems, so an order with no items leaves the item table
			// empty. Plant and storage location come from the order itself, so every row repeats
			// them.
			for (TransferOrderItem item : _transferOrder.getItems())
			{
				ltap.appendRow();

				setValue(ltap, "MATNR", item.getMaterial());
				setValue(ltap, "WERKS", _transferOrder.getPlant());
				setValue(ltap, "LGORT", _transferOrder.getStorageLocation());
				setValue(ltap, "VLTYP", item.getStorageTypeFrom());
				setValue(ltap, "VLPLA", item.getStorageBinFrom());
				setValue(ltap, "VLBER", item.getStorageSectionFrom());
				setValue(ltap, "VLENR", item.getStorageUnitFrom());
				
				// The pattern #.000 gives three decimals and no forced integer digit. For example,
				// 12.5 formats as 12.500, or as 12,500 under a comma-decimal default locale, and
				// 0.5 formats as .500, before the conversion utility is applied.
				setValue(ltap, "ANFME", ConversionUtility.convertEuropeanToUsDecimalAndScientificNotation(new DecimalFormat("#.000").format(item.getQuantityDestination())));

				setValue(ltap, "ALTME", item.getUOM());
				setValue(ltap, "NLTYP", item.getStorageTypeDestination());
				setValue(ltap, "NLPLA", item.getStorageBinDestination());
				setValue(ltap, "NLBER", item.getStorageSectionDestination());
				setValue(ltap, "NLENR", item.getStorageUnitDestination());
				setValue(ltap, "CHARG", item.getBatch());
			}
		}
		catch (Exception e)
		{
			_user.rethrowException(e, true);
		}

	}

	/* (non-Javadoc)
	 * @see com.pelrolio.sap.bapi.BundleBAPI#processResults()
	 */

	public ArrayList<SAPObject> processResults() throws Exception
	{
		ArrayList<SAPObject> toList = new ArrayList<SAPObject>(1);
		try
		{
			JCO.Table returnTbl = _tables.getTable("ET_RETURN");
			String transferOrderNumber = "";
			int size = returnTbl.getNumRows();
			for (int i = 0; i < size; i++)
			{
				returnTbl.setRow(i);
				String messageString = returnTbl.getString("MESSAGE");
				// Only rows whose MESSAGE equals TO Created, ignoring case, count, and the order's
				// number and ID both take MESSAGE_V1 from that row. With no such row the list is
				// empty; with several, the same order object is added once per match and holds the
				// last number.
				if (messageString.equalsIgnoreCase("TO Created"))
				{
					transferOrderNumber = returnTbl.getString("MESSAGE_V1");
					_transferOrder.setTransferOrderNumber(transferOrderNumber);
					_transferOrder.setID(transferOrderNumber);
					toList.add(_transferOrder);
				}

			}
		}
		catch (Exception e)
		{
			_user.rethrowException(e, true);
		}

		return toList;
	}

}
