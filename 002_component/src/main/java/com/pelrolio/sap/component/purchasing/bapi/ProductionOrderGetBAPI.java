/*
 * Requests production order data from SAP for one order ID and turns the returned tables into
 * ProductionOrder objects, each with its items, goods movements, components, sequences and
 * operations attached. setParameters selects the master, header, positions, components and
 * goods-movement parts and filters on the order's ID. After the call, processResults walks the
 * header table and, for each order, scans the child tables for rows whose order, reservation or
 * routing number matches. The helpers share returnUpdateDT, which processResults sets before any
 * helper runs, and getOrderItems also writes planningPlant, which processResults reads straight
 * after it.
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
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocumentItem;
import com.pelrolio.sap.component.purchasing.object.ProductionOrder;
import com.pelrolio.sap.component.purchasing.object.ProductionOrderComponent;
import com.pelrolio.sap.component.purchasing.object.ProductionOrderItem;
import com.pelrolio.sap.component.purchasing.object.ProductionOrderOperation;
import com.pelrolio.sap.component.purchasing.object.ProductionOrderSequence;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Production order BAPI class
 */
public class ProductionOrderGetBAPI extends BAPI
{

	/**
	 * The user passed to the constructor; it supplies the SAP object class names for the factory
	 * and handles every caught exception through rethrowException.
	 */
	protected User _imUser = null;
	/**
	 * Order given to the constructor; its ID is what setParameters puts in the filter, so the
	 * fetch covers this one order.
	 */
	public ProductionOrder productionOrder = null;
	public ProductionOrderItem productionOrderItem = null;

	/** Plant receiving the order */
	private String planningPlant = "";

	/** Date and time that the data was returned. */
	private String returnUpdateDT = "";

	private JCO.Table notesTable = null;

	/**
	 * Time of the call; processResults formats it once into returnUpdateDT, which every object
	 * built in that pass receives.
	 */
	protected GregorianCalendar _callTime = null;

	/**
	 * Binds the given order to the user and this BAPI through setProperties before reading its
	 * items, so obj must not be null; lu goes to the BAPI base unchanged.
	 */
	public ProductionOrderGetBAPI(User user, GregorianCalendar lu, ProductionOrder obj, GregorianCalendar callTime) throws Exception
	{
		super(user, lu);
		_imUser = user;
		productionOrder = obj;
		productionOrder.setProperties(_imUser, this);
		productionOrderItem = productionOrder.getItems();
		_callTime = callTime;
	}

	@Override
	public void setParameters(SAPObject obj) throws AgentryException
	{
		_log.entry();
		try
		{
			// Base setup runs first; each flag below then asks for one part of the order data, and
			// the filter limits the result to this order.
			super.setParameters(obj);
			JCO.Structure ordObjSel = _imports.getStructure("IS_ORDOBJ_SEL");
			setValue(ordObjSel, "MASTER", "X");
			setValue(ordObjSel, "HEADER", "X");
			setValue(ordObjSel, "POSITIONS", "X");
			setValue(ordObjSel, "COMPONENTS", "X");
			setValue(ordObjSel, "GOODS_MOVEMENTS", "X");
			// One range row: include (I) values equal (EQ) to the order ID, with an empty upper
			// bound.
			setFilterRange("IT_ORDERID_RA", "I", "EQ", productionOrder.getOrderID(), "");
			_log.debug(Ex12nManager.getMessage("DONE"));
		}
		catch (Exception e)
		{
			// Any failure goes to the user's rethrowException with true; if that call returns, the
			// exit is still logged.
			_imUser.rethrowException(e, true);
		}
		_log.exit();
	}

	/**
	 * Builds the production orders, with their items, goods movements,
	 * components, sequences and operations, from the BAPI result tables.
	 */
	public ArrayList<SAPObject> processResults() throws AgentryException
	{
		_log.entry();

		ArrayList<SAPObject> productionorders = new ArrayList<SAPObject>();
		try
		{
			// Formatted once before the loop so every order, item and movement built here carries
			// the same timestamp string.
			returnUpdateDT = ConversionUtility.getTimeStampAsString(_callTime, "MM/dd/yyyy HH:mm:ss");

			// Each result table is fetched and its row count logged; only the header table drives
			// the loop, while the others are scanned again for each order.
			JCO.Table masterProdOrders = _tables.getTable("ET_ORD_MASTER");
			String message = Ex12nManager.getMessage("AUFK_ROWS", new Object[] { Integer.valueOf(masterProdOrders.getNumRows()) });
			_log.debug(message);

			JCO.Table productionOrders = _tables.getTable("ET_ORD_HEADER");
			message = Ex12nManager.getMessage("AFKO_ROWS", new Object[] { Integer.valueOf(productionOrders.getNumRows()) });
			_log.debug(message);

			JCO.Table orderPRT = _tables.getTable("ET_PROD_REL_TOOLS");
			message = Ex12nManager.getMessage("AFFH_ROWS", new Object[] { Integer.valueOf(orderPRT.getNumRows()) });
			_log.debug(message);

			JCO.Table orderRecipts = _tables.getTable("ET_ORD_RECEIPTS");
			message = Ex12nManager.getMessage("RECEIPTS_ROWS", new Object[] { Integer.valueOf(orderRecipts.getNumRows()) });
			_log.debug(message);

			JCO.Table orderReturs = _tables.getTable("ET_ORD_RETURNS");
			message = Ex12nManager.getMessage("RETURNS_ROWS", new Object[] { Integer.valueOf(orderReturs.getNumRows()) });
			_log.debug(message);

			JCO.Table orderIssues = _tables.getTable("ET_ORD_ISSUES");
			message = Ex12nManager.getMessage("ISSUES_ROWS", new Object[] { Integer.valueOf(orderIssues.getNumRows()) });
			_log.debug(message);

			JCO.Table orderComponents = _tables.getTable("ET_COMPONENT");
			message = Ex12nManager.getMessage("COMPONENTS_ROWS", new Object[] { Integer.valueOf(orderComponents.getNumRows()) });
			_log.debug(message);

			// One ProductionOrder is built per header row, e.g. three header rows, one of them
			// yielding a blank ID, give a result of two orders.
			int numOrders = productionOrders.getNumRows();

			for (int i = 0; i < numOrders; i++)
			{
				// The table cursor must sit on row i before init, which reads the current header
				// row.
				productionOrders.setRow(i);
				ProductionOrder ord = (ProductionOrder) SAPObjectFactory.create(_imUser.getSAPObject("ProductionOrder"), new Class[] { User.class },
						new Object[] { _imUser });
				// init fills the order from the master and header tables; the routing and
				// reservation numbers read next are the keys for the child-table scans.
				ord.init(_imUser, masterProdOrders, productionOrders, returnUpdateDT, notesTable);
				String ordNum = ord.getID();
				String routingNum = ord.getRoutingNumber();
				String reservationNum = ord.getReservationNumber();
				// Rows with an empty ID are skipped, so none of their child rows are looked at.
				if (!ordNum.equals(""))
				{
					_log.trace(ord.asString());
					message = Ex12nManager.getMessage("PRODUCTION_ORDER", new Object[] { ord.getID() });
					_log.trace(message);

					// Reset before getOrderItems, which overwrites it from PWERK of matching item
					// rows; if no item row matches, the order gets an empty plant.
					planningPlant = "";

					ArrayList<ProductionOrderItem> prodItems = getOrderItems(ordNum);
					ord.setPlanningPlant(planningPlant);

					// Each list becomes a typed array through SAPObjectArrayFactory, given a fresh
					// instance of the element class; the list is empty when no rows match.
					ord.Items = (ProductionOrderItem[]) SAPObjectArrayFactory.createSAPObjectArray(prodItems, SAPObjectFactory.create(_imUser,
							"ProductionOrderItem"));

					// The same helper serves receipts, returns and issues, each scanned from its
					// own table by order number.
					ArrayList<MaterialDocumentItem> ordRcpts = getOrderGoodsMovements(ordNum, orderRecipts);
					ord.Receipts = (MaterialDocumentItem[]) SAPObjectArrayFactory.createSAPObjectArray(ordRcpts, SAPObjectFactory.create(_imUser,
							"MaterialDocumentItem"));

					ArrayList<MaterialDocumentItem> ordRtns = getOrderGoodsMovements(ordNum, orderReturs);
					ord.ReturnDeliveries = (MaterialDocumentItem[]) SAPObjectArrayFactory.createSAPObjectArray(ordRtns, SAPObjectFactory.create(_imUser,
							"MaterialDocumentItem"));

					ArrayList<MaterialDocumentItem> ordIssues = getOrderGoodsMovements(ordNum, orderIssues);
					ord.Issues = (MaterialDocumentItem[]) SAPObjectArrayFactory.createSAPObjectArray(ordIssues, SAPObjectFactory.create(_imUser,
							"MaterialDocumentItem"));

					// Components, sequence and operations are assigned only when their table has
					// rows; otherwise those fields keep whatever the order held after init.
					if (orderComponents.getNumRows() > 0)
					{
						ArrayList<ProductionOrderComponent> prodComponents = getOrderComponents(ordNum, reservationNum);
						ord.Components = (ProductionOrderComponent[]) SAPObjectArrayFactory.createSAPObjectArray(prodComponents, SAPObjectFactory.create(
								_imUser, "ProductionOrderComponent"));
					}

					// Sequence and operation rows are matched on the routing number (AUFPL) read
					// from the header, not on the order number.
					JCO.Table _orderSequence = _tables.getTable("ET_SEQUENCE");
					if (_orderSequence.getNumRows() > 0)
					{
						ArrayList<ProductionOrderSequence> prodSequence = getOrderSequence(ordNum, routingNum);
						ord.Sequence = (ProductionOrderSequence[]) SAPObjectArrayFactory.createSAPObjectArray(prodSequence, SAPObjectFactory.create(
								_imUser, "ProductionOrderSequence"));
					}

					JCO.Table _orderOperations = _tables.getTable("ET_OPERATION");
					if (_orderOperations.getNumRows() > 0)
					{
						ArrayList<ProductionOrderOperation> prodOperations = getOperations(ordNum, routingNum);
						ord.Operations = (ProductionOrderOperation[]) SAPObjectArrayFactory.createSAPObjectArray(prodOperations, SAPObjectFactory.create(
								_imUser, "ProductionOrderOperation"));
					}

					// Added only after all child arrays are attached.
					productionorders.add(ord);
				}
			}
		}
		catch (Exception e)
		{
			_imUser.rethrowException(e, true);
		}
		// Logs the number of orders returned.
		_log.exit(Integer.valueOf(productionorders.size()));

		return productionorders;
	}

	/**
	 * Scans every row of ET_ORD_ITEMS for AUFNR equal to ordNum, ignoring case, and builds one
	 * item per match; it also writes planningPlant from PWERK, so the caller resets that field
	 * before the call and reads it after.
	 */
	protected ArrayList<ProductionOrderItem> getOrderItems(String ordNum) throws AgentryException
	{

		try
		{
			JCO.Table _productionOrderItems = _tables.getTable("ET_ORD_ITEMS");
			int numItems = _productionOrderItems.getNumRows();
			ArrayList<ProductionOrderItem> prodItems = new ArrayList<ProductionOrderItem>(numItems);

			for (int j = 0; j < numItems; j++)
			{
				String flag = "";
				// init reads whichever row the cursor is on, so the row must be set before the
				// order number is read and the item is built.
				_productionOrderItems.setRow(j);
				String itemOrdNum = _productionOrderItems.getString("AUFNR");

				if (itemOrdNum.equalsIgnoreCase(ordNum))
				{
					if (flag.equalsIgnoreCase(""))
					{
						planningPlant = _productionOrderItems.getString("PWERK");
						flag = "X";
					}
					ProductionOrderItem ordItem = (ProductionOrderItem) SAPObjectFactory.create(_imUser.getSAPObject("ProductionOrderItem"), new Class[] {
							User.class }, new Object[] { _imUser });
					ordItem.init(_imUser, _productionOrderItems, returnUpdateDT, notesTable);
					// Removing any element equal to this one before adding it keeps the list free
					// of duplicates under the item class's equals, with the later row placed at
					// the end.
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
		// Reached only if rethrowException returns instead of throwing.
		return null;
	}

	/**
	 * Collects the goods movements of the given table that belong to the order.
	 */
	protected ArrayList<MaterialDocumentItem> getOrderGoodsMovements(String ordNum, JCO.Table _orderGoodsMvt) throws AgentryException
	{
		_log.entry();
		try
		{
			// Every row of the given table is scanned per call, so cost grows with orders times
			// movement rows.
			int numGoodsMvt = _orderGoodsMvt.getNumRows();
			ArrayList<MaterialDocumentItem> ordMvts = new ArrayList<MaterialDocumentItem>(numGoodsMvt);
			for (int j = 0; j < numGoodsMvt; j++)
			{
				_orderGoodsMvt.setRow(j);
				String thisOrdNum = _orderGoodsMvt.getString("AUFNR");
				if (thisOrdNum.equalsIgnoreCase(ordNum))
				{
					MaterialDocumentItem goodsMvt = (MaterialDocumentItem) SAPObjectFactory.create(_imUser.getSAPObject("MaterialDocumentItem"),
							new Class[] { User.class }, new Object[] { _imUser });
					goodsMvt.init(_imUser, _orderGoodsMvt, returnUpdateDT, notesTable);
					String message = Ex12nManager.getMessage("MEATERIAL_DOC_NO", new Object[] { goodsMvt.MaterialDocument });
					_log.trace(message);
					// Same remove-then-add step as for items: no two equal movements stay in the
					// list, and the later row is kept.
					ordMvts.remove(goodsMvt);
					ordMvts.add(goodsMvt);
				}
			}
			_log.exit(Integer.valueOf(ordMvts.size()));
			return ordMvts;
		}
		catch (Exception e)
		{
			_imUser.rethrowException(e, true);
		}
		// Reached only if rethrowException returns instead of throwing.
		return (ArrayList<MaterialDocumentItem>) _log.exit(null);
	}

	/**
	 * Collects the operations whose routing number matches.
	 */
	protected ArrayList<ProductionOrderOperation> getOperations(String ordNum, String routingNum) throws AgentryException
	{
		_log.entry();
		try
		{
			JCO.Table _orderOperations = _tables.getTable("ET_OPERATION");
			int numOperations = _orderOperations.getNumRows();
			ArrayList<ProductionOrderOperation> prodOperations = new ArrayList<ProductionOrderOperation>(numOperations);
			for (int j = 0; j < numOperations; j++)
			{
				_orderOperations.setRow(j);
				String operRoutingNum = _orderOperations.getString("AUFPL");
				// Only the routing number is compared; an operation reaches every order whose
				// header carries that routing number.
				if (operRoutingNum.equalsIgnoreCase(routingNum))
				{
					ProductionOrderOperation op = (ProductionOrderOperation) SAPObjectFactory.create(_imUser.getSAPObject("ProductionOrderOperation"),
							new Class[] { User.class }, new Object[] { _imUser });
					op.init(_imUser, _orderOperations, returnUpdateDT, notesTable);
					prodOperations.remove(op);
					prodOperations.add(op);
					String message = Ex12nManager.getMessage("OPERATION_ROUTING_NO", new Object[] { op.routingNum });
					_log.trace(message);
				}
			}

			_log.exit(Integer.valueOf(prodOperations.size()));
			return prodOperations;
		}
		catch (Exception e)
		{
			_imUser.rethrowException(e, true);
		}
		return (ArrayList<ProductionOrderOperation>) _log.exit(null);
	}

	/**
	 * Collects the sequences whose routing number matches.
	 */
	protected ArrayList<ProductionOrderSequence> getOrderSequence(String ordNum, String routingNum) throws AgentryException
	{
		_log.entry();
		try
		{
			JCO.Table _orderSequence = _tables.getTable("ET_SEQUENCE");
			int numSequence = _orderSequence.getNumRows();
			ArrayList<ProductionOrderSequence> prodSequence = new ArrayList<ProductionOrderSequence>(numSequence);
			for (int j = 0; j < numSequence; j++)
			{
				_orderSequence.setRow(j);
				String seqRoutingNum = _orderSequence.getString("AUFPL");
				// Matching is on AUFPL alone, ignoring case, as for operations.
				if (seqRoutingNum.equalsIgnoreCase(routingNum))
				{
					ProductionOrderSequence ordSequence = (ProductionOrderSequence) SAPObjectFactory.create(_imUser.getSAPObject("ProductionOrderSequence"),
							new Class[] { User.class }, new Object[] { _imUser });
					ordSequence.init(_imUser, _orderSequence, returnUpdateDT, notesTable);
					prodSequence.remove(ordSequence);
					prodSequence.add(ordSequence);
					String message = Ex12nManager.getMessage("SEQ_ROUTING_NO", new Object[] { ordSequence.routingNum });
					_log.trace(message);
				}
			}
			_log.exit(Integer.valueOf(prodSequence.size()));
			return prodSequence;
		}
		catch (Exception e)
		{
			_imUser.rethrowException(e, true);
		}
		return (ArrayList<ProductionOrderSequence>) _log.exit(null);
	}

	/**
	 * Collects the components matching both the reservation and the order number.
	 */
	protected ArrayList<ProductionOrderComponent> getOrderComponents(String ordNum, String reservationNum) throws AgentryException
	{
		_log.entry();
		try
		{
			JCO.Table orderComponents = _tables.getTable("ET_COMPONENT");
			int numComponents = orderComponents.getNumRows();
			ArrayList<ProductionOrderComponent> prodComponents = new ArrayList<ProductionOrderComponent>(numComponents);
			for (int j = 0; j < numComponents; j++)
			{
				orderComponents.setRow(j);
				String compReservationNum = orderComponents.getString("RSNUM");
				String compOrderNum = orderComponents.getString("AUFNR");
				// Both keys must match, ignoring case: a row with the right reservation but
				// another order number is left out.
				if (compReservationNum.equalsIgnoreCase(reservationNum) && compOrderNum.equalsIgnoreCase(ordNum))
				{
					ProductionOrderComponent ordComponent = (ProductionOrderComponent) SAPObjectFactory.create(_imUser.getSAPObject("ProductionOrderComponent"),
							new Class[] { User.class }, new Object[] { _imUser });
					ordComponent.init(_imUser, orderComponents, returnUpdateDT, notesTable);
					prodComponents.remove(ordComponent);
					prodComponents.add(ordComponent);
					String message = Ex12nManager.getMessage("RESERVATION_NO", new Object[] { ordComponent.Reservation });
					_log.trace(message);
				}
			}
			_log.exit(Integer.valueOf(prodComponents.size()));
			return prodComponents;
		}
		catch (Exception e)
		{
			_imUser.rethrowException(e, true);
		}
		// Reached only if rethrowException returns instead of throwing.
		return (ArrayList<ProductionOrderComponent>) _log.exit(null);
	}
}
