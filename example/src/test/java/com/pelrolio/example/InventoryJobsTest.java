/*
 * Runs the physical inventory, requisition and stock search steplets through HostRunner. Each case
 * checks calls.log and the printed objects through has, which flattens white space first so
 * multi-line output can be matched as one line.
 */
package com.pelrolio.example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Physical inventory, requisition and stock search jobs, run the way the host runs them. */
public class InventoryJobsTest
{
	/**
	 * Package prefix of the physical inventory steplets; REQ is a whole class name.
	 */
	static final String PI = "com.pelrolio.sap.component.physicalinventory.steplet.";
	static final String REQ = "com.pelrolio.sap.component.requisition.steplet.RequisitionAddSteplet";

	/** Output and calls with runs of white space made one blank, so printed objects read as one line. */
	static String flat(String s)
	{
		return s.replaceAll("\\s+", " ");
	}

	/**
	 * Asserts each part in turn and fails on the first missing one, showing the text unflattened.
	 */
	static void has(String text, String... parts)
	{
		for (String part : parts)
		{
			assertTrue(flat(text).contains(part), part + " missing in:\n" + text);
		}
	}

	@Test
	public void aLocalDocumentIsCreatedWithItsCounts() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_MM_PHYSINV_CREATE.txt");
		// physInventory LOCAL1 starts with the localPrefix LOCAL, so the document is created
		// through MM_PHYSINV_CREATE. M-02 has quantity 0 but no ZeroCount.
		String out = host.run("JDOE", "secret", "transaction", PI + "PhysicalInventoryDocumentAddSteplet",
			"defaults.localPrefix=LOCAL", "transaction.physInventory=LOCAL1", "transaction.plant=1000",
			"transaction.storageLocation=0001", "transaction.Materials.0.Material=M-01",
			"transaction.Materials.0.newQuantity=5", "transaction.Materials.0.UOM=EA",
			"transaction.Materials.1.Material=M-02", "transaction.Materials.1.newQuantity=0");
		assertFalse(out.contains("ERROR"), out);
		has(host.calls(), "CALL /PELROLIO/MM_PHYSINV_CREATE", "IS_PHYSINV_HEADER-PLANT=1000 IS_PHYSINV_HEADER-STGE_LOC=0001",
			"IT_PHYSINV_ITEMS: MATERIAL=M-01|BATCH=|ENTRY_QNT=5|ENTRY_UOM=EA|ZERO_COUNT=");
		assertFalse(host.calls().contains("M-02"), host.calls()); // a zero not marked as a zero count was not counted
	}

	@Test
	public void anExistingDocumentGetsItsCounts() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_MM_PHYSINV_COUNT.txt");
		// Document 0100000007 lacks the local prefix, so the counts go to the existing document
		// and no create call may be logged. M-02 is marked as a zero count with X, so it is sent
		// with ENTRY_QNT=0.
		String out = host.run("JDOE", "secret", "transaction", PI + "PostCountsSteplet", "defaults.localPrefix=LOCAL",
			"transaction.physInventory=0100000007", "transaction.fiscalYear=2026",
			"transaction.Materials.0.Item=001", "transaction.Materials.0.Material=M-01",
			"transaction.Materials.0.newQuantity=4", "transaction.Materials.0.UOM=EA",
			"transaction.Materials.1.Item=002", "transaction.Materials.1.Material=M-02",
			"transaction.Materials.1.newQuantity=0", "transaction.Materials.1.ZeroCount=X");
		assertFalse(out.contains("ERROR"), out);
		String calls = host.calls();
		assertFalse(calls.contains("MM_PHYSINV_CREATE"), calls);
		// IV_COUNT_DATE=2 only checks that the date starts with 2. The blank after ZERO_COUNT=
		// makes sure that field ends empty on the row.
		has(calls, "IV_PHYSINVENTORY=0100000007 IV_FISCALYEAR=2026 IV_COUNT_DATE=2",
			"IT_PHYSINV_COUNT: ITEM=001|MATERIAL=M-01|BATCH=|ENTRY_QNT=4|ENTRY_UOM=EA|ZERO_COUNT= ",
			"IT_PHYSINV_COUNT: ITEM=002|MATERIAL=M-02|BATCH=|ENTRY_QNT=0|ENTRY_UOM=|ZERO_COUNT=X");
	}

	@Test
	public void documentsAreFetchedWithTheirItems() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_MM_PHYSINV_GET.txt");
		String out = host.run("JDOE", "secret", "fetch", PI + "GetPhysicalInventoryDocumentsSteplet", "fetch.PlantLow=1000");
		// The document prints an empty ID. Each material ID joins document 0100000007, year 2026
		// and the item, as in 01000000072026001.
		has(out, "PhysicalInventoryDocument ID= PhysInventory=0100000007", "Plant=1000 StorageLocation=0001",
			"Materials=[2] Material ID=01000000072026001 Item=001 Material=M-01",
			"ID=01000000072026002 Item=002 Material=M-02", "Quantity=0.000 ZeroCount=1");
		has(host.calls(), "CALL /PELROLIO/MM_PHYSINV_GET", "IT_PLANT_RA: LOW=1000|OPTION=EQ|SIGN=I");
	}

	@Test
	public void aRequisitionIsCreatedWithItsItems() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_MM_PREQ_CREATE.txt");
		// RequestDate and deliveryDate carry a time after a blank, yet SAP gets only the yyyyMMdd
		// part, as PREQ_DATE and DELIV_DATE show.
		String out = host.run("JDOE", "secret", "transaction", REQ, "transaction.ID=LOCAL1", "transaction.HeaderText=Two",
			"transaction.RequisitionType=NB", "transaction.RequestDate=20261215 000000", "transaction.RequisitionItems.0.ItemNumber=10",
			"transaction.RequisitionItems.0.deliveryDate=20261224 000000",
			"transaction.RequisitionItems.0.material=M-01", "transaction.RequisitionItems.0.quantity=2",
			"transaction.RequisitionItems.1.ItemNumber=20", "transaction.RequisitionItems.1.material=M-02",
			"transaction.RequisitionItems.1.quantity=3", "transaction.RequisitionItems.1.description=Bolts");
		assertFalse(out.contains("ERROR"), out);
		// HeaderText goes to the header text table, and item 20's description goes both to
		// SHORT_TEXT and to an item text row.
		has(host.calls(), "CALL /PELROLIO/MM_PREQ_CREATE", "IT_REQ_HEADER_TEXT: TDLINE=Two",
			"PREQ_DATE=20261215|DOC_TYPE=NB|PREQ_ITEM=10|CREATED_BY=00001234|MATERIAL=M-01|SHORT_TEXT=|PLANT=|STORE_LOC=|QUANTITY=2|UNIT=|DELIV_DATE=20261224|",
			"DOC_TYPE=NB|PREQ_ITEM=20|CREATED_BY=00001234|MATERIAL=M-02|SHORT_TEXT=Bolts|PLANT=|STORE_LOC=|QUANTITY=3",
			"IT_REQ_ITEM_TEXT: PREQ_ITEM=20|TEXT_LINE=Bolts");
	}

	@Test
	public void aRequisitionSAPRefusesGivesItsMessage() throws Exception
	{
		// No function files are copied. The create file is written with one ET_RETURN row of type
		// E, whose message must reach the output as a BusinessLogicException.
		HostRunner host = new HostRunner();
		Files.writeString(host.sap.resolve("_PELROLIO_MM_PREQ_CREATE.txt"),
			"[ET_RETURN]\nTYPE|MESSAGE\nE|Material M-99 does not exist\n");
		String out = host.run("JDOE", "secret", "transaction", REQ, "transaction.RequisitionItems.0.ItemNumber=10",
			"transaction.RequisitionItems.0.material=M-99");
		has(out, "ERROR BusinessLogicException: Material M-99 does not exist");
	}

	@Test
	public void stockSearchGivesMaterialsWithTheirStock() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_MM_STOCK_GET.txt");
		String out = host.run("JDOE", "secret", "fetch", "com.pelrolio.sap.component.stock.steplet.StockSearchSteplet",
			"fetch.PlantLow=1000", "fetch.MaterialLow=M-01");
		// Three stock rows come back under material M-01, with IDs such as M-01_1 and M-01_3 made
		// of the material, an underscore and a number.
		has(out, "Material ID=M-01", "stocks=[3]",
			"ID=M-01_1 Material=M-01 StockType=LABST Quantity=12.000 CompanyCode=1000 Plant=1000 StorageLocation=0001",
			"ID=M-01_3 Material=M-01 StockType=INSME Quantity=1.000 CompanyCode=1000 Plant=1000 StorageLocation=0002");
		// A Low value given alone becomes an EQ range, for plant and for material.
		has(host.calls(), "CALL /PELROLIO/MM_STOCK_GET", "IT_PLANT_RA: LOW=1000|OPTION=EQ|SIGN=I",
			"IT_MATERIAL_RA: LOW=M-01|OPTION=EQ|SIGN=I");
	}
}
