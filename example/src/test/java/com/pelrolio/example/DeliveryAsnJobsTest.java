/*
 * Runs the delivery and ASN steplets through HostRunner, which copies the named SAP function files
 * into a fresh folder. Each case checks two things: the parameters logged in calls.log, and the
 * objects HostRun printed with two more blanks of indent per nesting level. A range with LOW alone
 * is expected with OPTION=EQ, and one with LOW and HIGH with OPTION=BT.
 */
package com.pelrolio.example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Delivery and ASN jobs, run as the host runs them against SAP stand-in content. */
public class DeliveryAsnJobsTest
{
	/**
	 * Package prefix of the steplet class names passed to HostRun, which loads them with
	 * Class.forName.
	 */
	private static final String PKG = "com.pelrolio.sap.component.";

	@Test
	public void deliveryFetchSendsTheEnabledDateFiltersOnlyAndReturnsDeliveriesWithTheirItems() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_DLV_DOCUMENT_GET.txt");
		// Pick and delivery dates are enabled (true and TRUE), loading dates are disabled, and
		// planned issue dates carry no enable flag. So only the first two date ranges may reach
		// SAP, as the assertFalse below checks.
		String out = host.run("JDOE", "secret", "fetch", PKG + "delivery.steplet.GetDeliveryDocumentsSteplet",
			"fetch.ShippingPointLow=SP01", "fetch.DocumentDeliveryNumberLow=0080000001", "fetch.DocumentDeliveryNumberHigh=0080000005",
			"fetch.EnablePickDate=true", "fetch.PickDateLow=20261201", "fetch.PickDateHigh=20261231",
			"fetch.EnableDeliveryDate=TRUE", "fetch.DeliveryDateLow=20261202",
			"fetch.EnableLoadingDate=false", "fetch.LoadingDateLow=20261203", "fetch.PlannedIssueDateLow=20261204");
		String calls = host.calls();
		assertTrue(calls.contains("IT_SHIP_POINT_RA: LOW=SP01|OPTION=EQ|SIGN=I"), calls);
		assertTrue(calls.contains("IT_DELIVERY_NUMBER_RA: LOW=0080000001|HIGH=0080000005|OPTION=BT|SIGN=I"), calls);
		assertTrue(calls.contains("IT_PICKING_DATE_RA: LOW=20261201|HIGH=20261231|OPTION=BT|SIGN=I"), calls);
		assertTrue(calls.contains("IT_DELIVERY_DATE_RA: LOW=20261202|OPTION=EQ|SIGN=I"), calls);
		assertFalse(calls.contains("IT_LOADING_DATE_RA") || calls.contains("IT_PLANNED_GI_DATE_RA"), calls);
		assertTrue(out.contains("  MaterialDocument=0080000001\n") && out.contains("  LoadingPoint=LP01\n"), out);
		// ComponentID joins delivery number 0080000001 with item number 000010.
		assertTrue(out.contains("  Items=[1]\n") && out.contains("ComponentID=0080000001000010\n"), out);
		// OpenQuantity 6 matches the content's 10.000 less 4.000, the same pair
		// deliveryQuantitiesKeepTheirFractions rewrites to get 1.5.
		assertTrue(out.contains("  OpenQuantity=6\n") && !out.contains("MAT-9"), out);
	}

	@Test
	public void deliveryPostSendsPickedQuantityGoodsIssueAndSerialNumbersOfEditedItems() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_DLV_DOCUMENT_POST.txt");
		// Item 000010 is edited and carries two serial numbers. Item 000020 is not edited, so
		// neither it nor its serial SN9 may be posted.
		String out = host.run("JDOE", "secret", "transaction", PKG + "delivery.steplet.DeliveryDocumentsPostSteplet",
			"transaction.materialDocument=0080000001", "transaction.postgoodsissue=True",
			"transaction.Items.0.Item=000010", "transaction.Items.0.isEdited=True", "transaction.Items.0.Material=MAT-1",
			"transaction.Items.0.Plant=1000", "transaction.Items.0.Batch=B1", "transaction.Items.0.Quantity=10",
			"transaction.Items.0.OpenQuantity=2", "transaction.Items.0.SerialNumbers.0.SerialNumber=SN1",
			"transaction.Items.0.SerialNumbers.1.SerialNumber=SN2",
			"transaction.Items.1.Item=000020", "transaction.Items.1.isEdited=False", "transaction.Items.1.SerialNumbers.0.SerialNumber=SN9");
		String calls = host.calls();
		assertFalse(out.contains("ERROR"), out);
		// postgoodsissue=True is expected as WABUC=X.
		assertTrue(calls.contains("IS_CONFIRM_PICKING-VBELN_VL=0080000001\nIS_CONFIRM_PICKING-VBTYP_VL=J\nIS_CONFIRM_PICKING-WABUC=X\n"), calls);
		// PIKMG is the picked quantity: Quantity 10 minus OpenQuantity 2 gives 8. The block must
		// run unbroken up to CALL, so no row for item 000020 can come between.
		assertTrue(calls.contains("IT_VBPOK: VBELN_VL=0080000001|VBELN=0080000001|POSNR_VL=000010|POSNN=000010|MATNR=MAT-1|WERKS=1000|PIKMG=8|CHARG=B1\nIT_SERNR_UPDATE: RFBEL=0080000001|RFPOS=000010|SERNR=SN1\nIT_SERNR_UPDATE: RFBEL=0080000001|RFPOS=000010|SERNR=SN2\nCALL"), calls);
	}

	@Test
	public void deliveryQuantitiesKeepTheirFractions() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_DLV_DOCUMENT_GET.txt", "_PELROLIO_DLV_DOCUMENT_POST.txt");
		Path get = host.sap.resolve("_PELROLIO_DLV_DOCUMENT_GET.txt");
		// Rewrites the copied GET content so the quantities become 2.500 and 1.000, which must
		// print as OpenQuantity 1.5 with the fraction kept.
		Files.writeString(get, Files.readString(get).replace("|10.000|EA|0001|0002|4.000|", "|2.500|EA|0001|0002|1.000|"));
		String out = host.run("JDOE", "secret", "fetch", PKG + "delivery.steplet.GetDeliveryDocumentsSteplet");
		assertTrue(out.contains("  OpenQuantity=1.5\n"), out);
		// The bare transaction.Items.0.SerialNumbers argument gives the item an empty serial
		// number collection. 2.5 minus 1.5 leaves a picked quantity of 1.
		host.run("JDOE", "secret", "transaction", PKG + "delivery.steplet.DeliveryDocumentsPostSteplet",
			"transaction.materialDocument=0080000001", "transaction.Items.0.Item=000010", "transaction.Items.0.isEdited=True",
			"transaction.Items.0.Quantity=2.5", "transaction.Items.0.OpenQuantity=1.5", "transaction.Items.0.SerialNumbers");
		assertTrue(host.calls().contains("|PIKMG=1\n"), host.calls());
	}

	@Test
	public void deliveryPostOfAnEditedItemWithoutOpenQuantityIsRefusedBeforeSAP() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_DLV_DOCUMENT_POST.txt");
		// Item 0 is edited but has no OpenQuantity, so the steplet must fail while building the
		// BAPI, and calls.log must show no DLV_DOCUMENT_POST call.
		String out = host.run("JDOE", "secret", "transaction", PKG + "delivery.steplet.DeliveryDocumentsPostSteplet",
			"transaction.materialDocument=0080000001", "transaction.Items.0.isEdited=True", "transaction.Items.0.Quantity=10",
			"transaction.Items.0.SerialNumbers.0.SerialNumber=SN1");
		assertTrue(out.contains("ERROR BusinessLogicException: Problem creating BAPI /PELROLIO/DLV_DOCUMENT_POST"), out);
		assertFalse(host.calls().contains("DLV_DOCUMENT_POST"), host.calls());
	}

	@Test
	public void asnFetchReturnsItemsReceiptsReturnDeliveriesAndReversals() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_ASN_DOCUMENT_GET.txt");
		// MovementType.ReturnDelivery=122 is a plain session property given beside the fetch
		// values; EnableDates=X turns on the delivery date range.
		String out = host.run("JDOE", "secret", "fetch", PKG + "asn.steplet.GetASNDocumentsSteplet", "MovementType.ReturnDelivery=122",
			"fetch.vendor=V100", "fetch.Material=MAT-1", "fetch.materialHigh=MAT-9", "fetch.plant=1000",
			"fetch.EnableDates=X", "fetch.DeliveryDate=20261201", "fetch.DeliveryDateHigh=20261231");
		String calls = host.calls();
		// The four ranges must appear in this order, directly before CALL: vendor, material,
		// plant, delivery date.
		assertTrue(calls.contains("IT_VENDOR_RA: LOW=V100|OPTION=EQ|SIGN=I\nIT_MATERIAL_RA: LOW=MAT-1|HIGH=MAT-9|OPTION=BT|SIGN=I\n"
			+ "IT_PLANT_RA: LOW=1000|OPTION=EQ|SIGN=I\nIT_DELIVERY_DATE_RA: LOW=20261201|HIGH=20261231|OPTION=BT|SIGN=I\nCALL"), calls);
		assertTrue(out.startsWith("ASN\n  DeliveryNumber=0180000001\n") && out.contains("  HeaderText=Dock 3\n"), out);
		assertTrue(out.contains("  Items=[1]\n") && !out.contains("MAT-2"), out);
		// Each collection heading must follow the previous collection's document and precede its
		// own. This fixes the print order as Receipts, then Reversals, then ReturnDeliveries.
		int receipts = out.indexOf("Receipts=[1]"), receipt = out.indexOf("MaterialDocument=5000000001"),
			reversals = out.indexOf("Reversals=[1]"), reversal = out.indexOf("MaterialDocument=5000000003"),
			returns = out.indexOf("ReturnDeliveries=[1]"), ret = out.indexOf("MaterialDocument=5000000002");
		assertTrue(0 < receipts && receipts < receipt && receipt < reversals && reversals < reversal && reversal < returns && returns < ret, out);
	}

	@Test
	public void asnRefetchReadsTheListedDeliveries() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_ASN_DOCUMENT_READ.txt");
		// Each RefetchOrders entry becomes one EQ delivery number range, and TIMESTAMP_FROM_MOBILE
		// is sent empty.
		String out = host.run("JDOE", "secret", "fetch", PKG + "asn.steplet.GetASNDocumentsRefetchSteplet", "MovementType.ReturnDelivery=122",
			"fetch.RefetchOrders.0.OrderID=0180000001", "fetch.RefetchOrders.1.OrderID=0180000002", "fetch.vendor=V100");
		String calls = host.calls();
		assertTrue(calls.contains("IS_BAPI_INPUT-TIMESTAMP_FROM_MOBILE=\nIT_DELIVERY_NUMBER_RA: LOW=0180000001|OPTION=EQ|SIGN=I\n"
			+ "IT_DELIVERY_NUMBER_RA: LOW=0180000002|OPTION=EQ|SIGN=I\nCALL"), calls);
		// The first printed ASN is 0180000002; its receipts and reversals are empty, and one
		// return delivery is listed.
		assertTrue(out.startsWith("ASN\n  DeliveryNumber=0180000002\n") && out.contains("  isWarehouseRelevant=True\n"), out);
		assertTrue(out.contains("  Receipts=[0]\n  Reversals=[0]\n  ReturnDeliveries=[1]\n") && out.contains("MaterialDocument=5000000007"), out);
	}
}
