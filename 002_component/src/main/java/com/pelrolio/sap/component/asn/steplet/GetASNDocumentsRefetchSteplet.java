/*
 * Runs the ASN document refetch for whatever kind of session created it and hands the documents
 * back through _returnData. Each constructor just passes its session on to Steplet. execute builds
 * the refetch step handler through StepHandlerFactory with the inherited _user and stores the
 * array it returns.
 */
package com.pelrolio.sap.component.asn.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.agentry.PushSession;
import com.pelrolio.agentry.ServiceEventSession;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.sap.PushUserSession;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.asn.stephandler.GetASNDocumentsRefetchStepHandler;

public class GetASNDocumentsRefetchSteplet extends Steplet {

    public GetASNDocumentsRefetchSteplet(TransactionSession objTransSess)
            throws AgentryException, BusinessLogicException {

        super(objTransSess);
    }

    public GetASNDocumentsRefetchSteplet(FetchSession objFetSess)
            throws AgentryException, BusinessLogicException {

        super(objFetSess);
    }

    public GetASNDocumentsRefetchSteplet(PushSession objPushSess)
            throws AgentryException, BusinessLogicException {

        super(objPushSess);
    }

    public GetASNDocumentsRefetchSteplet(PushUserSession imPushUserSess)
            throws AgentryException, BusinessLogicException {

        super(imPushUserSess);
    }

    public GetASNDocumentsRefetchSteplet(ServiceEventSession imServEventSess)
            throws AgentryException, BusinessLogicException {

        super(imServEventSess);
    }

    /**
     * Catches Throwable, so errors as well as exceptions reach throwExceptionToClient. fPassed is
     * cleared before that call, so false is returned if the call does not throw.
     */
    @Override
	public boolean execute() throws AgentryException {

        // Returns operation success or failure (success if true)
        boolean fPassed = true;

        try {

        	// The handler class is looked up by name, so StepHandlerFactory.getClassName decides
        	// which class is actually built.
        	GetASNDocumentsRefetchStepHandler oSH = (GetASNDocumentsRefetchStepHandler)
        		StepHandlerFactory.create(StepHandlerFactory.getClassName("GetASNDocumentsRefetchStepHandler"),
												new Class[]{User.class},
												new Object[]{_user});
         	// Set only when getASNDocuments returns; an empty array still counts as success.
         	_returnData = oSH.getASNDocuments();

        } catch (Throwable e) {

            fPassed = false;
            throwExceptionToClient(e);
        }

        return fPassed;
    }
}
