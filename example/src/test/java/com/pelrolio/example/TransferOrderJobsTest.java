/*
 * Runs the transfer-order steplets through HostRunner and checks two things: the output each run
 * prints, and the call log that host.calls() returns. HostRunner is given files named after the
 * function modules the steplet is expected to call. The fetch tests run once per fetch type. The
 * create tests share the CREATE files and the create helper. The confirm test maps local item
 * values onto the confirmation table. The SAP numbers the assertions expect (0000000501,
 * 0000000777) must match those files.
 */
package com.pelrolio.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Transfer order jobs: fetch of each fetch type, create, confirm. */
public class TransferOrderJobsTest
{
	/**
	 * Class-name prefix; appending FetchSteplet, AddSteplet or ConfirmSteplet gives the steplet
	 * each run loads.
	 */
	private static final String STEPLET = "com.pelrolio.sap.component.transferorder.steplet.TransferOrder";
	/**
	 * CREATE[1], the reference-get file, is reused by the confirm test, so moving it changes that
	 * test.
	 */
	private static final String[] CREATE = { "_PELROLIO_WM_TO_CREATE.txt", "_PELROLIO_CORE_RMT_REF_GET.txt",
		"_PELROLIO_CORE_RMT_REF_CREATE.txt", "_PELROLIO_CORE_RMT_REF_DELETE.txt" };

	/**
	 * Each row gives the fetch type, the function suffix, one filter property and the range line
	 * expected in the call. For example, PICK's 4711 must appear zero-padded as 0000004711, and
	 * BINTOBIN's 01-a and the queue's q1 must appear upper-cased.
	 */
	@ParameterizedTest
	@CsvSource({ "TRANSFERORDER, GET, fetch.queueNameLow=q1, IT_QUEUE_RA: LOW=Q1|OPTION=EQ",
		"PICK, PICK_GET, fetch.salesDocumentLow=4711, IT_SALES_DOC_RA: LOW=0000004711|OPTION=EQ",
		"PUTAWAY, PUTAWAY_GET, fetch.PONumLow=4500000001, IT_REQUIREMENT_TYPE_RA: LOW=B|OPTION=EQ",
		"BINTOBIN, BINTOBIN_GET, fetch.SourceStorageBinLow=01-a, IT_SOURCE_ST_BIN_RA: LOW=01-A|OPTION=EQ" })
	public void fetchRunsTheBAPIOfTheFetchTypeAndGroupsTheItemsByTransferOrder(String type, String function, String filter,
		String range) throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_WM_TO_" + function + ".txt");
		String out = host.run("JDOE", "secret", "fetch", STEPLET + "FetchSteplet", "fetch.FetchType=" + type,
			"fetch.WarehouseNum=100", filter);
		// Keeps only the order lines (two-space indent) and the item lines (six-space indent),
		// trimmed and joined. Order 501 must hold two items and order 502 one item, with item IDs
		// formed as order number, underscore, position. The full output is the failure message.
		assertEquals("TransferOrderNumber=0000000501 Items=[2] ID=0000000501_1 Material=M-01 ID=0000000501_2 Material=M-03 "
			+ "TransferOrderNumber=0000000502 Items=[1] ID=0000000502_1 Material=M-02", out.lines()
				.filter(l -> l.matches("  (TransferOrderNumber|Items)=.*|      (ID|Material)=.*")).map(String::trim)
				.collect(Collectors.joining(" ")), out);
		String calls = host.calls();
		// The call line must be directly followed by IS_BAPI_INPUT.
		assertTrue(calls.contains("CALL /PELROLIO/WM_TO_" + function + "\nIS_BAPI_INPUT"), calls);
		assertTrue(calls.contains("IT_WAREHOUSE_RA: LOW=100|OPTION=EQ|SIGN=I\n"), calls);
		// The range check stops at OPTION, so it matches whatever fields follow.
		assertTrue(calls.contains(range), calls);
	}

	@Test
	public void createPostsTheTransferOrderAndPutsTheNewNumberOnIt() throws Exception
	{
		HostRunner host = new HostRunner(CREATE);
		// LOCAL2 is a key for which no reference exists yet, so the order is posted.
		String out = create(host, "LOCAL2");
		// After posting, both ID and TransferOrderNumber carry the new SAP number.
		assertTrue(out.contains("  ID=0000000777\n  WarehouseNum=100\n  TransferOrderNumber=0000000777\n"), out);
		String calls = host.calls();
		assertTrue(calls.contains("CALL /PELROLIO/WM_TO_CREATE\n"), calls);
		// Unset properties go out as empty fields. The quantity 5 is written with three decimals
		// as 5.000.
		assertTrue(calls.contains("IT_LTAK: LGNUM=100|BWLVS=999|BDATU=|BNAME=|TRART=\nIT_LTAP_CREAT: MATNR=M-01|WERKS=1000|"
			+ "LGORT=|VLTYP=|VLPLA=01-01|VLBER=|VLENR=|ANFME=5.000|ALTME=EA|NLTYP=|NLPLA=02-01|NLBER=|NLENR=|CHARG=\n"), calls);
		// Records the link from the local key to the SAP number. This link is what lets a resend
		// be recognized.
		assertTrue(calls.contains("SOURCE_OBJ_KEY=LOCAL2|TARGET_OBJ_KEY=0000000777"), calls);
	}

	/** The transfer order was created before (SAP holds its reference): it is not created again. */
	@Test
	public void createSentAgainDoesNotCreateItTwice() throws Exception
	{
		HostRunner host = new HostRunner(CREATE);
		String out = create(host, "LOCAL1");
		assertTrue(out.contains("  ID=LOCAL1\n"), out);
		// LOCAL1 keeps its local ID and no create call is made.
		assertFalse(host.calls().contains("WM_TO_CREATE"), host.calls());
	}

	@Test
	public void confirmPostsTheConfirmedItemsUnderTheSAPNumber() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_WM_TO_CONFIRM.txt", CREATE[1]);
		// Item 0 confirms 4 of 5, so it expects NISTA=4.000 and NDIFA=1.000, and its new bin 02-09
		// is sent because it differs from 02-01. Item 1's quantities match, so it expects only
		// SQUIT=X. Item 2 has no Confirm value.
		String out = host.run("JDOE", "secret", "transaction", STEPLET + "ConfirmSteplet", "defaults.localPrefix=LOCAL",
			"transaction.TransferOrderNumber=LOCAL1", "transaction.WarehouseNum=100", "transaction.ShipmentType=E",
			"transaction.Items.0.TransferItemNumber=1",
			"transaction.Items.0.Confirm=true", "transaction.Items.0.QuantityFrom=5", "transaction.Items.0.QuantityDestination=4",
			"transaction.Items.0.UOM=EA", "transaction.Items.0.DifferenceIndicator=1", "transaction.Items.0.StorageBinDestination=02-09",
			"transaction.Items.0.OriginalStorageBinDestination=02-01", "transaction.Items.1.TransferItemNumber=2",
			"transaction.Items.1.Confirm=true", "transaction.Items.1.QuantityFrom=1", "transaction.Items.1.QuantityDestination=1",
			"transaction.Items.2.TransferItemNumber=3");
		assertFalse(out.contains("ERROR"), out);
		String calls = host.calls();
		// The local number LOCAL1 must be replaced by SAP number 0000000501.
		assertTrue(calls.contains("IV_LGNUM=100\nIV_TANUM=0000000501\n"), calls);
		// Ending the match at CALL proves that no row for item 2 follows the two rows.
		assertTrue(calls.contains("IT_LTAP_CONF: TANUM=0000000501|TAPOS=0001|NISTA=4.000|NDIFA=1.000|ALTME=EA|KZDIF=1|NQUIT=|SOBKZ=|"
			+ "NLPLA=02-09|SQUIT=\nIT_LTAP_CONF: TANUM=0000000501|TAPOS=0002|NISTA=|NDIFA=|ALTME=|KZDIF=|NQUIT=|SOBKZ=|NLPLA=|SQUIT=X\n"
			+ "CALL"), calls);
	}

	private String create(HostRunner host, String id) throws Exception
	{
		// Posts one item of 5 EA of M-01 from bin 01-01 to bin 02-01 in warehouse 100.
		return host.run("JDOE", "secret", "transaction", STEPLET + "AddSteplet", "transaction.TransferOrderNumber=" + id,
			"transaction.WarehouseNum=100", "transaction.MovementType=999", "transaction.Plant=1000",
			"transaction.Items.0.Material=M-01", "transaction.Items.0.QuantityDestination=5", "transaction.Items.0.UOM=EA",
			"transaction.Items.0.StorageBinFrom=01-01", "transaction.Items.0.StorageBinDestination=02-01");
	}
}
