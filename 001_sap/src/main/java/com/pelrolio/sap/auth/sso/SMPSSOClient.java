/*
 * Reads a ticket that another component has already placed on the Subject, instead of logging in
 * itself. getTicket walks the Subject's public credentials, stops at the first one whose class
 * string matches the configured name, and calls the configured no-argument method on it by
 * reflection to obtain the ticket. Both names have defaults that the SSO properties
 * SMPSSO_TICKET_CLASS_NAME and SMPSSO_TICKET_METHOD_NAME override when they are set and non-empty.
 */
package com.pelrolio.sap.auth.sso;

import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.logging.LogManager;
import com.pelrolio.sap.logging.Logger;

import java.lang.reflect.Method;
import java.util.Iterator;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

public class SMPSSOClient implements TicketClient
{
  protected final Logger _log = LogManager.getLogger(getClass().getName());
  
  protected SSOProperties _ssoProperties;
  /**
   * Compared with Class.toString(), which prefixes "class " to the name, so any configured value
   * must keep that form, e.g. "class a.b.Cred" for a class a.b.Cred.
   */
  protected String _ssoTicketClassName = 
      "class com.sap.mobile.platform.server.foundation.security.providers.sso2generation.SSO2GenerationCredentialImpl";
  protected String _methodName = "getValue";
  
  public SMPSSOClient(SSOProperties ssoProperties)
  {
    _ssoProperties = ssoProperties;
    
    String ticketClassName = _ssoProperties.getProperty("SMPSSO_TICKET_CLASS_NAME");
    if(ticketClassName != null && !ticketClassName.isEmpty())
    {
      _ssoTicketClassName = ticketClassName;
    }
    
    String methodName = _ssoProperties.getProperty("SMPSSO_TICKET_METHOD_NAME");
    if(methodName != null && !methodName.isEmpty())
    {
      _methodName = methodName;
    }
  }

  @Override
  public String getTicket(String username, String password, Subject smpSubject) throws LoginException
  {
    String ticket = null;
    try
    {
      _log.debug("Checking subject for class {} and running its method {}", 
        _ssoTicketClassName, _methodName);
      // Null credentials are skipped; reflection failures, including a result that is not a
      // String, are logged and turned into a LoginException, and finding no match is reported the
      // same way.
      Iterator<Object> it = smpSubject.getPublicCredentials().iterator();      
      while(it.hasNext())
      {
        Object pc = it.next();
        if(pc != null)
        {
          if(pc.getClass().toString().equals(_ssoTicketClassName))
          {
            Method method = pc.getClass().getMethod(_methodName);
            ticket = (String)method.invoke(pc);
            _log.debug("SSO Ticket found");
            break;
          }
        }
      }
    }
    catch(Exception e)
    {
      _log.error("Error extracting the SSO ticket from the subject", e);
      String message = Ex12nManager.getMessage("LOGIN_EXCEPTION_INTERNAL",
        new Object[]{e.getMessage()});
      throw new LoginException(message);
    }
    if(ticket == null)
    {
      _log.error("No ticket found in the subject's credentials");
      String message = Ex12nManager.getMessage("LOGIN_EXCEPTION_INTERNAL",
        new Object[]{"No Ticket found"});
      throw new LoginException(message);
    }
    return ticket;
  }
  
}
