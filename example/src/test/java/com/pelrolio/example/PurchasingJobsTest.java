/*
 * Runs the purchasing steplets, from order fetches and refetches to receipts and replacements, the
 * same way the host runs them, then checks the output and the recorded calls. run() creates a new
 * HostRunner from the named response files, builds the argument list (user, password, job kind,
 * fully qualified steplets, then properties), and keeps the output and calls, both flattened to
 * single blanks, in out and calls for the assertions. Because every test overwrites those fields,
 * each test's assertions read only the run it just did.
 */
package com.pelrolio.example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The purchasing jobs (purchase orders, STOs, production orders, receipts), run as the host runs them. */
public class PurchasingJobsTest
{
	/**
	 * This prefix turns the short steplet names passed to run() into fully qualified class names.
	 */
	static final String P = "com.pelrolio.sap.component.purchasing.steplet.";
	static final String CREATE = "_PELROLIO_MM_MATDOC_CREATE.txt", PROD = "_PELROLIO_PP_PRODORD_READ.txt";
	/**
	 * RECEIPT holds the receipt properties the receipt tests share, separated by blanks. Entries
	 * without '=', such as "transaction.ReturnDeliveries", are passed on as they stand.
	 */
	static final String RECEIPT = "defaults.localPrefix=L transaction.postingDate=20261210 transaction.ReturnDeliveries"
		+ " transaction.Items.0.id=L1 transaction.Items.0.postingDate=20261210 transaction.Items.0.SerialNumbers"
		+ " transaction.Items.0.plant=1000 transaction.Items.0.quantity=2 transaction.Items.0.movementType=101";

	private HostRunner host;
	private String out, calls;

	/** Runs the steplets (comma-separated, purchasing or component-relative names) in one session; args blank-separated. */
	private String run(String file, String kind, String steplets, String args) throws Exception
	{
		// The response file names are separated by blanks, so CREATE + " " + PROD gives HostRunner
		// two files.
		host = new HostRunner(file.split(" "));
		// P goes in front of the first name and after every comma, and the asn prefix is then
		// rewritten, so "asn.steplet.GetOrdersRefetchSteplet" becomes
		// "com.pelrolio.sap.component.asn.steplet.GetOrdersRefetchSteplet" while "A,B" becomes
		// P+"A,"+P+"B".
		List<String> a = new ArrayList<String>(List.of("JDOE", "secret", kind, (P + steplets.replace(",", "," + P)).replace(P + "asn.", "com.pelrolio.sap.component.asn.")));
		// Properties are split on single blanks, so no value can contain a blank.
		a.addAll(List.of(args.split(" ")));
		out = host.run(a.toArray(new String[0])).replaceAll("\\s+", " ");
		calls = host.calls().replaceAll("\\s+", " ");
		return out;
	}

	static void has(String text, String... parts)
	{
		for (String part : parts)
		{
			assertTrue(text.contains(part), part + " missing in:\n" + text);
		}
	}

	@Test
	public void purchaseOrdersComeWithItemsReceiptsAndVendorName() throws Exception
	{
		run("_PELROLIO_MM_PO_GET.txt", "fetch", "GetPurchaseOrdersSteplet", "fetch.vendor=V100 fetch.Plant=1000");
		// After flattening, both range tables have to appear next to each other in this order,
		// each row as LOW, OPTION and SIGN joined by '|'.
		has(calls, "IT_VENDOR_RA: LOW=V100|OPTION=EQ|SIGN=I IT_PLANT_RA: LOW=1000|OPTION=EQ|SIGN=I");
		has(out, "PurchaseOrder PurchaseOrder=4500000001", "Material=BOLT-M8", "MaterialDocument=5000000010", "OrderType=PO",
			"VendorName=Acme Fasteners");
	}

	@Test
	public void stosComeAsOrdersOfTypeSTO() throws Exception
	{
		run("_PELROLIO_MM_STO_GET.txt", "fetch", "GetSTOsAsOrderSteplet", "fetch.SupplyingPlantFrom=1200 fetch.OpenItemsOnly=X");
		has(calls, "IT_ITEMS_OPEN_FOR_RECEIPT_RA: LOW=X|OPTION=EQ|SIGN=I IT_SUPPL_PLNT_RA: LOW=1200|OPTION=EQ|SIGN=I");
		has(out, "ID=4500000100", "Material=VALVE-20", "OrderType=STO DocType=UB", "SupplPlnt=1200");
	}

	@Test
	public void purchaseOrderRefetchReadsEachListedOrder() throws Exception
	{
		run("_PELROLIO_MM_PO_READ.txt", "fetch", "GetPurchaseOrdersRefetchSteplet",
			"fetch.RefetchOrders.0.OrderID=4500000001 fetch.RefetchOrders.1.OrderID=4500000002");
		// Each RefetchOrders entry has to become its own row of the PO number range.
		has(calls, "IT_PO_NUMBER_RA: LOW=4500000001|OPTION=EQ|SIGN=I IT_PO_NUMBER_RA: LOW=4500000002");
		has(out, "ID=4500000001", "Items=[1]");
	}

	@Test
	public void ordersRefetchOfTypeSTOReadsTheSTOs() throws Exception
	{
		run("_PELROLIO_MM_STO_READ.txt", "fetch", "asn.steplet.GetOrdersRefetchSteplet",
			"fetch.OrderType=STO fetch.RefetchOrders.0.OrderID=4500000100");
		has(calls, "CALL /PELROLIO/MM_STO_READ", "IT_PO_NUMBER_RA: LOW=4500000100|OPTION=EQ|SIGN=I");
		has(out, "ID=4500000100", "OrderType=STO");
	}

	@Test
	public void productionOrdersComeWithItemsAndComponents() throws Exception
	{
		run("_PELROLIO_PP_PRODORD_GET.txt", "fetch", "GetProductionOrdersSteplet", "fetch.orderNumberLow=1000001");
		has(calls, "IS_ORDOBJ_SEL-LONG_TEXT=X IT_ORDERID_RA: LOW=1000001|OPTION=EQ|SIGN=I");
		has(out, "PlanningPlant=1100", "Material=PUMP-100", "Reservation=0000005000", "Material=CASTING", "ID=1000001",
			"OrderType=Prod", "HeaderText=Pump housing");
	}

	@Test
	public void productionOrderRefetchReportsWhatSAPRefuses() throws Exception
	{
		// This test skips run() because the response file has to be changed after HostRunner has
		// set up its sap directory but before the job runs.
		host = new HostRunner(PROD);
		// An ET_RETURN table with one E-type row is appended to the response, and the test expects
		// its message to come back as a BusinessLogicException.
		Files.writeString(host.sap.resolve(PROD), "[ET_RETURN]\nTYPE|MESSAGE\nE|Order 1000002 does not exist\n", StandardOpenOption.APPEND);
		String o = host.run("JDOE", "secret", "fetch", P + "GetProductionOrdersRefetchSteplet", "fetch.RefetchOrders.0.OrderID=1000002");
		has(o, "ERROR BusinessLogicException: Order 1000002 does not exist");
		has(host.calls(), "IT_ORDERID_RA: LOW=1000002|OPTION=EQ|SIGN=I");
	}

	@Test
	public void poReceiptThenReplaceAndReadBackGiveTheOrderAgain() throws Exception
	{
		// All three steplets run in one session, so the replace and read steps work on what the
		// receipt left behind.
		run(CREATE + " _PELROLIO_MM_PO_READ.txt", "transaction", "POReceiptSteplet,ReplacePurchaseOrdersSteplet,PurchaseOrderReadSteplet",
			RECEIPT + " transaction.isProductionOrder=false transaction.OrderID=4500000001 transaction.Items.0.GMCode=01"
				+ " transaction.Items.0.OrderID=4500000001 transaction.Items.0.OrderItem=00010 transaction.Items.1.id=450000000110"
				+ " transaction.ReturnDeliveries.0.id=L2 transaction.ReturnDeliveries.0.postingDate=20261210"
				+ " transaction.ReturnDeliveries.0.quantity=1 transaction.ReturnDeliveries.0.SerialNumbers.0.SerialNumber=SN-0990");
		has(calls, "GM_CODE=01", "IT_GOODSMVT_ITEM: SERIALNO_AUTO_NUMBERASSIGNMENT=|PO_NUMBER=4500000001|PO_ITEM=00010|BATCH=|MVT_IND=B",
			"ENTRY_QNT=2.0", "IT_GOODSMVT_SERNO: MATDOC_ITM=0002|SERIALNO=SN-0990", "CALL /PELROLIO/MM_PO_READ", "IT_PO_NUMBER_RA: LOW=4500000001");
		// Three pieces from split mean the order header appears twice in the output, as long as
		// the output does not end with it.
		assertTrue(out.split("PurchaseOrder PurchaseOrder=4500000001").length == 3, out);
	}

	@Test
	public void productionOrderReceiptThenReplaceAndReadBackGiveTheOrderAgain() throws Exception
	{
		run(CREATE + " " + PROD, "transaction", "PostReceiptsSteplet,ReplaceProductionOrdersSteplet,ProductionOrderReadSteplet",
			RECEIPT + " transaction.isProductionOrder=true transaction.OrderID=1000001 transaction.Items.0.GMCode=02"
				+ " transaction.Items.0.OrderItem=0001");
		has(calls, "GM_CODE=02", "ORDERID=1000001|ORDER_ITNO=0001|MVT_IND=F", "CALL /PELROLIO/PP_PRODORD_READ",
			"IT_ORDERID_RA: LOW=1000001");
		// As above, three pieces mean the production order header appears twice.
		assertTrue(out.split("ProductionOrder IsProductionOrder=1").length == 3, out);
	}

	@Test
	public void productionOrderReadWithNothingReplacedGetsTheTransactionsOrder() throws Exception
	{
		run("_PELROLIO_PP_PRODORD_DETAIL.txt", "transaction", "ProductionOrderReadSteplet", "transaction.ProdOrderId=1000001");
		has(calls, "CALL /PELROLIO/PP_PRODORD_DETAIL", "IT_ORDERID_RA: LOW=1000001|OPTION=EQ|SIGN=I");
		has(out, "ID=1000001", "IsProductionOrder=1 MaterialDocument=1000001", "Items=[1]");
	}

	@Test
	public void receiptReturnPostsUnderCode01() throws Exception
	{
		// "101" occurs in RECEIPT only as the movement type, so this replace turns just that value
		// into 122.
		run(CREATE, "transaction", "ReceiptReturnSteplet", RECEIPT.replace("101", "122") + " transaction.Items.0.GMCode=01"
			+ " transaction.Items.0.OrderID=4500000001 transaction.Items.0.OrderItem=00010 transaction.quantity=2");
		has(calls, "GM_CODE=01", "PO_NUMBER=4500000001|PO_ITEM=00010", "MOVE_TYPE=122");
	}

	@Test
	public void otherReceiptWithoutItemsIsRefusedAndPostsNothing() throws Exception
	{
		// Items and ReturnDeliveries are passed with no indexed entries, and the test expects a
		// refusal before any material document call is made.
		run(CREATE, "transaction", "OtherReceiptSteplet", "transaction.Items transaction.ReturnDeliveries");
		has(out, "ERROR BusinessLogicException: No material documents");
		// The refusal must happen before anything is posted, so no MM_MATDOC_CREATE call may have
		// been recorded.
		assertFalse(calls.contains("MM_MATDOC_CREATE"), calls);
	}

	@Test
	public void replacedIssuesOfAnOrderComeAsA261Document() throws Exception
	{
		run("_PELROLIO_PP_PRODORD_GET.txt", "fetch", "GetGoodsMovementDocumentsReplaceIssueSteplet",
			"fetch.GoodsMovementDocType=Order GoodsMovementDocType.STO=STO fetch.RefetchIssues.0.IsOrder=true fetch.RefetchIssues.0.OrderID=1000001");
		has(calls, "IT_ORDERID_RA: LOW=1000001|OPTION=EQ|SIGN=I");
		has(out, "GoodsMovementDocument", "MovementType=261", "Material=CASTING");
	}
}
