/*
 * Adds geometry by inheriting the update call's parameter and transaction-info handling unchanged,
 * with no overrides of its own.
 */
package com.pelrolio.sap.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.User;

import java.util.GregorianCalendar;

public class GeoLocationAddBAPI extends GeoLocationUpdateBAPI  {

  public GeoLocationAddBAPI(User user, GregorianCalendar lastUpdate) throws AgentryException {
    super(user, lastUpdate);
  }

}
