package com.pelrolio.example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The start: TestServer reads JavaBE.ini, logs the user in against the SAP stand-in and out again. */
public class StartTest
{
	@Test
	public void loginRunsTheLoginFlowAndLogoutEndsTheSession() throws Exception
	{
		HostRunner host = new HostRunner();
		String out = host.run("JDOE", "secret", "fetch", "com.pelrolio.sap.steplet.TransStatusFetchSteplet");
		assertFalse(out.contains("LoginBlockedException"), out);
		String calls = host.calls();
		assertTrue(calls.indexOf("CALL /PELROLIO/CORE_USER_CREATE") < calls.indexOf("CALL /PELROLIO/CORE_USER_DETAIL_GET"), calls);
		assertTrue(calls.contains("CALL /PELROLIO/CORE_USER_DELETE"), calls);
	}
}
