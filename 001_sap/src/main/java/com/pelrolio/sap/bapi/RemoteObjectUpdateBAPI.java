/*
 * Defines a remote object update call that adds no parameters of its own beyond what BAPI
 * provides. processResults returns null, so the call yields no result objects.
 */
package com.pelrolio.sap.bapi;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class RemoteObjectUpdateBAPI extends BAPI
{
    public RemoteObjectUpdateBAPI( User user, GregorianCalendar dateTime ) throws Exception
    {
        super( user, dateTime );
    }

    public RemoteObjectUpdateBAPI( String backend, User user, GregorianCalendar dateTime ) throws Exception
    {
        super( backend, user, dateTime );
    }

    public ArrayList<SAPObject> processResults() throws Exception
    {
        return null;
    }
}
