/*
 * Fetches purchase orders through an RFC and builds PurchaseOrder objects from the returned
 * tables. The search PurchaseOrder and its item supply the filter ranges; processResults then
 * walks each header row and joins vendor names, header notes, items, schedule data, receipts,
 * return deliveries and reversals by matching the EBELN column without regard to case. init must
 * run before setParameters, because it loads _purchaseOrderItem from the search order. The two
 * history helpers hand back their lists through the poRcpts, poRtns and poRvrsls fields, which
 * processResults reads straight after each call, so these fields only ever hold rows for the
 * purchase order being built.
 */
package com.pelrolio.sap.component.purchasing.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectArrayFactory;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.component.purchasing.object.PurchaseOrder;
import com.pelrolio.sap.component.purchasing.object.PurchaseOrderItem;
import com.pelrolio.sap.component.purchasing.object.PurchaseOrderReceipt;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Hashtable;

public class PurchaseOrderFetchBAPI extends BAPI {
	/**
	 * User that supplies configuration, SAP object classes and expression evaluation, and through
	 * which every caught exception is passed on.
	 */
	protected User						_imUser			= null;

	/**
	 * Set from _callTime at the start of processResults and handed to the init of every built
	 * purchase order and item.
	 */
	private String						_returnUpdateDT	= "";

	/**
	 * Search criteria, not a result; _purchaseOrderItem stays null until init copies it from this
	 * order.
	 */
	public PurchaseOrder				_purchaseOrder	= null;
	public PurchaseOrderItem			_purchaseOrderItem = null;

	protected GregorianCalendar			_callTime		= null;
	/**
	 * Scratch lists rebuilt for each purchase order by the history helpers.
	 */
	private ArrayList<PurchaseOrderReceipt> poRcpts;
	private ArrayList<PurchaseOrderReceipt> poRtns;
	private ArrayList<PurchaseOrderReceipt> poRvrsls;
	
	/**
	 * PurchaseOrderFetchBAPI Constructor
	 * 
	 * @param user
	 * @param lu
	 * @param obj
	 * @param callTime
	 * @throws Exception
	 */
	public PurchaseOrderFetchBAPI(
		User user,
		GregorianCalendar lu,
		PurchaseOrder obj,
		GregorianCalendar callTime) throws Exception {
		super(user, lu);
		_imUser = user;
		_purchaseOrder = obj;
		_callTime = callTime;
	}

	/**
	 * Binds the purchase order and its items to this BAPI
	 * 
	 * @throws Exception
	 */
	public void init() throws Exception {
		_purchaseOrder.setProperties(_imUser, this);
		// setParameters reads delivery date, material, plant and open-for-receipt from this item,
		// so calling it before init would dereference null.
		_purchaseOrderItem = _purchaseOrder.getItems();
		_purchaseOrderItem.setProperties(_imUser, this);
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
			// Common parameters are set by the superclass before the filter ranges are added.
			super.setParameters(obj);
			// Create filters based on the purchase order search values
			setFilterRange("IT_VENDOR_RA", "I", "EQ", _purchaseOrder.getVendor(), "");
			setFilterRange("IT_PO_NUMBER_RA", "I", "EQ", _purchaseOrder.getPurchaseOrder(), "");
			// Each date range is added only when its configuration value is non-empty:
			// EnableDates2 controls the document date and EnableDates controls the item delivery
			// date, both as BT ranges from low to high.
			if (! _imUser.getString("fetch.EnableDates2").equals(""))
				setFilterRange("IT_DOC_DATE_RA", "I", "BT", _purchaseOrder.getDocumentDate(), _purchaseOrder.getDocumentDateHigh());
			if (! _imUser.getString("fetch.EnableDates").equals(""))
				setFilterRange("IT_DELIVERY_DATE_RA", "I", "BT", _purchaseOrderItem.getDeliveryDate(), _purchaseOrderItem.getDeliveryDateHigh());
			setFilterRange("IT_MATERIAL_RA", "I", "EQ", _purchaseOrderItem.getMaterial(), "");
			setFilterRange("IT_PLANT_RA", "I", "EQ", _purchaseOrderItem.getPlant(), "");
			setFilterRange("IT_ITEMS_OPEN_FOR_RECEIPT_RA", "I", "EQ", _purchaseOrderItem.getItemsOpenForReceipt(), "");
			_log.debug("done");
		} catch (Exception e) {
			_imUser.rethrowException(e, true);
		}

		_log.exit();
	}

	/**
	 * Process the resulting Purchase Orders that the RFC returns
	 * 
	 * @return ArrayList of PurchaseOrder
	 * @throws AgentryException
	 */
	public ArrayList<SAPObject> processResults() throws AgentryException {

		_log.entry();

		ArrayList<SAPObject> purchaseorders = new ArrayList<SAPObject>();

		try {
			// The call time, not the current time, becomes the update timestamp, formatted as
			// MM/dd/yyyy HH:mm:ss.
			_returnUpdateDT = ConversionUtility.getTimeStampAsString(_callTime, "MM/dd/yyyy HH:mm:ss");
			// No notes table is handed to init; header text is attached later from the getNotes
			// lookup.
			JCO.Table notesTable = null;

			JCO.Table purchaseOrders = _tables.getTable("ET_PO_HEADER");

			// These row counts are only logged; the receipts and returns tables are scanned again
			// for each purchase order.
			String message = Ex12nManager.getMessage("HEADER_ROWS", new Object[] {
				Integer.valueOf(purchaseOrders.getNumRows()) });
			_log.debug(message);
			
			JCO.Table poReceipts = _tables.getTable("ET_PO_RECEIPTS");
			message = Ex12nManager.getMessage("PO_RECEIPTS_ROWS", new Object[] {
				Integer.valueOf(poReceipts.getNumRows()) });
			_log.debug(message);
			
			JCO.Table poReturns = _tables.getTable("ET_PO_RETURNS");
			message = Ex12nManager.getMessage("PO_RETURNS_ROWS", new Object[] {
				Integer.valueOf(poReturns.getNumRows()) });
			_log.debug(message);
			
			// Both lookups are built once before the loop: vendor id to name, and purchase order
			// number to joined header text.
			Hashtable<String, String> vendors = getVendors();

			Hashtable<String, String> notes = getNotes();

			int numPOs = purchaseOrders.getNumRows();
			purchaseorders = new ArrayList<SAPObject>(numPOs);

			for (int i = 0; i < numPOs; i++) {
				purchaseOrders.setRow(i);
				PurchaseOrder po = (PurchaseOrder) SAPObjectFactory.create(_imUser.getSAPObject("PurchaseOrder"), new Class[] { User.class }, new Object[] { _imUser });
				po.init(_imUser, purchaseOrders, _returnUpdateDT, notesTable);

				String poNum = po.getID();

				// Header rows whose ID comes back empty are skipped, so the result may hold fewer
				// entries than numPOs.
				if (!poNum.equals("")) {
					_log.trace(po.asString());

					// add vendor name if the vendor was returned
					if (vendors.containsKey(po.getVendor())) {
						po.setVendorName(vendors.get(po.getVendor()));
					}

					// Add header notes if any were returned
					if (notes.containsKey(poNum)) {
						po.setHeaderText(notes.get(poNum));
					}

					// Add the items for this PO
					ArrayList<PurchaseOrderItem> poItems = getItems(poNum, _returnUpdateDT);
					po.Items = (PurchaseOrderItem[]) SAPObjectArrayFactory.createSAPObjectArray(poItems, SAPObjectFactory.create(_imUser, "PurchaseOrderItem"));
					// The call fills poRcpts, which the next line reads; swapping the order would
					// attach the previous purchase order's receipts.
					getPurchaseOrderHistory(poNum, _returnUpdateDT, poReceipts);
					po.Receipts = (PurchaseOrderReceipt[]) SAPObjectArrayFactory.createSAPObjectArray(poRcpts, SAPObjectFactory.create(_imUser, "PurchaseOrderReceipt"));
					getPurchaseOrderHistoryForReturns(poNum, _returnUpdateDT, poReturns);
					po.ReturnDeliveries = (PurchaseOrderReceipt[]) SAPObjectArrayFactory.createSAPObjectArray(poRtns, SAPObjectFactory.create(_imUser, "PurchaseOrderReceipt"));
					// Reversals come from the same call as return deliveries, so this must follow
					// the call at 159.
					po.Reversals = (PurchaseOrderReceipt[]) SAPObjectArrayFactory.createSAPObjectArray(poRvrsls, SAPObjectFactory.create(_imUser, "PurchaseOrderReceipt"));
					purchaseorders.add(po);

				}
			}

		} catch (Exception e) {
			_imUser.rethrowException(e, true);
		}
		_log.exit(Integer.valueOf(purchaseorders.size()));
		return purchaseorders;
	}
	
	/**
	 * Collects every row of the given table whose EBELN equals poNum, ignoring case, into poRcpts;
	 * returnUpdateDT is not used here.
	 */
	protected void getPurchaseOrderHistory(String poNum, String returnUpdateDT, JCO.Table _poHistory) throws AgentryException {
		try {
			int numPOHist = _poHistory.getNumRows();
			poRcpts = new ArrayList<PurchaseOrderReceipt>(numPOHist);

			for (int j = 0; j < numPOHist; j++) {
				_poHistory.setRow(j);

				String poHistPONum = _poHistory.getString("EBELN");
				if (poHistPONum.equalsIgnoreCase(poNum)) {
					PurchaseOrderReceipt rcpt = (PurchaseOrderReceipt) SAPObjectFactory.create(_imUser.getSAPObject("PurchaseOrderReceipt"), new Class[] { User.class }, new Object[] { _imUser });
					rcpt.init(poNum, _poHistory);
					// Removing before adding makes a later row replace any receipt already in the
					// list that equals it, moving the newer one to the end.
					poRcpts.remove(rcpt);
					poRcpts.add(rcpt);
				}
			}

		} catch (Exception e) {
			_imUser.rethrowException(e, true);
		}
	}
	
	// Splits the history rows into return deliveries and reversals by movement type
	protected void getPurchaseOrderHistoryForReturns(String poNum, String returnUpdateDT, JCO.Table _poHistory) throws AgentryException {
		try {
			int numPOHist = _poHistory.getNumRows();
			poRtns = new ArrayList<PurchaseOrderReceipt>();
			poRvrsls= new ArrayList<PurchaseOrderReceipt>();
			
			for (int j = 0; j < numPOHist; j++) {
				_poHistory.setRow(j);

				String poHistPONum = _poHistory.getString("EBELN");
				if (poHistPONum.equalsIgnoreCase(poNum)) {
					PurchaseOrderReceipt rcpt = (PurchaseOrderReceipt) SAPObjectFactory.create(_imUser.getSAPObject("PurchaseOrderReceipt"), new Class[] { User.class }, new Object[] { _imUser });
					rcpt.init(poNum, _poHistory);
					// The return movement type is evaluated from configuration; a row whose
					// movement type matches goes to poRtns, and every other row for this order
					// goes to poRvrsls.
					String returnMovementType=_imUser.eval("<<MovementType.ReturnDelivery>>");
					if(rcpt.getMovementType().equals(returnMovementType)){
						poRtns.remove(rcpt);
						poRtns.add(rcpt);						
					}else{
						poRvrsls.remove(rcpt);
						poRvrsls.add(rcpt);	
					}
				}
			}

		} catch (Exception e) {
			_imUser.rethrowException(e, true);
		}
	}
	

	/**
	 * Builds the items for one purchase order from ET_PO_ITEMS and takes batch and delivery date
	 * from ET_PO_SCHEDULE.
	 */
	protected ArrayList<PurchaseOrderItem> getItems(String poNum, String returnUpdateDT) throws AgentryException {

		try {

			JCO.Table notesTable = null;

			JCO.Table _purchaseOrderItems = _tables.getTable("ET_PO_ITEMS");
			int numItems = _purchaseOrderItems.getNumRows();
			
			JCO.Table _poSchedule = _tables.getTable("ET_PO_SCHEDULE");
			int numSchedItems = _poSchedule.getNumRows();
			
			ArrayList<PurchaseOrderItem> poItems = new ArrayList<PurchaseOrderItem>(numItems);
			for (int j = 0; j < numItems; j++) {
				_purchaseOrderItems.setRow(j);
				String itemPONum = _purchaseOrderItems.getString("EBELN");
				if (itemPONum.equalsIgnoreCase(poNum)) {
					PurchaseOrderItem item = (PurchaseOrderItem) SAPObjectFactory.create(_imUser.getSAPObject("PurchaseOrderItem"), new Class[] { User.class }, new Object[] { _imUser });
					item.init(_imUser, _purchaseOrderItems, returnUpdateDT, notesTable);

					// Scan the schedule items for correct batch info
					for (int k = 0; k < numSchedItems; k++) {

						_poSchedule.setRow(k);

						// Take batch and delivery date from the first schedule line of this PO item
						if (_poSchedule.getString("EBELN").equalsIgnoreCase(itemPONum)) {
							// EBELP has its leading zeros stripped before comparing, so a schedule
							// line "00010" matches item "10"; the break keeps only the first
							// matching line.
							if (ConversionUtility.removeLeadingZeros(_poSchedule.getString("EBELP")).equalsIgnoreCase(item.getItem())) {
								item.setBatch(_poSchedule.getString("CHARG"));
								item.setDeliveryDate(_poSchedule.getString("EINDT"));
								break;
							}
						}
					}
					// As with receipts, an equal item already in the list is replaced by this one
					// and moved to the end.
					poItems.remove(item);
					poItems.add(item);
				}
			}

			return poItems;
		} catch (Exception e) {
			_imUser.rethrowException(e, true);
		}
		return null;
	}

	/**
	 * Maps LIFNR to NAME1 for each vendor row with a non-empty id; a repeated id keeps the last
	 * row's name.
	 */
	protected Hashtable<String, String> getVendors() throws AgentryException {
		try {
			JCO.Table _vendors = _tables.getTable("ET_VENDOR");
			int numVendors = _vendors.getNumRows();
			Hashtable<String, String> vendors = new Hashtable<String, String>();
			for (int i = 0; i < numVendors; i++) {
				_vendors.setRow(i);
				String id = _vendors.getString("LIFNR");
				if ((id != null) && (id.length() > 0)) {
					String name = _vendors.getString("NAME1");
					vendors.put(id, name);
				}
			}
			return vendors;
		} catch (Exception e) {
			_imUser.rethrowException(e, true);
		}
		return null;
	}

	protected Hashtable<String, String> getNotes() throws AgentryException {
		try {
			JCO.Table _notes = _tables.getTable("ET_PO_NOTES");
			int numNotes = _notes.getNumRows();
			Hashtable<String, String> notes = new Hashtable<String, String>();
			for (int i = 0; i < numNotes; i++) {
				_notes.setRow(i);
				String id = _notes.getString("PO_NUMBER");
				String itemId = _notes.getString("PO_ITEM");
				// Only header-level notes, where PO_ITEM is "00000", are kept; notes on individual
				// items are ignored.
				if ((id != null) && (id.length() > 0) && (itemId.equals("00000"))) {
					String note = _notes.getString("TEXT_LINE");
					// Lines for the same purchase order are joined with newlines in row order, so
					// rows "A" then "B" give "A\nB".
					if (notes.containsKey(id)) {
						String existingNote = notes.get(id);
						note = existingNote + "\n" + note;
					}
					notes.put(id, note);
				}
			}
			return notes;
		} catch (Exception e) {
			_imUser.rethrowException(e, true);
		}
		return null;
	}
}
