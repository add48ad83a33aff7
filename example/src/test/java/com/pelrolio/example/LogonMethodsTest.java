/*
 * Tests each logon method and both logging back ends end to end, each run in a JVM of its own.
 * folder() must come first in every test: it makes a new HostRunner, whose sap directory the child
 * JVM is given, and a temporary working folder holding the shipped JavaBE.ini with the test's
 * settings laid over it. run() then starts a main class in that folder and returns its merged
 * output. hostRun() drives HostRun through a stock search fetch, and this class's own main covers
 * the cases HostRun does not: a user whose subject holds a ticket, the push user and the service
 * user.
 */
package com.pelrolio.example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.TestServer;
import com.pelrolio.sap.TestSessionData;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.stock.steplet.StockSearchSteplet;
import com.sap.portal.Portal;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.security.auth.Subject;

import org.ini4j.Ini;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/**
 * The logon methods, the cloud connection and the logging back ends. Each run starts from the start, as the README
 * does, in a working folder of its own holding the shipped JavaBE.ini with the settings given, in a JVM of its own,
 * logs a user in and runs the stock search fetch.
 */
public class LogonMethodsTest
{
	/**
	 * STOCK is the steplet every run fetches with; FOUND is the text its output must hold when the
	 * fetch got a row back.
	 */
	static final String STOCK = "com.pelrolio.sap.component.stock.steplet.StockSearchSteplet";
	static final String FOUND = "Material ID=M-01";

	/**
	 * Both fields are replaced on each folder() call, and run() and hostRun() read them, so
	 * neither may be called before folder().
	 */
	HostRunner host;
	Path work;

	/** @param settings SECTION.KEY=value */
	void folder(String... settings) throws Exception
	{
		host = new HostRunner("_PELROLIO_MM_STOCK_GET.txt");
		work = Files.createTempDirectory("work");
		// The ini is read from the test process's own working directory, and only the copy stored
		// in the temporary folder gets the changes, so the shipped file is never written.
		Ini ini = new Ini(new File("JavaBE.ini"));
		for (String s : settings)
		{
			// The setting is split at its first '.' and its first '=': "GROUP_LOGON.CLIENT=100"
			// gives section GROUP_LOGON, key CLIENT and value 100, and dots after the '=', as in
			// "msg.example", stay in the value. A setting without both signs makes substring
			// throw.
			int dot = s.indexOf('.'), eq = s.indexOf('=');
			ini.put(s.substring(0, dot), s.substring(dot + 1, eq), s.substring(eq + 1));
		}
		ini.store(work.resolve("JavaBE.ini").toFile());
		// The SSO settings name this file through USER_AUTH_SSO.VERIFICATION_FILENAME, so it has
		// to sit in the same folder as the ini.
		Files.writeString(work.resolve("verify.pse"), "DEV\n");
	}

	/** Runs the main class in the working folder; what it printed, runs of white space made one blank. */
	String run(String main, String... args) throws Exception
	{
		// The child runs on the same java binary and classpath as the test, with host.sap handed
		// over as a system property. The main class comes after the options, so every later
		// element reaches it as a program argument.
		List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", System.getProperty("java.class.path"), "-Dsap.standin.dir=" + host.sap, main));
		cmd.addAll(List.of(args));
		// stderr is merged into stdout so that error lines turn up in the text the tests search.
		// The working directory is the temporary folder, so the child finds the ini there and
		// writes its log/ folder there too.
		Process p = new ProcessBuilder(cmd).directory(work.toFile()).redirectErrorStream(true).start();
		// The output is read to its end before waitFor(), so the child cannot stall on a full pipe
		// while the test waits for it to exit.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		// Every run of white space becomes one blank, so "Material ID=M-01\n  Plant" can be
		// matched as "Material ID=M-01 Plant".
		return out.replaceAll("\\s+", " ");
	}

	String hostRun(String user, String password) throws Exception
	{
		// HostRun's arguments here are user, password, the job kind, the steplet, and one fetch
		// property limiting the plant to 1000.
		return run(HostRun.class.getName(), user, password, "fetch", STOCK, "fetch.PlantLow=1000");
	}

	static void has(String text, String... parts)
	{
		for (String part : parts)
		{
			assertTrue(text.contains(part), part + " missing in:\n" + text);
		}
	}

	static String ticket(String text)
	{
		// The plain "user=...;sysid=...;client=..." text is Base64-encoded; main puts the result,
		// as it stands, into a Ticket.
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void groupLogonGoesThroughTheMessageServer() throws Exception
	{
		folder("LOGON_METHOD.LOGON_METHOD=USER_AUTH_GROUP", "GROUP_LOGON.MESSAGE_SERVER=msg.example",
			"GROUP_LOGON.GROUP_NAME=PUBLIC", "GROUP_LOGON.SYSTEM_ID=DEV", "GROUP_LOGON.CLIENT=100", "LOGGING.LEVEL=5");
		has(hostRun("JDOE", "secret"), FOUND, "SAP group logon", "Message server: msg.example", "Group name: PUBLIC");
		has(host.calls(), "CALL /PELROLIO/CORE_LOGIN_CHECK", "CALL /PELROLIO/MM_STOCK_GET");
		// The second run reuses the same folder and host, so only the password differs, and it
		// must be refused with the reason shown.
		has(hostRun("JDOE", "wrong"), "ERROR LoginBlockedException: Invalid login username or password (repeat logon)");
	}

	@Test
	public void globalLogonSharesTheGlobalConnection() throws Exception
	{
		folder("LOGON_METHOD.LOGON_METHOD=USER_AUTH_GLOBAL", "GLOBAL_LOGON.UID=MOBGLOBAL", "LOGGING.LEVEL=5");
		has(hostRun("JDOE", "secret"), FOUND, "get pooled connection MOBGLOBAL");
		String calls = host.calls();
		has(calls, "IV_EMPLOYEE_ID=JDOE", "CALL /PELROLIO/MM_STOCK_GET");
		// With global logon, the fetch has to go out on the pooled MOBGLOBAL connection and carry
		// JDOE only as the employee ID, and no login check may be called at all.
		assertFalse(calls.contains("LOGIN_CHECK"), calls);
	}

	@Test
	public void customLogonRunsTheLoginModuleItsSectionNames() throws Exception
	{
		folder("LOGON_METHOD.LOGON_METHOD=USER_AUTH_CUSTOM",
			"USER_AUTH_CUSTOM.LOGIN_MODULE_CLASS=com.pelrolio.sap.auth.LoginModuleUser",
			"USER_AUTH_CUSTOM.CALLBACK_HANDLER_CLASS=com.pelrolio.sap.auth.CallbackHandler");
		has(hostRun("JDOE", "secret"), FOUND);
		has(hostRun("JDOE", "wrong"), "ERROR LoginBlockedException: Incorrect password: Name or password is incorrect (repeat logon)");
	}

	/**
	 * These are the settings shared by the SSO tests; each test adds its own SSOCLIENT_CLASS, and
	 * pushAndServiceUsersLogOnTheirOwnWay takes only the first three entries.
	 */
	static final String[] SSO = { "LOGON_METHOD.LOGON_METHOD=USER_AUTH_SSO",
		"USER_AUTH_SSO.LOGIN_MODULE_CLASS=com.pelrolio.sap.auth.LoginModuleSSO",
		"USER_AUTH_SSO.CALLBACK_HANDLER_CLASS=com.pelrolio.sap.auth.CallbackHandler", "USER_AUTH_SSO.HTTPTYPE=http",
		"USER_AUTH_SSO.COOKIE=MYSAPSSO2", "USER_AUTH_SSO.VERIFICATION_USE=true", "USER_AUTH_SSO.VERIFICATION_FILENAME=verify.pse" };

	@Test
	public void ssoLogsOnWithThePortalsTicket() throws Exception
	{
		// The portal knows JDOE by "portalpw", a password other than the "secret" used for SAP
		// logons elsewhere in these tests.
		Path portalUsers = Files.writeString(Files.createTempFile("portal", ""), "JDOE=portalpw\n");
		HttpServer portal = Portal.start(portalUsers, "DEV", "100");
		try
		{
			List<String> settings = new ArrayList<>(List.of(SSO));
			settings.add("USER_AUTH_SSO.SSOCLIENT_CLASS=com.pelrolio.sap.auth.sso.SSOClient");
			// The URL is built from the port the started server reports.
			settings.add("USER_AUTH_SSO.PORTAL_URL=http://localhost:" + portal.getAddress().getPort() + "/irj/portal");
			folder(settings.toArray(new String[0]));
			// the portal's password is not the one SAP knows: only the ticket gets the user in
			has(hostRun("JDOE", "portalpw"), FOUND);
			has(hostRun("JDOE", "secret"), "ERROR LoginBlockedException: Incorrect password: Invalid credentials");
		}
		finally
		{
			// The portal is stopped in finally, so its HTTP server also ends when an assertion
			// fails.
			portal.stop(0);
		}
	}

	@Test
	public void smpSsoTakesTheTicketFromTheUsersSubject() throws Exception
	{
		List<String> settings = new ArrayList<>(List.of(SSO));
		settings.add("USER_AUTH_SSO.SSOCLIENT_CLASS=com.pelrolio.sap.auth.sso.SMPSSOClient");
		settings.add("USER_AUTH_SSO.SMPSSO_TICKET_CLASS_NAME=" + Ticket.class);
		folder(settings.toArray(new String[0]));
		// "1 returned" is what main prints when the steplet gave back one row for the user named
		// in the ticket.
		has(run(getClass().getName(), "ticket", ticket("user=JDOE;sysid=DEV;client=100")), "1 returned");
		has(host.calls(), "CALL /PELROLIO/MM_STOCK_GET");
		// A ticket naming an unknown user has to fail. main prints only the exception message,
		// which is why no exception class name appears here, unlike in HostRun's output.
		has(run(getClass().getName(), "ticket", ticket("user=NOBODY;sysid=DEV;client=100")),
			"ERROR Incorrect password: Name or password is incorrect (repeat logon)");
	}

	@Test
	public void pushAndServiceUsersLogOnTheirOwnWay() throws Exception
	{
		// users log on through a portal that is not there; the push and service users with their passwords
		folder(SSO[0], SSO[1], SSO[2], "USER_AUTH_SSO.SSOCLIENT_CLASS=com.pelrolio.sap.auth.sso.SSOClient",
			"USER_AUTH_SSO.PORTAL_URL=http://localhost:9/irj/portal", "LOGON_METHOD.PUSH_USER_LOGON_METHOD=USER_AUTH",
			"LOGON_METHOD.SERVICE_USER_LOGON_METHOD=USER_AUTH", "PUSH_LOGON.ENABLED=true", "PUSH_LOGON.UID=JDOE",
			"PUSH_LOGON.UPASSWORD=secret", "SERVICE_LOGON.ENABLED=true", "SERVICE_LOGON.UID=JDOE",
			"SERVICE_LOGON.UPASSWORD=secret", "SERVICE_LOGON.SERVERSERIALNUM=1");
		// Each of these runs creates its user from the PUSH_LOGON or SERVICE_LOGON section and
		// logs on with the UID and password set there.
		has(run(getClass().getName(), "push"), "1 returned");
		has(run(getClass().getName(), "service"), "1 returned");
		// An ordinary user, logging on through the SSO settings, gets this error instead.
		has(hostRun("JDOE", "secret"), "ERROR LoginBlockedException: Could not find user JDOE");
	}

	/** Runs in the cloud profile only (mvn test -Pcloud): its classpath routes the Log4j 2 API to Logback. */
	@Test
	@Tag("cloud")
	public void cloudConnectionLogsWithLogback() throws Exception
	{
		folder("JCO.CONNECTION_TYPE=CLOUD");
		has(hostRun("JDOE", "secret"), FOUND);
		has(host.calls(), "CALL /PELROLIO/MM_STOCK_GET");
		List<String> log = Files.readAllLines(work.resolve("log/APPLICATION.log"));
		// A matching line has a timestamp made only of digits, dots, blanks and colons, then
		// pipe-separated fields: INFO padded to five characters, thread main, user JDOE, a number,
		// two empty fields, and the BAPI message.
		assertTrue(log.stream().anyMatch(line -> line.matches("[\\d. :]+\\|INFO \\|main\\|JDOE\\|\\d+\\|\\|\\|Executing BAPI "
			+ "/PELROLIO/MM_STOCK_GET")), "no Logback line of the job in log/APPLICATION.log:\n" + String.join("\n", log));
		// The two back ends are told apart by the case of the log file's name: APPLICATION.log
		// here, Application.log in the on-premise test.
		assertFalse(Files.exists(work.resolve("log/Application.log")));
		has(hostRun("JDOE", "wrong"), "ERROR LoginBlockedException: Incorrect password: ");
	}

	@Test
	public void onPremiseConnectionLogsWithLog4j() throws Exception
	{
		// With no settings, the ini is the shipped one, unchanged.
		folder();
		// The output is not checked; the test asserts only on which log file was written.
		hostRun("JDOE", "secret");
		assertTrue(Files.readString(work.resolve("log/Application.log")).contains("Executing BAPI /PELROLIO/MM_STOCK_GET"));
		assertFalse(Files.exists(work.resolve("log/APPLICATION.log")));
	}

	/** A ticket credential as the platform puts it into the user's subject. */
	public record Ticket(String getValue)
	{
	}

	/**
	 * The host's part where HostRun has none: logs in a user whose subject holds the ticket given ("ticket" t),
	 * or the push user or the service user, and runs the stock search through it.
	 */
	public static void main(String[] args) throws Exception
	{
		// Server and session are created in the child's working directory, which run() set to the
		// folder built by folder().
		TestServer server = new TestServer();
		TestSessionData data = new TestSessionData();
		data.setProperty("fetch.PlantLow", "1000");
		User user = null;
		try
		{
			// The first argument picks the user: "push" and "service" take their user from the
			// server without a login call, and anything else is read as a ticket run with the
			// encoded ticket in args[1].
			if (args[0].equals("push"))
			{
				user = server.createPushUser(data);
			}
			else if (args[0].equals("service"))
			{
				user = server.createServiceUser();
			}
			else
			{
				user = server.createUser("JDOE");
				Subject subject = new Subject();
				// The Ticket is placed among the subject's public credentials, and login gets an
				// empty password, so the ticket is all that can log this user in.
				subject.getPublicCredentials().add(new Ticket(args[1]));
				user.setSubject(subject);
				data.setUser(user);
				server.login(user, "", data);
			}
			// The user is set on the session data again for all three branches, because the push
			// and service branches did not set it.
			data.setUser(user);
			Steplet steplet = new StockSearchSteplet(server.createFetchSession(STOCK, data, user));
			steplet.doSteplet();
			System.out.println(steplet.getReturnData().length + " returned");
			user.loggedOut();
		}
		catch (Exception e)
		{
			// Every failure prints as "ERROR " plus the message, and main still goes on to shut
			// down, so the tests read any failure from the output.
			System.out.println("ERROR " + e.getMessage());
		}
		server.shutdown();
		// System.exit ends the JVM even if threads are left running, so run()'s waitFor returns.
		// The exit code is always 0, so tests judge only by the output.
		System.exit(0);
	}
}
