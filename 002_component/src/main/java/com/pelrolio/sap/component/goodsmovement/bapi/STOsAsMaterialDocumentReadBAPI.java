/*
 * Narrows the STO fetch to the document numbers listed in the user's fetch.RefetchIssues
 * collection, ignoring the date, material and other ranges of the parent; result processing is
 * inherited unchanged.
 */
package com.pelrolio.sap.component.goodsmovement.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class STOsAsMaterialDocumentReadBAPI
    extends STOsAsMaterialDocumentFetchBAPI {
    public STOsAsMaterialDocumentReadBAPI(User user, GregorianCalendar lu) throws Exception {
        super(user, lu);
    }

    @Override
    public void setParameters(SAPObject obj)
        throws AgentryException {
        _log.entry();

        try {
            // setCommonParameters is called instead of the parent's setParameters, so none of its
            // ranges are added.
            this.setCommonParameters(obj);

            String collectionName = "RefetchIssues";
            // The collection size comes back as text; a value that is not a number throws, and the
            // catch below rethrows it.
            int totalIssues = Integer.parseInt(_user.eval("<<size fetch." + collectionName + ">>"));
            ArrayList<String> stoList = new ArrayList<String>(totalIssues);
            String prefix = "fetch." + collectionName + ".";
            String stoID = "";
            for (int i = 0; i < totalIssues; i++) {
                // Each element's MaterialDocument value is used as an STO number.
                stoID = _user.getString(prefix + i + ".MaterialDocument");
                stoList.add(stoID);
            }

            for (String sto : stoList) {
                // One include/equal row per entry; a repeated number adds a repeated row, and an
                // empty collection adds no STO filter.
                this.setFilterRange("IT_PO_NUMBER_RA", "I", "EQ", sto, "");
            }

            _log.debug(Ex12nManager.getMessage("DONE"));
        }
        catch (Exception e) {
            _user.rethrowException(e, true);
        }

        _log.exit();
    }
}
