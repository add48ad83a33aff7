/*
 * Builds the call that confirms or picks an existing warehouse transfer order in SAP. The
 * constructor casts the given object to TransferOrder, lets it take properties from the user and
 * this BAPI, and fetches the shared transfer-order component manager used to translate local order
 * numbers. setParameters fills the imports and, only when the order is neither a whole-order
 * confirm nor a pick, adds confirmation rows for the selected items. The import step fills the
 * public indicator fields and the item step reads them, so the import step must run first.
 * processResults returns null.
 */
package com.pelrolio.sap.component.transferorder.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.sap.ComponentManager;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.component.transferorder.TransferOrderComponentManager;
import com.pelrolio.sap.component.transferorder.object.TransferOrder;
import com.pelrolio.sap.component.transferorder.object.TransferOrderItem;
import com.pelrolio.sap.jco.JCO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class TransferOrderConfirmBAPI extends BAPI
{
	protected TransferOrder _transferOrder;

	public static final String COMPONENT_MANAGER_CLASS_NAME = TransferOrderComponentManager.class.getCanonicalName();
	public ComponentManager<?> _compManager = null;
	/**
	 * These are set only for a two-step pick; otherwise they stay null, the item step's equals
	 * checks against them fail, and items fall to the final branch.
	 */
	public String PickIndicator, ConfirmationIndicator;

	public TransferOrderConfirmBAPI(User user, GregorianCalendar serverLastUpdate, SAPObject transferOrder) throws Exception
	{

		super(user, serverLastUpdate);
		_transferOrder = (TransferOrder) transferOrder;
		_transferOrder.setProperties(user, this);
		_compManager = (TransferOrderComponentManager) user.getComponentManager(COMPONENT_MANAGER_CLASS_NAME);
	}

	@Override
	public void setParameters(SAPObject dataObject) throws AgentryException
	{
		_log.entry();
		try
		{
			super.setParameters(dataObject);
			setParameters();
			// A whole-order confirm or pick is sent with the IV_SQUIT flag alone and no item rows.
			if (!_transferOrder.isConfirm() && !_transferOrder.isPick())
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
	private void setParameters() throws BusinessLogicException
	{
		try
		{
			setValue(_imports, "IV_LGNUM", _transferOrder.getWarehouseNum());
			setValue(_imports, "IV_TANUM", getLocalReferenceNumber(_transferOrder.getTransferOrderNumber()));

			if (_transferOrder.isConfirm() || _transferOrder.isPick())
			{
				setValue(_imports, "IV_SQUIT", "X");
			}
			
			if (_transferOrder.isTwoStepPick())
			{
				PickIndicator = _transferOrder.getPickIndicator();
				ConfirmationIndicator = _transferOrder.getConfirmationIndicator();
				
				// When both indicators are non-empty, the confirmation indicator is written
				// second, so it is the value sent in IV_QUKNZ.
				if (PickIndicator != null && !PickIndicator.equals(""))
				{
					setValue(_imports, "IV_QUKNZ", PickIndicator);
				}
				if (ConfirmationIndicator != null && !ConfirmationIndicator.equals(""))
				{
					setValue(_imports, "IV_QUKNZ", ConfirmationIndicator);
				}
			}
			
			setValue(_imports, "IV_QNAME", _user.getName());
			setValue(_imports, "IV_ENAME", _user.getName());
		}
		catch (Exception e)
		{
			_user.rethrowException(e, true);
		}
	}

	/**
	 * @throws BusinessLogicException
	 */

	private void setItemParameters() throws BusinessLogicException
	{
		try
		{
			JCO.Table ltap = _tables.getTable("IT_LTAP_CONF");
			// The warehouse-wide indicators decide the kind of order. A match with the pick
			// indicator sends picked items. A match with the confirmation indicator, or with
			// neither, sends items marked for confirmation, and only these two cases also send bin
			// changes. If both indicators match, the pick branch wins.
			String globalPickIndicator = _user.getString("Warehouse.PickIndicator");
			String globalConfirmIndicator = _user.getString("Warehouse.ConfirmIndicator");
			
			boolean setItem = false;
			boolean setDestinaionChanges = false;

			for (TransferOrderItem item : _transferOrder.getItems())
			{
				//is this the pick TO?
				//match global pick indicator with pick indicator
				//and check if item is picked
				if (globalPickIndicator.equals (PickIndicator))
				{
					if (item.isPick())
						setItem = true;
				}
				
				//is this the confirm TO?
				else if (globalConfirmIndicator.equals (ConfirmationIndicator))
				{
					if (item.isConfirm())
					{
						setItem = true;
						setDestinaionChanges = true;
					}
				}

				//otherwise confirm the item if it is marked for confirmation
				else  
				{
					if (item.isConfirm())
					{
						setItem = true;
						setDestinaionChanges = true;
					}
				}
				
				if (setItem)
				{				
					ltap.appendRow();
					setValue(ltap, "TANUM", getLocalReferenceNumber(_transferOrder.getTransferOrderNumber()));
					
					setValue(ltap, "TAPOS", ConversionUtility.lPad(item.getTransferItemNumber(), 4, '0'));
	
					// Calculates the difference between the source quantity and the entered destination quantity.
					//
					double diff = 0.00;
					
					// On a pick order the difference is the source quantity minus the picked
					// quantity; for example, 10 from and 8 picked gives 2.
					if (globalPickIndicator.equals(PickIndicator)){
						double diffPickQty = item.getPickQuantityDestination();
						diff = item.getQuantityFrom() - diffPickQty;
					}	
					else
					{
						String ShipmentTypePickTransferOrder = _user.eval("<<ShipmentType.PickTransferOrder>>");
						
						// Otherwise a difference is computed only when the picked and destination
						// quantities differ and the shipment type is not the pick-order type read
						// from the host. For example, from 10, picked 10 and destination 7 gives
						// 3, while picked equal to destination leaves 0.
						if ((item.getPickQuantityDestination() != item.getQuantityDestination()) && !_transferOrder.getShipmentType().equals(ShipmentTypePickTransferOrder))	
						{
							diff = item.getQuantityFrom() - item.getQuantityDestination();
						}
					}
	
					// A non-zero difference sends the actual and difference quantities with unit
					// and indicators, using pick values on a pick order and destination values
					// otherwise; for example, a difference of -2 is sent from -2.000. A zero
					// difference instead marks the item confirmed in full with SQUIT.
					if (diff > 0 || diff < 0) 
					{
						if (globalPickIndicator.equals (PickIndicator))
						{
							setValue(ltap, "NISTA", ConversionUtility.convertEuropeanToUsDecimalAndScientificNotation(new DecimalFormat("#.000").format(item.getPickQuantityDestination())));						
							setValue(ltap, "NDIFA", ConversionUtility.convertEuropeanToUsDecimalAndScientificNotation(new DecimalFormat("#.000").format(diff)));
							setValue(ltap, "ALTME", item.getUOM());
							setValue(ltap, "KZDIF", item.getPickDifferenceIndicator());
							setValue(ltap, "NQUIT", item.getPickConfirmIndicator());
							
						}
						else
						{
							setValue(ltap, "NISTA", ConversionUtility.convertEuropeanToUsDecimalAndScientificNotation(new DecimalFormat("#.000").format(item.getQuantityDestination())));						
							setValue(ltap, "NDIFA", ConversionUtility.convertEuropeanToUsDecimalAndScientificNotation(new DecimalFormat("#.000").format(diff)));
							setValue(ltap, "ALTME", item.getUOM());
							setValue(ltap, "KZDIF", item.getDifferenceIndicator());
							setValue(ltap, "NQUIT", item.getConfirmIndicator());
						}
						setValue(ltap, "SOBKZ", item.getSpecialStockIndicator());
					}
					else if (diff==0 || diff == 0)
					{
						setValue(ltap, "SQUIT", "X");
					}
					if (setDestinaionChanges)
					{
						//if destination storage bin has changed from initial value
						if (!(item.getOriginalStorageBinDestination().equalsIgnoreCase(item.getStorageBinDestination())))
							setValue(ltap, "NLPLA", item.getStorageBinDestination());
					}
				}
				// Both flags are cleared after each item so that one item's selection cannot carry
				// into the next.
				setItem = false;
				setDestinaionChanges = false;
			}
		}
		catch (Exception e)
		{
			_user.rethrowException(e, true);
		}
	}

	/**
	 * Nothing is read back from SAP here, and the method returns null, so callers must check
	 * before use.
	 */
	public ArrayList<SAPObject> processResults() throws Exception
	{
		return null;
	}

	/**
	 * This method converts a transfer order number to the associated SAP key.
	 * If the number does not have the LocalPrefix, then we just
	 * return the incoming number because it is the SAP key.
	 * @param transferOrderNumber
	 * @return - the xref of the number or the number itself if it has no prefix.
	 * @throws AgentryException
	 * @throws Exception
	 */
	public String getLocalReferenceNumber(String transferOrderNumber) throws Exception
	{
		// A number is returned as is when the local prefix is empty or the number does not start
		// with it. Only a prefixed number is translated through the component manager's
		// cross-reference; for example, with prefix L, L123 is looked up and 4711 passes through.
		String realNumber = transferOrderNumber;
	    if (_user != null) {
	        String localPrefix = _user.getString("Defaults.LocalPrefix");
	        if (localPrefix.length() > 0) {
	            if (transferOrderNumber.startsWith(localPrefix))
	                realNumber = _compManager.getObjectXref(transferOrderNumber);
	        }
	    }
	    else
	    {
	        // Without a user the prefix cannot be read, so the method fails rather than guess.
	        throw new AgentryException("getLocalReferenceNumber:  _user is null. Global Defaults.LocalPrefix can not be retrieved.");
	    }
		return realNumber;
	}

}
