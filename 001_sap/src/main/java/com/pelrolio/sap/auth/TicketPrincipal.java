/*
 * Wraps an SSO ticket string as a Principal kept in a Subject's private credentials. getName
 * always returns the constant "SSO2Ticket", while toString, equals and hashCode all use the ticket
 * text, so principals with equal tickets are equal.
 */
package com.pelrolio.sap.auth;

import java.security.Principal;

public class TicketPrincipal implements Principal
{
  String _ticket;
  
  public static final String PRINCIPAL_NAME = "SSO2Ticket";

  public TicketPrincipal(String ticket)
  {
    _ticket = ticket;
  }
  
  public String toString()
  {
    return getTicket();
  }
  
  public boolean equals(Object another)
  {
    if( another == null || !another.toString().equals(this.toString()) )
    {
      return false;
    }
    return true;
  }
  
  public int hashCode()
  {
    return getTicket().hashCode();
  }

  public String getName()
  {
    return PRINCIPAL_NAME;
  }
  
  public String getTicket()
  {
    return _ticket;
  }
  
  public void setTicket(String ticket)
  {
    _ticket = ticket;
  }
}
