// Stand-in for SAP's SSO2 ticket library (com.mysap.sso.SSO2Ticket, a native library that verifies SAP
// logon tickets), written from the calls the project makes.
// Ticket format of the stand-in: no signature; a ticket is base64 of "key=value;key=value;...", e.g.
// base64("user=JSMITH;sysid=DEV;client=100;portaluser=jsmith"). user, sysid and client are required.
// The verification file (.pse) is a text file listing the trusted issuing systems, one sysid a line.
// A ticket that does not decode, lacks a required value or comes from a system not listed fails.
package com.mysap.sso;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class SSO2Ticket
{
  /** Order of the values evalLogonTicket returns; "cert" is returned as bytes. */
  private static final String[] KEYS = {"user", "sysid", "client", "cert", "portaluser", "authscheme", "validity"};

  /** Names the crypto library to verify with; the stand-in verifies without one. */
  public static boolean init(String cryptoLibrary)
  {
    return true;
  }

  /**
   * Verifies a ticket against the trusted systems of the verification file.
   *
   * @param password - password of the verification file; the stand-in's file has none
   * @return user, sysid, client, certificate (byte[]; "CN=sysid" if the ticket names none),
   *         portal user, auth scheme, validity ("" where the ticket has no value)
   */
  public static Object[] evalLogonTicket(String ticket, String pseFile, String password) throws Exception
  {
    Map<String, String> values = new HashMap<>();
    for (String pair : new String(Base64.getDecoder().decode(ticket.trim()), StandardCharsets.UTF_8).split(";"))
    {
      int eq = pair.indexOf('=');
      if (eq > 0)
      {
        values.put(pair.substring(0, eq).trim().toLowerCase(), pair.substring(eq + 1).trim());
      }
    }
    for (int i = 0; i < 3; i++)
    {
      if (values.getOrDefault(KEYS[i], "").isEmpty())
      {
        throw new Exception("Logon ticket has no " + KEYS[i]);
      }
    }
    String sysid = values.get("sysid");
    if (Files.readAllLines(Path.of(pseFile)).stream().noneMatch(line -> line.trim().equalsIgnoreCase(sysid)))
    {
      throw new Exception("Logon ticket from untrusted system " + sysid);
    }
    values.putIfAbsent("cert", "CN=" + sysid);
    Object[] result = new Object[KEYS.length];
    for (int i = 0; i < KEYS.length; i++)
    {
      result[i] = values.getOrDefault(KEYS[i], "");
    }
    result[3] = ((String) result[3]).getBytes(StandardCharsets.UTF_8);
    return result;
  }

  /**
   * @param info - which part of the certificate; the stand-in's certificate is one text, so all of it
   * @return the certificate as text
   */
  public static String parseCertificate(byte[] cert, int info)
  {
    return new String(cert, StandardCharsets.UTF_8);
  }
}
