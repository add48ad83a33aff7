// Stand-in for SAP JCo 3 (com.sap.conn.jco.ext): only the API the project calls.
package com.sap.conn.jco.ext;

/** Told by the provider that a destination changed or went away; destinations of that name become invalid. */
public interface DestinationDataEventListener
{
  void updated(String destinationName);

  void deleted(String destinationName);
}
