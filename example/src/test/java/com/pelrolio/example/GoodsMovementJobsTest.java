/*
 * Runs the goods movement steplets through HostRunner, one SAP function file per run. The posting
 * cases check what calls.log recorded: the movement code, the IT_GOODSMVT_ITEM rows with their
 * pipe-separated fields, and the serial number rows. The fetch cases check the printed documents
 * instead, including IDs built by joining document number, year and item.
 */
package com.pelrolio.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The goods movement jobs, run as the host runs them, against the SAP stand-in. */
public class GoodsMovementJobsTest
{
	/**
	 * Each run replaces both fields, so an assertion reads only the latest run.
	 */
	private HostRunner host;
	private String calls;

	private String run(String function, String kind, String steplet, String args) throws Exception
	{
		host = new HostRunner(function);
		List<String> a = new ArrayList<String>(List.of("JDOE", "secret", kind, "com.pelrolio.sap.component.goodsmovement.steplet." + steplet));
		// Arguments are split on single blanks, so no value passed through run may contain a
		// space.
		a.addAll(List.of(args.split(" ")));
		String out = host.run(a.toArray(new String[0]));
		calls = host.calls();
		return out;
	}

	private static final String CREATE = "_PELROLIO_MM_MATDOC_CREATE.txt";

	@Test
	public void issuePostsLocalIssuesTheSingleItemOrTheSTO() throws Exception
	{
		String i = "transaction.Issues.", item = " transaction.postingDate=20261210 transaction.material=100300 transaction.quantity=3";
		// Issues L1, L2 and L3 start with the local prefix L and are posted. Issue 7 does not, so
		// MATERIAL=999 must not appear. That leaves three item rows, so the header's own material
		// and quantity are not posted as a row here.
		run(CREATE, "transaction", "IssueSteplet", "defaults.localPrefix=L" + item + " " + i + "0.id=L1 " + i + "0.material=100200 " + i
			+ "0.quantity=5 " + i + "0.costCenter=4711 " + i + "0.postingDate=20261210 " + i + "0.SerialNumbers.0.SerialNumber=SN-1 " + i
			+ "1.id=7 " + i + "1.material=999 " + i
			+ "2.id=L2 " + i + "2.material=100300 " + i + "2.quantity=2 " + i + "2.OrderID=60000001 " + i + "2.Item=0001 " + i
			+ "2.reservationNumber=0000123456 " + i + "2.reservationItem=0002 " + i + "2.postingDate=20261210 " + i
			+ "2.SerialNumbers.0.SerialNumber=SN-2 " + i + "2.SerialNumbers.1.SerialNumber=SN-3 " + i + "3.id=L3 " + i + "3.material=100400 "
			+ i + "3.quantity=1 " + i + "3.postingDate=20261210");
		assertTrue(calls.contains("GM_CODE=03"), calls);
		assertEquals(3, calls.split("IT_GOODSMVT_ITEM:").length - 1, calls);
		// Quantity 5 is sent as ENTRY_QNT=5.0.
		assertTrue(calls.contains("MATERIAL=100200|PLANT=|STGE_LOC=|MOVE_PLANT=|MOVE_STLOC=|ENTRY_QNT=5.0"), calls);
		assertTrue(calls.contains("ORDERID=60000001|ORDER_ITNO=0001|RESERV_NO=0000123456|RES_ITEM=0002"), calls);
		assertFalse(calls.contains("MATERIAL=999"), calls);
		assertTrue(calls.contains("MATERIAL=100400|PLANT=|STGE_LOC=|MOVE_PLANT=|MOVE_STLOC=|ENTRY_QNT=1.0|ENTRY_UOM=|MOVE_TYPE=|MVT_IND=|"
			+ "COSTCENTER=|BATCH=|WBS_ELEM=|ORDERID=|ORDER_ITNO=|RESERV_NO=|RES_ITEM=|"), calls);
		// MATDOC_ITM counts the posted items from 0001. So SN-1 belongs to item 0001 (L1), and
		// SN-2 and SN-3 belong to item 0002 (L2).
		assertTrue(calls.contains("IT_GOODSMVT_SERNO: MATDOC_ITM=0001|SERIALNO=SN-1\nIT_GOODSMVT_SERNO: MATDOC_ITM=0002|SERIALNO=SN-2\n"
			+ "IT_GOODSMVT_SERNO: MATDOC_ITM=0002|SERIALNO=SN-3"), calls);

		// An empty Issues collection makes the steplet post the header's single item, material
		// 100300.
		run(CREATE, "transaction", "IssueSteplet", "transaction.Issues" + item);
		assertTrue(calls.contains("IT_GOODSMVT_ITEM: SERIALNO_AUTO_NUMBERASSIGNMENT=|MATERIAL=100300"), calls);

		// With gmCode=04 and isSTO, issue 0 is posted against document 4500000077, item 00010,
		// through PO_NUMBER and PO_ITEM.
		run(CREATE, "transaction", "IssueSteplet", "transaction.isSTO=true transaction.gmCode=04 " + i + "0.isSTO=true " + i
			+ "0.materialDocument=4500000077 " + i + "0.item=00010 " + i + "0.material=100200 " + i + "0.quantity=4 " + i + "1.isSTO=false");
		assertTrue(calls.contains("GM_CODE=04"), calls);
		assertTrue(calls.contains("IT_GOODSMVT_ITEM: PO_NUMBER=4500000077|PO_ITEM=00010|MATERIAL=100200|PLANT=|STGE_LOC=|ENTRY_QNT=4.0"), calls);
	}

	@Test
	public void issueWithoutItsIssuesIsRefusedAndPostsNothing() throws Exception
	{
		// With no Issues collection at all, unlike the empty one above, the steplet refuses and
		// calls.log shows no MM_MATDOC_CREATE call.
		String out = run(CREATE, "transaction", "IssueSteplet", "transaction.material=100300");
		assertTrue(out.contains("ERROR BusinessLogicException"), out);
		assertFalse(calls.contains("MM_MATDOC_CREATE"), calls);
	}

	@Test
	public void returnPostsTheItemUnderCode06() throws Exception
	{
		run(CREATE, "transaction", "ReturnSteplet", "transaction.postingDate=20261211 transaction.material=100300 transaction.quantity=1"
			+ " transaction.OrderID=60000001 transaction.Item=0001 transaction.reservationNumber=0000123456 transaction.finalIssue=X");
		assertTrue(calls.contains("GM_CODE=06"), calls);
		assertTrue(calls.contains("MATERIAL=100300"), calls);
		assertTrue(calls.contains("ENTRY_QNT=1.0"), calls);
		// No reservationItem is given, so RES_ITEM stays empty; finalIssue=X is sent as
		// WITHDRAWN=X.
		assertTrue(calls.contains("ORDERID=60000001|ORDER_ITNO=0001|RESERV_NO=0000123456|RES_ITEM=|WITHDRAWN=X"), calls);
	}

	@Test
	public void reversePostsTheMovementUnderTheDocumentsCode() throws Exception
	{
		// The code 03 given as GMCode becomes the reversal's GM_CODE, and movementType 202 goes to
		// MOVE_TYPE.
		run("_PELROLIO_MM_MATDOC_REVERSE.txt", "transaction", "ReverseSteplet",
			"transaction.GMCode=03 transaction.postingDate=20261212 transaction.material=100200 transaction.quantity=5 transaction.movementType=202");
		assertTrue(calls.contains("CALL /PELROLIO/MM_MATDOC_REVERSE"), calls);
		assertTrue(calls.contains("GM_CODE=03"), calls);
		assertTrue(calls.contains("MATERIAL=100200"), calls);
		assertTrue(calls.contains("ENTRY_QNT=5.0|ENTRY_UOM=|MOVE_TYPE=202"), calls);
	}

	@Test
	public void deleteSendsTheWholeNumberYearAndItem() throws Exception
	{
		run("_PELROLIO_MM_MATDOC_DELETE.txt", "transaction", "DeleteMaterialDocumentSteplet",
			"transaction.materialDocument=49000001012026 transaction.postingDate=20261212 transaction.item=0002");
		// The fourteen-digit materialDocument 49000001012026 is split into its first ten digits,
		// 4900000101, and its last four, 2026, which go out as the year.
		assertTrue(calls.contains("IV_MAT_DOC=4900000101\nIV_MAT_DOC_YEAR=2026\nIV_POSTING_DATE=20261212\nIT_MAT_DOC_ITEM: MATDOC_ITEM=0002"), calls);
	}

	@Test
	public void materialDocumentsComeBackWithTheirItemsAndReversals() throws Exception
	{
		String out = run("_PELROLIO_MM_MATDOC_GET.txt", "fetch", "GetMaterialDocumentsSteplet", "fetch.PlantLow=1000");
		assertTrue(calls.contains("IT_PLANT_RA: LOW=1000|OPTION=EQ|SIGN=I"), calls);
		// Document ID 49000001012026 is the number followed by the year; an issue ID such as
		// 490000010120260002 appends item 0002.
		assertTrue(out.startsWith("GoodsMovementDocument\n  STO_ISSUES_MOVEMENT_TYPE=351\n  ID=49000001012026\n"), out);
		assertTrue(out.contains("HeaderText=To cost center"), out);
		assertTrue(out.contains("IsOrder=true"), out);
		assertTrue(out.contains("Issues=[2]"), out);
		assertTrue(out.contains("Reversals=[1]"), out);
		assertTrue(out.contains("ID=490000010120260002"), out);
	}

	@Test
	public void reservationsComeBackAsDocumentsWithComponentsAndIssues() throws Exception
	{
		String out = run("_PELROLIO_MM_RESERVATION_GET.txt", "fetch", "GetReservationsForIssuesSteplet", "fetch.Plant=1000");
		assertTrue(calls.contains("IT_PLANT_RA: LOW=1000|OPTION=EQ|SIGN=I"), calls);
		assertTrue(out.contains("ReservationNumber=0000123456\n  isReservation=true"), out);
		assertTrue(out.contains("Items=[2]"), out);
		// ComponentID joins reservation 0000123456 and item 0002.
		assertTrue(out.contains("ComponentID=00001234560002"), out);
		assertTrue(out.contains("Issues=[1]"), out);
	}

	@Test
	public void reservationRefetchAsksOnlyForTheReservationIssues() throws Exception
	{
		// Only the entry marked isReservation, 0000123456, is expected, as the range right before
		// CALL.
		String out = run("_PELROLIO_MM_RESERVATION_GET.txt", "fetch", "GetReservationsReplaceIssuesSteplet",
			"fetch.RefetchIssues.0.isReservation=true fetch.RefetchIssues.0.ReservationNumber=0000123456"
				+ " fetch.RefetchIssues.1.IsOrder=true fetch.RefetchIssues.1.ReservationNumber=0000999999");
		assertTrue(calls.contains("IT_RESERV_NO_RA: LOW=0000123456|OPTION=EQ|SIGN=I\nCALL"), calls);
		assertTrue(out.contains("ID=0000123456"), out);
	}
}
