/*
 * Checks the start-up path: starting TestServer, the login call sequence, wrong and expired
 * passwords, logout, and the TestConnect program. Some tests go through HostRunner and others
 * drive TestServer, User and TestSessionData directly in-process, and in both cases the HostRunner
 * created first is what calls() reads from afterwards.
 */
package com.pelrolio.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelrolio.agentry.PasswordExpiredException;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.TestServer;
import com.pelrolio.sap.TestSessionData;
import com.pelrolio.sap.User;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** The start: TestServer reads JavaBE.ini; a user logs in against the SAP stand-in and out again; TestConnect. */
public class StartTest
{
	@Test
	public void serverStartsWithNoErrorLogged() throws Exception
	{
		Path log = Paths.get("log/Application.log");
		// The log's size before the start is remembered so that only the lines this start adds are
		// checked, even if earlier tests already wrote to the file.
		long before = Files.exists(log) ? Files.size(log) : 0;
		new TestServer().shutdown();
		String start = Files.readString(log).substring((int) before);
		assertTrue(start.contains("Setting the mobile application name to PELROLIO_INVENTORY"), start);
		// The level field sits between pipes and is padded to five characters, hence "WARN " with
		// its blank.
		assertFalse(start.matches("(?s).*\\|(FATAL|ERROR|WARN )\\|.*"), start);
		// The short step handler name has to resolve to the stock component's full class name.
		assertEquals("com.pelrolio.sap.component.stock.stephandler.StockSearchStepHandler",
			StepHandlerFactory.getClassName("StockSearchStepHandler"));
	}

	@Test
	public void loginRunsTheLoginFlowAndPutsTheUsersSAPDataOnTheUser() throws Exception
	{
		HostRunner host = new HostRunner();
		String out = host.run("JDOE", "secret", "fetch", "com.pelrolio.sap.component.stock.steplet.StockSearchSteplet",
			"fetch.PlantLow=1000");
		assertTrue(out.contains("StockType=INSME\n      Quantity=2.000"), out);
		// Since '.' stops at a newline, this deletes every line not starting with 'C', so "CALL
		// A\nIV_X=1\nCALL B" becomes "CALL A\nCALL B".
		String calls = host.calls().replaceAll("\n[^C].*", "");
		assertTrue(calls.startsWith("CALL /PELROLIO/CORE_LOGIN_CHECK\nCALL /PELROLIO/CORE_USER_CREATE\n"
			+ "CALL /PELROLIO/CORE_PARAMETER_GET\nCALL /PELROLIO/CORE_USER_DETAIL_GET\nCALL /PELROLIO/CORE_EMPLOYEE_GET\n"
			+ "CALL /PELROLIO/CORE_USRPROFILE_GET\nCALL /PELROLIO/CORE_CLIENT_REGISTER\nCALL /PELROLIO/MM_STOCK_GET"), calls);
		// the GUID SAP gave the user at login goes with the job's call
		assertTrue(host.calls().contains("CALL /PELROLIO/MM_STOCK_GET\nIS_BAPI_INPUT-COMMIT_WAIT=X\n"
			+ "IS_BAPI_INPUT-MOBILE_USER=JDOE\nIS_BAPI_INPUT-USER_GUID=00000000000000000000000000000001"), host.calls());
	}

	@Test
	public void wrongPasswordIsBlockedWithTheReason() throws Exception
	{
		HostRunner host = new HostRunner();
		String out = host.run("JDOE", "wrong", "fetch", "com.pelrolio.sap.component.stock.steplet.StockSearchSteplet");
		assertTrue(out.startsWith("ERROR LoginBlockedException: Incorrect password: Name or password is incorrect (repeat logon)"), out);
		// A refused password must leave no call recorded at all.
		assertEquals("", host.calls());
	}

	@Test
	public void expiredPasswordIsReportedAndCanBeChanged() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_CORE_PASSWORD_CHANGE.txt");
		// The login check response is overwritten with a user status of 2 before the server
		// starts, and login is expected to throw PasswordExpiredException.
		Files.writeString(host.sap.resolve("_PELROLIO_CORE_LOGIN_CHECK.txt"), "[EXPORT]\nEV_USER_STATUS=2\n");
		TestServer server = new TestServer();
		User user = server.createUser("JDOE");
		TestSessionData data = new TestSessionData();
		data.setUser(user);
		assertThrows(PasswordExpiredException.class, () -> server.login(user, "secret", data));
		user.changePassword("secret", "n3w");
		server.shutdown();
		// The password change has to be the last call recorded, with the old and new passwords as
		// its parameters.
		assertTrue(host.calls().endsWith("CALL /PELROLIO/CORE_PASSWORD_CHANGE\nIV_BNAME=JDOE\nIV_PASSWORD=secret\n"
			+ "IV_NEW_PASSWORD=n3w\nIV_USE_BAPI_RETURN=1\n"), host.calls());
	}

	@Test
	public void logoutEndsTheSessionAndRemovesTheUser() throws Exception
	{
		HostRunner host = new HostRunner();
		TestServer server = new TestServer();
		User user = server.createUser("JDOE");
		TestSessionData data = new TestSessionData();
		data.setUser(user);
		server.login(user, "secret", data);
		assertTrue(server.getLoggedInUsers().containsKey("JDOE"));
		user.loggedOut();
		assertFalse(server.getLoggedInUsers().containsKey("JDOE"));
		// After logout the user must no longer be listed as logged in and must hold no connection.
		assertNull(user.getConnection());
		server.shutdown();
		String calls = host.calls();
		// From the client register call on, only lines not starting with 'C' may come before the
		// session delete. A user delete follows later, and the whole text has to end with the GUID
		// range line, with nothing after the GUID.
		assertTrue(calls.substring(calls.indexOf("CALL /PELROLIO/CORE_CLIENT_REGISTER")).matches(
			"(?s)[^\n]*\n([^C][^\n]*\n)*CALL /PELROLIO/CORE_SESSION_DELETE\n.*CALL /PELROLIO/CORE_USER_DELETE\n.*"
			+ "IT_USER_GUID_RA: LOW=00000000000000000000000000000001\n"), calls);
	}

	@Test
	public void testConnectPrintsTheSystemInformation() throws Exception
	{
		HostRunner host = new HostRunner();
		// Unlike run() in LogonMethodsTest, this starts whichever "java" is on the PATH, in the
		// test's own working directory.
		Process p = new ProcessBuilder("java", "-Dsap.standin.dir=" + host.sap, "-cp", System.getProperty("java.class.path"),
			"com.pelrolio.sap.test.TestConnect").redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(out.contains("SAP Release: 758\nSAP SYSID: DEV\nSAP Client ID: 100"), out);
	}
}
