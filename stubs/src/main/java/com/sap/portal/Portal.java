// Stand-in for the SAP portal's sign-in service, which issues SAP logon tickets, written from what
// auth/sso/SSOClient does with it. Runs on localhost on a free port. A POST with the form fields j_user and
// j_password, a name and password listed in the users file (NAME=password a line, as in the SAP stand-in),
// gets the cookie MYSAPSSO2=<ticket>; a ticket as com.mysap.sso.SSO2Ticket reads it: base64 of
// "user=NAME;sysid=..;client=..;portaluser=name". Every answer sets a session cookie, as a portal does.
package com.sap.portal;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class Portal
{
  /**
   * Starts the sign-in service.
   *
   * @param users - the users file
   * @param sysid - the system that signs the tickets
   * @param client - the client the tickets are for
   * @return the server; its port is getAddress().getPort()
   */
  public static HttpServer start(Path users, String sysid, String client) throws IOException
  {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      Map<String, String> form = new HashMap<>();
      for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
      {
        String[] kv = pair.split("=", 2);
        form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
      }
      String user = form.getOrDefault("j_user", "");
      exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + System.nanoTime() + "; Path=/");
      if (Files.readAllLines(users).contains(user.toUpperCase() + "=" + form.get("j_password")))
      {
        String ticket = "user=" + user.toUpperCase() + ";sysid=" + sysid + ";client=" + client + ";portaluser=" + user;
        exchange.getResponseHeaders().add("Set-Cookie", "MYSAPSSO2="
          + Base64.getEncoder().encodeToString(ticket.getBytes(StandardCharsets.UTF_8)) + "; Path=/");
      }
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    server.start();
    return server;
  }

  /** Runs the sign-in service until stopped. Arguments: users file, sysid, client; prints the port. */
  public static void main(String[] args) throws IOException
  {
    System.out.println(start(Path.of(args[0]), args[1], args[2]).getAddress().getPort());
  }
}
