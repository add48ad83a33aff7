/*
 * Runs complex-table and data-table syncs through HostRunner with one or two response files, and
 * checks the "data" and "delete" records in the output along with the parameters of the recorded
 * calls.
 */
package com.pelrolio.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Complex tables (ComplexTableStepHandler, CTBAPI, CTConfirmationBAPI) and data tables (DTBAPIStepHandler, DTBAPI). */
public class TablesTest
{
	@Test
	public void firstSyncBuildsTheWholeComplexTable() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_DLV_CT_LOADPOINT.txt");
		String out = host.run("JDOE", "secret", "complextable", "LoadingPoint");
		assertTrue(out.contains("data LoadingPoint\n  id=01\n  description=Ramp 1\n"), out);
		assertTrue(out.contains("data LoadingPoint\n  id=02\n  description=Ramp 2\n"), out);
		assertFalse(out.contains("delete "), out);
		String calls = host.calls();
		assertTrue(calls.contains("CALL /PELROLIO/DLV_CT_LOADPOINT\nIS_BAPI_INPUT-COMMIT_WAIT=X\n"), calls);
	}

	@Test
	public void tableCheckSendsTheLastUpdateAndDeletesThroughTheDeleteIterator() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_MM_CT_VENDOR.txt", "_PELROLIO_CORE_CT_CONFIRM.txt");
		// The lastUpdate value arrives in the call's TIMESTAMP_FROM_MOBILE parameter with its
		// blank removed.
		String out = host.run("JDOE", "secret", "complextable", "Vendor", "lastUpdate=20261201 080000");
		assertTrue(out.contains("data Vendor\n  id=1000\n  name=Acme\n"), out);
		assertTrue(out.contains("delete Vendor\n  id=1009\n"), out);
		// Counting split pieces minus one shows that exactly one row was deleted.
		assertEquals(1, out.split("delete Vendor").length - 1, out);
		String calls = host.calls();
		assertTrue(calls.contains("CALL /PELROLIO/MM_CT_VENDOR\nIS_BAPI_INPUT-TIMESTAMP_FROM_MOBILE=20261201080000\n"), calls);
		// After the table call, a confirmation call carrying the message GUID has to follow.
		assertTrue(calls.contains("CALL /PELROLIO/CORE_CT_CONFIRM\n") && calls.contains("MESSAGE_GUID=4711\n"), calls);
	}

	@Test
	public void dataTableGivesKeyValueRowsWithAndWithoutTheCode() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_CORE_DT_DATA_GET.txt");
		assertTrue(host.run("JDOE", "secret", "datatable", "StorageLocation").contains("0001 = Main store\n0002 = Returns\n"), host.out);
		assertTrue(host.calls().contains("IT_DOID: DO_ID=MM_STORAGE_LOC\n"), host.calls());
		// The List variant puts the code in front of the description as "code - text".
		assertTrue(host.run("JDOE", "secret", "datatable", "StorageLocationList").contains("0001 = 0001 - Main store\n"), host.out);
	}

	@Test
	public void tableWithoutConfigurationIsDisabled() throws Exception
	{
		HostRunner host = new HostRunner();
		// Plant has no table configuration, so the test expects no data records, no error and no
		// complex-table call.
		String out = host.run("JDOE", "secret", "complextable", "Plant");
		assertFalse(out.contains("data ") || out.contains("ERROR"), out);
		assertFalse(host.calls().contains("_CT_"), host.calls());
	}
}
