/*
 * Obtains a single sign-on ticket by posting a user name and password as a form to a configured
 * portal URL and reading the ticket from a response cookie. getTicket(username, password, subject)
 * drives connectToEnterprisePortal, which builds the form body, opens the connection, writes the
 * body and then pulls the named cookie's value out of the Set-Cookie headers. For https URLs the
 * connection uses an SSLContext built once from optional key and trust stores and kept in a static
 * field shared by every instance. Checked exceptions along the way become LoginExceptions with
 * localized messages.
 */
package com.pelrolio.sap.auth.sso;

import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.Server;
import com.pelrolio.sap.logging.LogManager;
import com.pelrolio.sap.logging.Logger;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.Subject;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

public class SSOClient implements TicketClient
{
  public static final String ENCODING_UTF8 = "UTF-8";
  protected SSOProperties _ssoProperties = null;
  
  protected final static Logger _log = LogManager.getLogger(SSOClient.class.getName());
  /**
   * Built on the first https request and shared by all instances; later calls reuse it even if
   * their SSOProperties name other stores or another protocol version.
   */
  protected static SSLContext _context = null;

  public SSOClient(SSOProperties ssoProperties)
  {
    setSSOProperties(ssoProperties);
  }

  public String connectToEnterprisePortal(String user, String password)
    throws NoSuchAlgorithmException, KeyStoreException, CertificateException,
    IOException, UnrecoverableKeyException, KeyManagementException,
    FailedLoginException
  {
    _log.entry();
    String message = Ex12nManager.getMessage("INIT_SSO_LOGIN");
    _log.debug(message);
    // The body is encoded to UTF-8 before the connection is opened because its byte length, not
    // its character count, becomes Content-Length; e.g. "ü" is one character but two bytes.
    String urlParameters = getUrlParameters(user, password);
    byte[] urlParametersBytes = urlParameters.getBytes(Charset.forName("UTF-8"));
    HttpURLConnection conn = getHttpURLConnection(urlParametersBytes.length);
    DataOutputStream dos = null;
    try
    {
      dos = new DataOutputStream(conn.getOutputStream());
      dos.write(urlParametersBytes);
      dos.flush();
    } finally
    {
      // The output stream is closed whether or not the write succeeds.
      Server.safeClose(dos);
    }
    int responseCode = conn.getResponseCode();
    // Any 4xx or 5xx status becomes an IOException carrying the code, which getTicket reports as
    // an IO error; 3xx responses are accepted because redirects are not followed.
    if (responseCode >= 400)
    {
      message = Ex12nManager.getMessage("SSO_SERVER_ERROR", new Object[]
      {
        responseCode
      });
      throw new IOException(message);
    }
    conn.disconnect();
    // If the named cookie is absent, a FailedLoginException follows, which callers pass on as a
    // credential failure.
    String ticket = getTicket(conn);
    message = Ex12nManager.getMessage("SSO_TICKET_RETRIEVED");
    _log.debug(message);
    return ticket;
  }

  protected SSLContext getSSLContext() throws NoSuchAlgorithmException,
    KeyStoreException, CertificateException, IOException,
    UnrecoverableKeyException, KeyManagementException
  {
    if (_context != null)
    {
      return _context;
    }
    // The protocol name comes from the properties, e.g. "TLSv1.2"; null key or trust managers from
    // the helpers make init fall back to the installed provider defaults.
    SSLContext context = SSLContext.getInstance(getSSOProperties().getSSLVersion());
    context.init(getKeyManagers(), getTrustManagers(), null);

    _context = context;
    return _context;
  }

  protected KeyManager[] getKeyManagers() throws NoSuchAlgorithmException,
    UnrecoverableKeyException, KeyStoreException, CertificateException,
    IOException
  {
    // Returns null when the key store is disabled, so getSSLContext uses default key managers.
    if (!getSSOProperties().isKeyStoreUse())
    {
      return null;
    }
    String password = getSSOProperties().getKeyStorePassword();
    char[] passwordChar = null;
    // An empty password is treated like no password, giving a null char array for both load and
    // init.
    if (password != null && !password.isEmpty())
    {
      passwordChar = password.toCharArray();
    }
    String keyStoreFilename = getSSOProperties().getKeyStoreFilename();
    KeyManagerFactory keyFac = KeyManagerFactory.
      getInstance(KeyManagerFactory.getDefaultAlgorithm());
    KeyStore keyStore = KeyStore.getInstance(getSSOProperties().getKeyStoreType());
    FileInputStream fis = null;
    try
    {
      // Without a filename the store is loaded from a null stream, which yields an empty key store
      // of the configured type.
      if (keyStoreFilename != null && !keyStoreFilename.isEmpty())
      {
        fis = new FileInputStream(keyStoreFilename);
      }
      keyStore.load(fis, passwordChar);
    } finally
    {
      Server.safeClose(fis);
    }
    // The same password unlocks both the store and the keys inside it.
    keyFac.init(keyStore, passwordChar);
    return keyFac.getKeyManagers();
  }

  protected TrustManager[] getTrustManagers() throws NoSuchAlgorithmException,
    KeyStoreException, CertificateException, IOException
  {
    // Mirrors getKeyManagers: null when disabled, an empty store without a filename, and an empty
    // password treated as none; trust entries need no key password, so init takes only the store.
    if (!getSSOProperties().isTrustStoreUse())
    {
      return null;
    }
    String password = getSSOProperties().getTrustStorePassword();
    char[] passwordChar = null;
    if (password != null && !password.isEmpty())
    {
      passwordChar = password.toCharArray();
    }
    String trustStoreFilename = getSSOProperties().getTrustStoreFilename();
    TrustManagerFactory trustFac = TrustManagerFactory.
      getInstance(TrustManagerFactory.getDefaultAlgorithm());
    KeyStore trustStore = KeyStore.getInstance(getSSOProperties().getTrustStoreType());
    FileInputStream fis = null;
    try
    {
      if (trustStoreFilename != null && !trustStoreFilename.isEmpty())
      {
        fis = new FileInputStream(trustStoreFilename);
      }
      trustStore.load(fis, passwordChar);
    } finally
    {
      Server.safeClose(fis);
    }
    trustFac.init(trustStore);
    return trustFac.getTrustManagers();
  }

  protected String getTicket(HttpURLConnection conn) throws FailedLoginException,
    IOException
  {
    // extractCookie matches the header name case-insensitively, and its null-key check skips the
    // status-line entry that HttpURLConnection reports under a null key.
    List<String> headerField = extractCookie(conn.getHeaderFields());
    String message = Ex12nManager.getMessage("SSO_COOKIE_EXTRACTED");
    _log.debug(message);
    String ticket = extractTicket(headerField);
    message = Ex12nManager.getMessage("SSO_TICKET_EXTRACTED");
    _log.debug(message);
    return ticket;
  }

  protected List<String> extractCookie(Map<String, List<String>> headerFields)
    throws IOException
  {
    // Returns the first Set-Cookie list found; if no such header exists, an IOException is thrown.
    for (String key : headerFields.keySet())
    {
      if (key != null && key.equalsIgnoreCase("set-cookie"))
      {
        return headerFields.get(key);
      }
    }
    String message = Ex12nManager.getMessage("SSO_COOKIE_EXTRACTED");
    throw new IOException(message);
  }

  protected String extractTicket(List<String> headerField)
    throws FailedLoginException
  {
    // The configured cookie name becomes regex text as is, and the lazy group stops at the first
    // semicolon, e.g. for name MYCOOKIE the header "MYCOOKIE=abc123; path=/" yields "abc123"; a
    // value with no trailing semicolon does not match.
    Pattern pattern = Pattern.compile(getSSOProperties().getCookie() + "=(.*?);");
    for (String cookieStr : headerField)
    {
      Matcher matcher = pattern.matcher(cookieStr);
      if (matcher.find())
      {
        return matcher.group(1);
      }
    }
    // No cookie value matched, which is reported as invalid credentials rather than as an IO
    // error.
    String message = Ex12nManager.getMessage("INVALID_CREDENTIALS");
    throw new FailedLoginException(message);
  }

  protected HttpURLConnection getHttpURLConnection(int postDataSize)
    throws UnrecoverableKeyException, KeyManagementException,
    NoSuchAlgorithmException, KeyStoreException, CertificateException,
    IOException
  {
    URL url = new URL(getSSOProperties().getPortalURL());
    // Sets the JVM-wide default hostname verifier on every call, accepting only the host name
    // "localhost"; it applies to every HttpsURLConnection created afterwards in the process, not
    // just this one.
    HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier()
    {
      @Override
      public boolean verify(String hostname, SSLSession sslSession)
      {
        if (hostname.equals("localhost"))
        {
          return true;
        }
        return false;
      }
    });
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    // Only the https type gets the custom socket factory; the cast requires the URL to open an
    // HttpsURLConnection, so the portal URL scheme and the http type must agree.
    if (getSSOProperties().getHttpType().equalsIgnoreCase("https"))
    {
      SSLContext context = getSSLContext();
      ((HttpsURLConnection) conn).setSSLSocketFactory(context.getSocketFactory());
    }
    conn.setRequestMethod("POST");
    conn.setDoOutput(true);
    conn.setDoInput(true);
    // Redirects are not followed, so the Set-Cookie headers are read from the portal's own reply
    // rather than from a redirect target.
    conn.setInstanceFollowRedirects(false);
    conn.setUseCaches(false);
    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
    conn.setRequestProperty("charset", "UTF-8");
    // Must equal the byte length of the body that connectToEnterprisePortal writes.
    conn.setRequestProperty("Content-Length", "" + postDataSize);
    return conn;
  }

  protected String getUrlParameters(String user, String password)
    throws UnsupportedEncodingException
  {
    // Only the user and password are URL-encoded, e.g. user "a b" becomes "a+b" and "&" becomes
    // "%26"; the fixed form fields are already in encoded form.
    String urlParameters = new StringBuilder().
      append("login_submit=on&login_do_redirect=1&no_cert_storing=on&j_user=").
      append(URLEncoder.encode(user, ENCODING_UTF8)).
      append("&j_password=").
      append(URLEncoder.encode(password, ENCODING_UTF8)).
      append("&j_authscheme=default").
      append("&uidPasswordLogon=Log+on").toString();
    return urlParameters;
  }

  public SSOProperties getSSOProperties()
  {
    return _ssoProperties;
  }

  public void setSSOProperties(SSOProperties ssoProperties)
  {
    _ssoProperties = ssoProperties;
  }

  @Override
  public String getTicket(String username, String password, Subject smpSubject)
    throws LoginException
  {
    // Each checked type from connectToEnterprisePortal maps to its own message key;
    // FailedLoginException passes through unchanged so callers can tell bad credentials apart, and
    // anything else becomes a generic LoginException.
    String ticket = "";
    try
    {
      ticket = connectToEnterprisePortal(username, password);
      return ticket;
    } catch (UnrecoverableKeyException e)
    {
      String message = Ex12nManager.getMessage("UNRECOVERABLE_KEY",
                                               new Object[]
                                               {
                                                 e.getMessage()
                                               });
      throw new LoginException(message);
    } catch (KeyManagementException e)
    {
      String message = Ex12nManager.getMessage("KEY_MGMT_EXCEPTION",
                                               new Object[]
                                               {
                                                 e.getMessage()
                                               });
      throw new LoginException(message);
    } catch (NoSuchAlgorithmException e)
    {
      String message = Ex12nManager.getMessage("NO_SUCH_ALGORITHM",
                                               new Object[]
                                               {
                                                 e.getMessage()
                                               });
      throw new LoginException(message);
    } catch (KeyStoreException e)
    {
      String message = Ex12nManager.getMessage("KEY_STORE_EXCEPTION",
                                               new Object[]
                                               {
                                                 e.getMessage()
                                               });
      throw new LoginException(message);
    } catch (CertificateException e)
    {
      String message = Ex12nManager.getMessage("CERTIFICATE_EXCEPTION",
                                               new Object[]
                                               {
                                                 e.getMessage()
                                               });
      throw new LoginException(message);
    } catch (IOException e)
    {
      String message = Ex12nManager.getMessage("IO_EXCEPTION",
                                               new Object[]
                                               {
                                                 e.getMessage()
                                               });
      throw new LoginException(message);
    } catch (FailedLoginException e)
    {
      throw e;
    } catch (Exception e)
    {
      String message = Ex12nManager.getMessage("LOGIN_EXCEPTION",
                                               new Object[]
                                               {
                                                 e.getMessage()
                                               });
      throw new LoginException(message);
    }

  }
}
