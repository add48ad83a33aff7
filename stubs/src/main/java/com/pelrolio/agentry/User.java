// Stand-in for the Agentry host API (com.pelrolio.agentry), written from the calls the project makes.
package com.pelrolio.agentry;

/** A user known to the host, by name. */
public class User
{
  private String name;

  public User()
  {
  }

  public User(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }
}
