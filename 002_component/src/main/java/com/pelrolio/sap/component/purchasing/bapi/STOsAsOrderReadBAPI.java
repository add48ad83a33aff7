package com.pelrolio.sap.component.purchasing.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.purchasing.object.PurchaseOrder;
import com.pelrolio.sap.jco.JCO;

import java.util.GregorianCalendar;

/**
 * Reads the given stock transport orders again (refetch).
 */
public class STOsAsOrderReadBAPI extends STOsAsOrderFetchBAPI {

	/**
	 * STOsAsOrderReadBAPI Constructor
	 * 
	 * @param user
	 * @param lu
	 * @param obj
	 * @param callTime
	 * @throws Exception
	 */
	public STOsAsOrderReadBAPI(
		User user,
		GregorianCalendar lu,
		PurchaseOrder obj,
		GregorianCalendar callTime) throws Exception {
		super(user, lu, obj, callTime);
	}

	/**
	 * Binds the stock transport order numbers to this BAPI
	 * 
	 * @throws Exception
	 */
	@Override
	public void init() throws Exception {
		_purchaseOrder.setProperties(_imUser, this);
	}

	/**
	 * Sets the common SAP Parameters, with the timestamp from mobile always empty
	 * 
	 * @throws Exception
	 */
	@Override
	public void setCommonParameters(SAPObject obj) throws Exception {
		super.setCommonParameters(obj);

		JCO.Structure i = _imports.getStructure("IS_BAPI_INPUT");
		setValue(i, "TIMESTAMP_FROM_MOBILE", "");
	}

	/**
	 * Sets the Parameters for the RFC call
	 * 
	 * @param obj
	 * @throws AgentryException
	 */
	@Override
	public void setParameters(SAPObject obj) throws AgentryException {
		_log.entry();

		try {
			setCommonParameters(obj);

			// One filter row per ';'-separated STO number
			for (String poDoc : _purchaseOrder.getPONum().split(";")) {
				setFilterRange("IT_PO_NUMBER_RA", "I", "EQ", poDoc, "");
			}

			_log.debug(Ex12nManager.getMessage("DONE"));
		} catch (Exception e) {
			_imUser.rethrowException(e, true);
		}

		_log.exit();
	}
}
