package com.pelrolio.sap.auth;

import java.security.Principal;

/**
 * The principal a login module puts into the JAAS subject: the name the user logged on with.
 */
public class UserPrincipal implements Principal
{
  String _name;

  public UserPrincipal(String name)
  {
    _name = name;
  }

  public String toString()
  {
    return getName();
  }

  public boolean equals(Object another)
  {
    return another instanceof UserPrincipal && another.toString().equals(toString());
  }

  public int hashCode()
  {
    return getName().hashCode();
  }

  public String getName()
  {
    return _name;
  }
}
