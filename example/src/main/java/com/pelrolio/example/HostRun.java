package com.pelrolio.example;

import com.pelrolio.agentry.DataTableObject;
import com.pelrolio.agentry.Session;
import com.pelrolio.sap.ComplexTable;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.DTBAPIStepHandler;
import com.pelrolio.sap.PushUserSession;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.TestServer;
import com.pelrolio.sap.TestSessionData;
import com.pelrolio.sap.User;

import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Does the Agentry host's part, and no more: in a working folder holding JavaBE.ini and the SAP stand-in's
 * folder it starts TestServer, creates and logs in the user, opens the session kind named on the command line,
 * runs the named steplet, complex table or data table with the client values given as key=value arguments,
 * prints every object it returns with its public fields, and logs the user out.
 * <p>
 * Usage: HostRun user password kind name [key=value | collection ...] (a bare collection name: an empty collection)<br>
 * kind: fetch, transaction, push, pushuser, serviceevent (name = steplet class, or several joined with ',' run one
 * after the other in the same session), complextable (name = table), datatable (name = table).
 * A push user session first enables push for the user, as the host does.
 * lastUpdate=yyyyMMdd HHmmss gives the client's last update (none: a first sync).
 */
public class HostRun
{
	public static void main(String[] args) throws Exception
	{
		run(args, System.out);
		System.exit(0);
	}

	public static void run(String[] args, PrintStream out) throws Exception
	{
		TestServer server = new TestServer();
		User user = server.createUser(args[0]);
		TestSessionData sessionData = new TestSessionData();
		sessionData.setUser(user);
		for (int i = 4; i < args.length; i++)
		{
			String[] kv = args[i].split("=", 2);
			if (kv.length == 1)
			{
				sessionData.addDefinedCollectionName(kv[0]);
				continue;
			}
			sessionData.setProperty(kv[0], kv[1]);
			Matcher m = Pattern.compile("\\.\\d+(\\.|$)").matcher(kv[0]);
			while (m.find())
			{
				sessionData.addDefinedCollectionName(kv[0].substring(0, m.start()));
			}
		}
		boolean loggedIn = false;
		if (sessionData.getString("lastUpdate") != null)
		{
			sessionData.setLastUpdateValid(true);
			sessionData.setLastUpdate(sessionData.getTimeAndDate("lastUpdate"));
		}
		try
		{
			server.login(user, args[1], sessionData);
			loggedIn = true;
			String kind = args[2], name = args[3];
			Session session;
			switch (kind)
			{
				case "fetch": session = server.createFetchSession(name, sessionData, user); break;
				case "transaction": session = server.createTransactionSession(name, sessionData, user); break;
				case "push": session = server.createPushSession(name, sessionData); break;
				case "pushuser":
					PushUserSession pushUserSession = server.createPushUserSession(name, sessionData, user);
					pushUserSession.beginEnablePush();
					pushUserSession.enablePush();
					pushUserSession.endEnablePush();
					session = pushUserSession;
					break;
				case "serviceevent": session = server.createServiceEventSession(name, sessionData); break;
				case "complextable":
					ComplexTable table = new ComplexTable(server.createComplexTableSession(name, sessionData, user));
					table.build();
					print(out, "data", table.dataIterator());
					print(out, "delete", table.deleteIterator());
					return;
				case "datatable":
					user.setAgentrySessionData(server.createDataTableSession(name, sessionData, user));
					for (DataTableObject row : new DTBAPIStepHandler(user, name, ConversionUtility.getLastUpdatedDate(user)).build())
					{
						out.println(row.getKey() + " = " + row.getValue());
					}
					return;
				default: throw new IllegalArgumentException("unknown session kind " + kind);
			}
			for (String stepletName : name.split(","))
			{
				Steplet steplet = null;
				for (Constructor<?> c : Class.forName(stepletName).getConstructors())
				{
					if (c.getParameterCount() == 1 && c.getParameterTypes()[0].isInstance(session))
					{
						steplet = (Steplet) c.newInstance(session);
					}
				}
				steplet.doSteplet();
				SAPObject[] data = steplet.getReturnData();
				for (int i = 0; data != null && i < data.length; i++)
				{
					print(out, "", data[i], "");
				}
			}
		}
		catch (Exception e)
		{
			out.println("ERROR " + e.getClass().getSimpleName() + ": " + e.getMessage());
		}
		finally
		{
			if (loggedIn)
			{
				user.loggedOut();
			}
			server.shutdown();
		}
	}

	private static void print(PrintStream out, String label, Iterator<SAPObject> it)
	{
		while (it.hasNext())
		{
			print(out, label + " ", it.next(), "");
		}
	}

	private static void print(PrintStream out, String label, Object o, String indent)
	{
		if (o == null || o instanceof String || o.getClass().isPrimitive() || o instanceof Number || o instanceof Boolean)
		{
			out.println(indent + label + o);
			return;
		}
		if (o.getClass().isArray())
		{
			out.println(indent + label + "[" + Array.getLength(o) + "]");
			for (int i = 0; i < Array.getLength(o); i++)
			{
				print(out, "", Array.get(o, i), indent + "  ");
			}
			return;
		}
		out.println(indent + label + o.getClass().getSimpleName());
		for (Field f : o.getClass().getFields())
		{
			if (!Modifier.isStatic(f.getModifiers()))
			{
				try
				{
					print(out, f.getName() + "=", f.get(o), indent + "  ");
				}
				catch (IllegalAccessException e)
				{
					out.println(indent + "  " + f.getName() + " unreadable");
				}
			}
		}
	}
}
