package com.pelrolio.sap.component.purchasing.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectArrayFactory;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocumentItem;
import com.pelrolio.sap.component.purchasing.object.ProductionOrder;
import com.pelrolio.sap.component.purchasing.object.ProductionOrderComponent;
import com.pelrolio.sap.component.purchasing.object.ProductionOrderItem;
import com.pelrolio.sap.component.purchasing.object.ProductionOrderOperation;
import com.pelrolio.sap.component.purchasing.object.ProductionOrderSequence;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * Builds ProductionOrder objects from the BAPI's separate result tables. Children are attached by
 * matching AUFNR (items, goods movements, notes), AUFPL (sequences, operations) or RSNUM plus
 * AUFNR (components).
 */
public class ProductionOrderFetchBAPI extends BAPI
{
	User _imUser = null;
	/**
	 * Scratch value for the order being processed. getOrderItems writes it and processResults
	 * reads it right after, so it must be reset before each order.
	 */
	private String planningPlant = "";
	private String returnUpdateDT = "";
	private JCO.Table notesTable = null;

	protected GregorianCalendar _callTime = null;

	/**
	 * Retrieval of selected orders instead of all.
	 */
	protected ArrayList<String> _orderIDs = null;

	// Return deliveries and reversals of the order currently being processed.
	private ArrayList<MaterialDocumentItem> ordRtns;
	/**
	 * Filled by getOrderGoodsMovementsForReturns and replaced with new lists on each call. Read
	 * them only after that call for the same order.
	 */
	private ArrayList<MaterialDocumentItem> ordRvrsls;

	/**
	 * Without order IDs, setParameters takes its selection ranges from the user's fetch.*
	 * properties.
	 */
	public ProductionOrderFetchBAPI(User user, GregorianCalendar lu, GregorianCalendar callTime) throws Exception
	{
		super(user, lu);
		_imUser = user;
		_callTime = callTime;
	}

	/**
	 * Constructors
	 */
	public ProductionOrderFetchBAPI(User user, ArrayList<String> orderIDs, GregorianCalendar lu, GregorianCalendar callTime) throws Exception
	{
		super(user, lu);
		_imUser = user;
		_callTime = callTime;
		// The list is stored, not read here. Its contents at setParameters time decide whether ID
		// ranges or property ranges are used.
		_orderIDs = orderIDs;
	}

	/**
	 * Sets the import and other parameters for the BAPI. This also determines which data should be fetched.
	 */
	@Override
	public void setParameters(SAPObject obj) throws AgentryException
	{
		_log.entry();
		try
		{
			String orderNumberLow, orderNumberHigh;
			String materialLow, materialHigh;
			String planningPlantLow, planningPlantHigh;
			String productionPlantLow, productionPlantHigh;

			super.setParameters(obj);
			// Each flag set to "X" asks for one part of the order data. processResults reads the
			// matching ET_ tables.
			JCO.Structure ordObjSel = _imports.getStructure("IS_ORDOBJ_SEL");

			setValue(ordObjSel, "MASTER", "X");
			setValue(ordObjSel, "HEADER", "X");
			setValue(ordObjSel, "POSITIONS", "X");
			setValue(ordObjSel, "COMPONENTS", "X");
			setValue(ordObjSel, "GOODS_MOVEMENTS", "X");
			setValue(ordObjSel, "LONG_TEXT", "X");

			// If the Production orders' IDs are passed in, create a range for each order id to limit the pull.
			if (_orderIDs != null && _orderIDs.size() > 0)
			{
				String orderID;
				for (int i = 0; i < _orderIDs.size(); i++)
				{
					orderID = _orderIDs.get(i);
					// One range row is added per order ID, with an empty high value. A duplicate
					// ID adds a second identical row. In this branch no material or plant ranges
					// are set.
					setFilterRange("IT_ORDERID_RA", "I", "BT", orderID, "");
				}
			}
			else
			{
				/**
				 * If there are no production order ID's passed in, use ranges to determine the pull of data.
				 */

				orderNumberLow = _imUser.getString("fetch.orderNumberLow");
				orderNumberHigh = _imUser.getString("fetch.orderNumberHigh");

				materialLow = _imUser.getString("fetch.materialLow");
				materialHigh = _imUser.getString("fetch.materialHigh");

				planningPlantLow = _imUser.getString("fetch.planningPlantLow");
				planningPlantHigh = _imUser.getString("fetch.planningPlantHigh");

				productionPlantLow = _imUser.getString("fetch.produtionPlantLow");
				productionPlantHigh = _imUser.getString("fetch.produtionPlantHigh");

				// All four ranges are always set in this branch, even when a property's value is
				// empty.
				setFilterRange("IT_ORDERID_RA", "I", "BT", orderNumberLow, orderNumberHigh);
				setFilterRange("IT_MATERIAL_RA", "I", "BT", materialLow, materialHigh);

				// The logical argument should always be "I" and the operator should always be "BT"
				setFilterRange("IT_PLANPLANT_RA", "I", "BT", planningPlantLow, planningPlantHigh);
				setFilterRange("IT_PRODPLANT_RA", "I", "BT", productionPlantLow, productionPlantHigh);
			}
			_log.debug("done");
		}
		catch (Exception e)
		{
			_imUser.rethrowException(e, true);
		}
		_log.exit();
	}

	/**
	 * This processes the results from the BAPI and dispatches them into the correct data structures.
	 * 
	 * In the BAPI the data structures are actually in different tables so we will need to read through each table and then find the matching RSNUM,
	 * AUFNR and AUFPL in the respective component, sequence and operation tables.
	 * 
	 * @see {@link SAPObject}
	 * @see {@link User}
	 */
	public ArrayList<SAPObject> processResults() throws AgentryException
	{
		String message;
		_log.entry();

		ArrayList<SAPObject> productionorders = new ArrayList<SAPObject>();

		try
		{
			// Timestamp of the call, used for the date time updated property.
			returnUpdateDT = ConversionUtility.getTimeStampAsString(_callTime, "MM/dd/yyyy HH:mm:ss");

			JCO.Table _masterProdOrders = _tables.getTable("ET_ORD_MASTER");
			message = Ex12nManager.getMessage("AUFK_ROWS", new Object[] { _masterProdOrders.getNumRows() });
			_log.debug(message);

			JCO.Table _productionOrders = _tables.getTable("ET_ORD_HEADER");
			message = Ex12nManager.getMessage("AFKO_ROWS", new Object[] { _productionOrders.getNumRows() });
			_log.debug(message);

			JCO.Table _orderPRT = _tables.getTable("ET_PROD_REL_TOOLS");
			message = Ex12nManager.getMessage("AFFH_ROWS", new Object[] { _orderPRT.getNumRows() });
			_log.debug(message);

			JCO.Table _orderRecipts = _tables.getTable("ET_ORD_RECEIPTS");
			message = Ex12nManager.getMessage("RECEIPTS_ROWS", new Object[] { _orderRecipts.getNumRows() });
			_log.debug(message);

			JCO.Table _orderReturs = _tables.getTable("ET_ORD_RETURNS");
			message = Ex12nManager.getMessage("RETURNS_ROWS", new Object[] { _orderReturs.getNumRows() });
			_log.debug(message);

			JCO.Table _orderIssues = _tables.getTable("ET_ORD_ISSUES");
			message = Ex12nManager.getMessage("ISSUES_ROWS", new Object[] { _orderIssues.getNumRows() });
			_log.debug(message);
			
			// Notes are read once and then looked up by order ID for each header row.
			Hashtable<String, String> notes = getNotes();
			// Orders are driven by the ET_ORD_HEADER rows. ET_ORD_MASTER is passed whole to init,
			// which does its own matching.
			int numOrders = _productionOrders.getNumRows();

			for (int i = 0; i < numOrders; i++)
			{
				_productionOrders.setRow(i);
				ProductionOrder ord = (ProductionOrder) SAPObjectFactory.create(_imUser.getSAPObject("ProductionOrder"), new Class[] { User.class },
						new Object[] { _imUser });
				ord.init(_imUser, _masterProdOrders, _productionOrders, returnUpdateDT, notesTable);

				String ordNum = ord.getID();
				String routingNum = ord.getRoutingNumber();
				String reservationNum = ord.getReservationNumber();
				
				// Guard against an empty order id.
				if (!ordNum.equals(""))
				{
					// This lookup is case-sensitive, unlike the equalsIgnoreCase matching used for
					// child rows.
					if (notes.containsKey(ordNum))
					{
						ord.setHeaderText(notes.get(ordNum));
					}
					
					_log.trace(ord.asString());
					message = Ex12nManager.getMessage("PRODUCTION_ORDER", new Object[] { ord.getID() });
					_log.trace(message);
	
					// Reset so that an order with no items keeps an empty plant and does not
					// inherit the previous order's plant.
					planningPlant = "";
					ArrayList<ProductionOrderItem> prodItems = getOrderItems(ordNum);
					// The planning plant is set while we are processing the items.
					ord.setPlanningPlant(planningPlant);
					ord.Items = (ProductionOrderItem[]) SAPObjectArrayFactory.createSAPObjectArray(prodItems,
							SAPObjectFactory.create(_imUser, "ProductionOrderItem"));
	
					ArrayList<MaterialDocumentItem> ordRcpts = getOrderGoodsMovements(ordNum, _orderRecipts);
					ord.Receipts = (MaterialDocumentItem[]) SAPObjectArrayFactory.createSAPObjectArray(ordRcpts,
							SAPObjectFactory.create(_imUser, "MaterialDocumentItem"));
					
					// This call has no return value. It refills ordRtns and ordRvrsls, so it must
					// run before the two assignments below.
					getOrderGoodsMovementsForReturns(ordNum, _orderReturs);
					
					ord.ReturnDeliveries = (MaterialDocumentItem[]) SAPObjectArrayFactory.createSAPObjectArray(ordRtns,
							SAPObjectFactory.create(_imUser, "MaterialDocumentItem"));
					
					ord.Reversals = (MaterialDocumentItem[]) SAPObjectArrayFactory.createSAPObjectArray(ordRvrsls,
							SAPObjectFactory.create(_imUser, "MaterialDocumentItem"));
					
					ArrayList<MaterialDocumentItem> ordIssues = getOrderGoodsMovements(ordNum, _orderIssues);
					ord.Issues = (MaterialDocumentItem[]) SAPObjectArrayFactory.createSAPObjectArray(ordIssues,
							SAPObjectFactory.create(_imUser, "MaterialDocumentItem"));
	
					// When a table has no rows at all, the field is not assigned here. When the
					// table has rows but none match, an empty array is assigned.
					if (_tables.getTable("ET_COMPONENT").getNumRows() > 0)
					{
						ArrayList<ProductionOrderComponent> prodComponents = getOrderComponents(ordNum, reservationNum);
						ord.Components = (ProductionOrderComponent[]) SAPObjectArrayFactory.createSAPObjectArray(prodComponents,
								SAPObjectFactory.create(_imUser, "ProductionOrderComponent"));
					}
	
					if (_tables.getTable("ET_SEQUENCE").getNumRows() > 0)
					{
						// Sequences and operations are matched on the routing number only, not on
						// the order number.
						ArrayList<ProductionOrderSequence> prodSequence = getOrderSequence(ordNum, routingNum);
						ord.Sequence = (ProductionOrderSequence[]) SAPObjectArrayFactory.createSAPObjectArray(prodSequence,
								SAPObjectFactory.create(_imUser, "ProductionOrderSequence"));
					}
	
					if (_tables.getTable("ET_OPERATION").getNumRows() > 0)
					{
						ArrayList<ProductionOrderOperation> prodOperations = getOperations(ordNum, routingNum);
						ord.Operations = (ProductionOrderOperation[]) SAPObjectArrayFactory.createSAPObjectArray(prodOperations,
								SAPObjectFactory.create(_imUser, "ProductionOrderOperation"));
					}
					productionorders.add(ord);
				}
			}
		}
		catch (Exception e)
		{
			_imUser.rethrowException(e, true);
		}
		_log.exit(productionorders.size());
		return productionorders;
	}

	/**
	 * Collects the items of the given order and records the planning plant found on them.
	 */
	protected ArrayList<ProductionOrderItem> getOrderItems(String ordNum) throws AgentryException
	{
		try
		{
			String itemOrdNum;
			
			JCO.Table _productionOrderItems = _tables.getTable("ET_ORD_ITEMS");
			// Each call scans every item row, so the total work grows with orders times rows.
			int numItems = _productionOrderItems.getNumRows(), j;

			ArrayList<ProductionOrderItem> prodItems = new ArrayList<ProductionOrderItem>(numItems);
			String flag = "";

			for (j = 0; j < numItems; j++)
			{
				// The flag is cleared on every row. PWERK is therefore taken from each matching
				// row, and the last matching item's plant wins.
				flag = "";
				_productionOrderItems.setRow(j);
				itemOrdNum = _productionOrderItems.getString("AUFNR");
				if (itemOrdNum.equalsIgnoreCase(ordNum))
				{
					if (flag.equalsIgnoreCase(""))
					{
						planningPlant = _productionOrderItems.getString("PWERK");
						flag = "X";
					}

					ProductionOrderItem ordItem = (ProductionOrderItem) SAPObjectFactory.create(_imUser.getSAPObject("ProductionOrderItem"),
							new Class[] { User.class }, new Object[] { _imUser });
					ordItem.init(_imUser, _productionOrderItems, returnUpdateDT, notesTable);
					// Removing an equal element first means that a later row equal to an earlier
					// one, by the item's equals, replaces it and moves to the end. Duplicates are
					// dropped.
					prodItems.remove(ordItem);
					prodItems.add(ordItem);
				}
			}
			return prodItems;
		}
		catch (Exception e)
		{
			_imUser.rethrowException(e, true);
		}
		// Reached only if rethrowException returns without throwing.
		return null;
	}

	/**
	 * Collects the goods movements of the given order from the given table.
	 */
	protected ArrayList<MaterialDocumentItem> getOrderGoodsMovements(String ordNum, JCO.Table _orderGoodsMvt) throws AgentryException
	{
		_log.entry();
		try
		{
			String message, thisOrdNum;

			// This should be the Receipts, Returns or Issues.  Sorting is done here on the Order Number.
			int numGoodsMvt = _orderGoodsMvt.getNumRows(), j;

			// The same method serves receipts and issues. Returns go through
			// getOrderGoodsMovementsForReturns instead.
			ArrayList<MaterialDocumentItem> ordMvts = new ArrayList<MaterialDocumentItem>(numGoodsMvt);

			for (j = 0; j < numGoodsMvt; j++)
			{
				_orderGoodsMvt.setRow(j);
				thisOrdNum = _orderGoodsMvt.getString("AUFNR");
				
				// Sorting into individual orders for the Goods Mvts.
				if (thisOrdNum.equalsIgnoreCase(ordNum))
				{
					MaterialDocumentItem goodsMvt = (MaterialDocumentItem) SAPObjectFactory.create(_imUser.getSAPObject("MaterialDocumentItem"),
							new Class[] { User.class }, new Object[] { _imUser });
					goodsMvt.init(_imUser, _orderGoodsMvt, returnUpdateDT, notesTable);
					
					message = Ex12nManager.getMessage("MEATERIAL_DOC_NO", new Object[] { goodsMvt.MaterialDocument });
					_log.trace(message);

					// Same replace-then-append step as for items: equal movements keep only the
					// last row, at the end of the list.
					ordMvts.remove(goodsMvt);
					ordMvts.add(goodsMvt);
				}
			}

			_log.exit(ordMvts.size());
			return ordMvts;
		}
		catch (Exception e)
		{
			_imUser.rethrowException(e, true);
		}
		return (ArrayList<MaterialDocumentItem>) _log.exit(null);
	}

	/**
	 * This method handles the extraction of return movement types and puts them into a seperate bucket.
	 */
	protected void getOrderGoodsMovementsForReturns(String ordNum, JCO.Table _orderGoodsMvt) throws AgentryException
	{
		_log.entry();
		try
		{
			String message, thisOrdNum, returnMovementType;

			// This should be the Receipts, Returns or Issues.  Sorting is done here on the Order Number.
			int numGoodsMvt = _orderGoodsMvt.getNumRows(), j;

			// New lists on every call, so rows from a previous order never carry over.
			ordRtns = new ArrayList<MaterialDocumentItem>();
			ordRvrsls = new ArrayList<MaterialDocumentItem>();

			for (j = 0; j < numGoodsMvt; j++)
			{
				_orderGoodsMvt.setRow(j);
				thisOrdNum = _orderGoodsMvt.getString("AUFNR");
				
				// Sorting into individual orders for the Goods Mvts.
				if (thisOrdNum.equalsIgnoreCase(ordNum))
				{
					MaterialDocumentItem goodsMvt = (MaterialDocumentItem) SAPObjectFactory.create(_imUser.getSAPObject("MaterialDocumentItem"),
							new Class[] { User.class }, new Object[] { _imUser });
					goodsMvt.init(_imUser, _orderGoodsMvt, returnUpdateDT, notesTable);
					
					message = Ex12nManager.getMessage("MEATERIAL_DOC_NO", new Object[] { goodsMvt.MaterialDocument });
					_log.trace(message);

					// Evaluated again for each matching row. Any movement whose type differs from
					// this value goes into reversals, whatever its actual type.
					returnMovementType = _imUser.eval("<<MovementType.ReturnDelivery>>");
					
					// This logic determines if this is a RETURN DELIVERY or a REVERSAL of a Return Delivery.
					if (goodsMvt.getMovementType().equals(returnMovementType))
					{
						ordRtns.remove(goodsMvt);
						ordRtns.add(goodsMvt);
					}
					else
					{
						ordRvrsls.remove(goodsMvt);
						ordRvrsls.add(goodsMvt);
					}
				}
			}
		}
		catch (Exception e)
		{
			_imUser.rethrowException(e, true);
		}
	}
	
	/**
	 * This is the method that can be used to bring back all routing operations for an order.
	 */
	protected ArrayList<ProductionOrderOperation> getOperations(String ordNum, String routingNum) throws AgentryException
	{
		_log.entry();
		try
		{
			String operationRoutingNum, message;

			JCO.Table _orderOperations = _tables.getTable("ET_OPERATION");
			int numOperations = _orderOperations.getNumRows(), j;

			ArrayList<ProductionOrderOperation> prodOperations = new ArrayList<ProductionOrderOperation>(numOperations);

			for (j = 0; j < numOperations; j++)
			{
				_orderOperations.setRow(j);
				// AUFPL is compared with the order's routing number. An order with an empty
				// routing number matches every row that has an empty AUFPL.
				operationRoutingNum = _orderOperations.getString("AUFPL");
				if (operationRoutingNum.equalsIgnoreCase(routingNum))
				{
					ProductionOrderOperation op = (ProductionOrderOperation) SAPObjectFactory.create(_imUser.getSAPObject("ProductionOrderOperation"),
							new Class[] { User.class }, new Object[] { _imUser });
					op.init(_imUser, _orderOperations, returnUpdateDT, notesTable);
					prodOperations.remove(op);
					prodOperations.add(op);
					message = Ex12nManager.getMessage("OPERATION_ROUTING_NO", new Object[] { op.routingNum });
					_log.trace(message);
				}
			}

			_log.exit(prodOperations.size());
			return prodOperations;
		}
		catch (Exception e)
		{
			_imUser.rethrowException(e, true);
		}
		return (ArrayList<ProductionOrderOperation>) _log.exit(null);
	}

	/**
	 * This is the method that can be used to bring back all routing sequences for an order.
	 */
	protected ArrayList<ProductionOrderSequence> getOrderSequence(String ordNum, String routingNum) throws AgentryException
	{
		_log.entry();
		try
		{
			String seqRoutingNum, message;

			JCO.Table _orderSequence = _tables.getTable("ET_SEQUENCE");
			int numSequence = _orderSequence.getNumRows(), j;

			ArrayList<ProductionOrderSequence> prodSequence = new ArrayList<ProductionOrderSequence>(numSequence);

			for (j = 0; j < numSequence; j++)
			{
				_orderSequence.setRow(j);
				seqRoutingNum = _orderSequence.getString("AUFPL");
				if (seqRoutingNum.equalsIgnoreCase(routingNum))
				{
					ProductionOrderSequence seq = (ProductionOrderSequence) SAPObjectFactory.create(_imUser.getSAPObject("ProductionOrderSequence"),
							new Class[] { User.class }, new Object[] { _imUser });
					seq.init(_imUser, _orderSequence, returnUpdateDT, notesTable);
					prodSequence.remove(seq);
					prodSequence.add(seq);
					message = Ex12nManager.getMessage("SEQ_ROUTING_NO", new Object[] { seq.routingNum });
					_log.trace(message);
				}
			}
			return prodSequence;
		}
		catch (Exception e)
		{
			_imUser.rethrowException(e, true);
		}
		return (ArrayList<ProductionOrderSequence>) _log.exit(null);
	}

	/**
	 * This is the method that can be used to bring back all components for an order.
	 */
	protected ArrayList<ProductionOrderComponent> getOrderComponents(String ordNum, String reservationNum) throws AgentryException
	{
		_log.entry();
		try
		{
			String compReservationNum, message, compOrderNum;

			JCO.Table _orderComponents = _tables.getTable("ET_COMPONENT");
			int numComponents = _orderComponents.getNumRows(), j;

			ArrayList<ProductionOrderComponent> prodComponents = new ArrayList<ProductionOrderComponent>(numComponents);

			for (j = 0; j < numComponents; j++)
			{
				_orderComponents.setRow(j);
				compReservationNum = _orderComponents.getString("RSNUM");
				compOrderNum = _orderComponents.getString("AUFNR");
				// Both the reservation and the order number must match. A row with a matching
				// RSNUM under a different AUFNR is skipped.
				if (compReservationNum.equalsIgnoreCase(reservationNum) && compOrderNum.equalsIgnoreCase(ordNum))
				{
					ProductionOrderComponent comp = (ProductionOrderComponent) SAPObjectFactory.create(_imUser.getSAPObject("ProductionOrderComponent"),
							new Class[] { User.class }, new Object[] { _imUser });
					comp.init(_imUser, _orderComponents, returnUpdateDT, notesTable);
					prodComponents.remove(comp);
					prodComponents.add(comp);
					message = Ex12nManager.getMessage("RESERVATION_NO", new Object[] { comp.Reservation });
					_log.trace(message);
				}
			}
			_log.exit(prodComponents.size());
			return prodComponents;
		}
		catch (Exception e)
		{
			_imUser.rethrowException(e, true);
			return (ArrayList<ProductionOrderComponent>) _log.exit(null);
		}
	}

	/**
	 * This is the method used to load all the notes for a production order.
	 * 
	 * @return - A hashtable of all the notes from SAP indexed by Production Order ID.
	 * @throws AgentryException
	 *             - If something happens in the import of data from SAP, an exception is thrown and the process is failed.
	 */
	protected Hashtable<String, String> getNotes() throws AgentryException
	{
		try
		{
			// using an entry syntax like above tells the logger where you are and what method you are in.
			_log.entry();
			String note;

			// We are expecting a set of data called "ET_LONG_TEXT" and we are putting that into
			// a temporary table called _notes;
			JCO.Table _notes = _tables.getTable("ET_LONG_TEXT");
			int numNotes = _notes.getNumRows(), i;
			Hashtable<String, String> notes = new Hashtable<String, String>();
			String existingNote, id;

			// This first loop is to define the notes hashtable that will contain it all.
			// This is a dynamic collection with the "key" being the production order id,
			// and the data being the note.
			for (i = 0; i < numNotes; i++)
			{
				_notes.setRow(i);
				id = _notes.getString("AUFNR");
				// Rows with an empty order ID are ignored.
				if (id != null && id.length() > 0)
				{
					note = _notes.getString("TDLINE");
					// Lines for one order are joined with "\n" in table row order. For example,
					// rows "A" then "B" for the same order give "A\nB".
					if (notes.containsKey(id))
					{
						existingNote = notes.get(id);
						note = existingNote + "\n" + note;
					}
					notes.put(id, note);
				}
			}
			_log.exit();
			return notes;
		}
		catch (Exception e)
		{
			_imUser.rethrowException(e, true);
		}
		return null;
	}
}
