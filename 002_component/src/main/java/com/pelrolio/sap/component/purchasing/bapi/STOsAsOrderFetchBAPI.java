package com.pelrolio.sap.component.purchasing.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.purchasing.object.PurchaseOrder;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Fetches stock transport orders as receivable orders: the purchase order fetch with the STO filters
 * and the STO header mapping (order type "STO").
 */
public class STOsAsOrderFetchBAPI extends PurchaseOrderFetchBAPI {

	/**
	 * STOsAsOrderFetchBAPI Constructor
	 * 
	 * @param user
	 * @param lu
	 * @param obj
	 * @param callTime
	 * @throws Exception
	 */
	public STOsAsOrderFetchBAPI(
		User user,
		GregorianCalendar lu,
		PurchaseOrder obj,
		GregorianCalendar callTime) throws Exception {
		super(user, lu, obj, callTime);
	}

	/**
	 * The STO filters are read from the fetch directly, nothing is bound to the purchase order.
	 */
	@Override
	public void init() throws Exception {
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
			setTransactionParameters(obj);

			if (_imUser.getString("fetch.EnableDeliveryDate").equalsIgnoreCase("X"))
				setDateRange("IT_DELIVERY_DATE_RA", "DeliveryDate");
			if (_imUser.getString("fetch.EnableDocumentDate").equalsIgnoreCase("X"))
				setDateRange("IT_DOC_DATE_RA", "DocumentDate");
			setFetchRange("IT_MATERIAL_RA", "Material");
			if (_imUser.getString("fetch.OpenItemsOnly").equalsIgnoreCase("X"))
				setFilterRange("IT_ITEMS_OPEN_FOR_RECEIPT_RA", "I", "EQ", "X", "");
			setFetchRange("IT_PO_NUMBER_RA", "StockTransportOrder");
			setFetchRange("IT_STGE_LOC_RA", "StorageLocation");
			setFetchRange("IT_SUPPL_PLNT_RA", "SupplyingPlant");
			_log.debug("done");
		} catch (Exception e) {
			_imUser.rethrowException(e, true);
		}

		_log.exit();
	}

	// range fetch.<name>From .. fetch.<name>To
	private void setFetchRange(String tableName, String name) {
		setFilterRange(tableName, "I", "BT", _imUser.getString("fetch." + name + "From"), _imUser.getString("fetch." + name + "To"));
	}

	// date range fetch.<name>From .. fetch.<name>To as yyyymmdd, the empty date 00000101 left open
	private void setDateRange(String tableName, String name) {
		String from = _imUser.eval("<<fetch." + name + "From format=\"%Y%m%d\">>");
		String to = _imUser.eval("<<fetch." + name + "To format=\"%Y%m%d\">>");
		setFilterRange(tableName, "I", "BT", from.equals("00000101") ? "" : from, to.equals("00000101") ? "" : to);
	}

	/**
	 * Processes the orders as purchase orders, then maps each header again as a stock transport order.
	 * 
	 * @return ArrayList of PurchaseOrder
	 * @throws AgentryException
	 */
	@Override
	public ArrayList<SAPObject> processResults() throws AgentryException {
		ArrayList<SAPObject> orders = super.processResults();

		try {
			JCO.Table headers = _tables.getTable("ET_PO_HEADER");
			for (int i = 0, j = 0; i < headers.getNumRows() && j < orders.size(); i++) {
				headers.setRow(i);
				PurchaseOrder po = (PurchaseOrder) orders.get(j);
				if (headers.getString("EBELN").equals(po.getID())) {
					po.init(_imUser, headers, po.LastUpdate, null, this);
					j++;
				}
			}
		} catch (Exception e) {
			_imUser.rethrowException(e, true);
		}
		return orders;
	}
}
