// Stand-in for SAP JCo 3 (com.sap.conn.jco.ext): only the API the project calls.
package com.sap.conn.jco.ext;

public class SessionException extends Exception
{
  public SessionException(String message)
  {
    super(message);
  }
}
