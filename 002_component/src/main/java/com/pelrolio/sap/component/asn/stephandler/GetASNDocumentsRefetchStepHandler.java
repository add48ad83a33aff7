/*
 * Fetches ASN documents changed since the user's last update and returns them as an ASN array. It
 * first reads the back end's own timestamp. It then builds an ASN prototype and a fetch BAPI,
 * created under the name "ASNDocumentReadBAPI" and given the last-update date, the prototype and
 * that timestamp. It runs the BAPI and turns its result list into ASN objects. Any exception is
 * passed to the user's rethrowException.
 */
package com.pelrolio.sap.component.asn.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectArrayFactory;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.StepHandler;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.SystemInfoBAPI;
import com.pelrolio.sap.component.asn.bapi.ASNDocumentFetchBAPI;
import com.pelrolio.sap.component.asn.object.ASN;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class GetASNDocumentsRefetchStepHandler extends StepHandler {
    /**
     * Set only by the User constructor; after the no-argument constructor it is null and
     * getASNDocuments cannot run.
     */
    User _imUser = null;

    public GetASNDocumentsRefetchStepHandler() throws AgentryException {
        // Nothing to do here.
    }

    public GetASNDocumentsRefetchStepHandler(User imUser) throws AgentryException {
        super(imUser);
        _imUser = imUser;
    }

    public ASN[] getASNDocuments() throws AgentryException {
        _log.entry();
        // Starts as an empty array, so the exit log after the catch always has a length to report.
        ASN[] oASNDocuments = new ASN[0];
        try{

            GregorianCalendar gLastUpdate = ConversionUtility.getLastUpdatedDate(_imUser);

            SystemInfoBAPI oBapiSysInfo = (SystemInfoBAPI)BAPIFactory.create("SystemInfoBAPI", new Class[]{User.class}, new Object[]{_imUser});
            oBapiSysInfo.run();
            // Back-end time read before the fetch runs; it goes to the BAPI together with the
            // last-update date.
            GregorianCalendar gBapiCallTime = oBapiSysInfo.getSystemTimeStamp();

            ASN oSAPObject = (ASN)SAPObjectFactory.create(_imUser.getSAPObject("ASN"), new Class[]{User.class},
            		new Object[]{_imUser});

            ASNDocumentFetchBAPI oBapiASNDocumentFetch = (ASNDocumentFetchBAPI)BAPIFactory.create(
            		"ASNDocumentReadBAPI",
            		new Class[]{User.class, GregorianCalendar.class, ASN.class, GregorianCalendar.class},
            		new Object[]{_imUser ,gLastUpdate, oSAPObject, gBapiCallTime});


            oBapiASNDocumentFetch.run(oSAPObject);

            ArrayList<SAPObject> oASNDocumentList = oBapiASNDocumentFetch.processResults();
            oASNDocuments = new ASN[oASNDocumentList.size()];

            // A second ASN from the factory is passed with the result list to build the typed
            // array. This replaces the sized array made on the line above.
            oASNDocuments = (ASN[])SAPObjectArrayFactory.createSAPObjectArray(oASNDocumentList,
            		SAPObjectFactory.create(_imUser, "ASN"));

            _log.debug("done");
        }catch (Exception e){
            _imUser.rethrowException(e,true);
        }
        _log.exit(oASNDocuments.length);
        return oASNDocuments;
    }
}
