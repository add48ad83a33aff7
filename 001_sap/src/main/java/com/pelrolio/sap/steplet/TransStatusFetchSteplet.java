/*
 * Fetches transaction status records from SAP only when configuration enables it. The handler is
 * created by class name through StepHandlerFactory and registered with setStepHandler. Its fetch
 * result is then wrapped into _returnData against a TransactionStatus SAP object.
 */
package com.pelrolio.sap.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.stephandler.TransStatusFetchStepHandler;

import java.util.ArrayList;

public class TransStatusFetchSteplet extends Steplet {
	public TransStatusFetchSteplet( FetchSession session ) throws AgentryException, BusinessLogicException{
		super(session);
	}

	protected final String TRANS_STATUS_FETCH_STEP_HANDLER = "TransStatusFetchStepHandler";
	

	@Override
	public boolean execute() throws AgentryException{
          // When both settings are off, execute skips the fetch and still returns true, leaving
          // _returnData as it was.
          if(retrieveInboundTransMessages()){
		try{
			//
			//Create the StepHandler for the Steplet
			//
			TransStatusFetchStepHandler handler = (TransStatusFetchStepHandler)StepHandlerFactory
					.create( StepHandlerFactory.getClassName(TRANS_STATUS_FETCH_STEP_HANDLER),
							new Class<?>[] { User.class },
							new Object[] { getUser() } );
			
			//Set the StepHandler for use by the AgentryEvent
			setStepHandler(handler);
			
			//Perform setup and analyze return records.
			ArrayList<? extends SAPObject> records = handler.fetch(getSAPObject());
			
			// Place AgentryResponse in the _returnData array.
			_returnData = createSAPObjectArray(getSAPObject(), records);
		}
		catch(Exception e){
			throwExceptionToClient(e);
			return false;
		}
          }
		return true;
	}

	/**
	 * Called twice in execute: once for the fetch and once when building the return array.
	 */
	public SAPObject getSAPObject() throws Exception{
		String context = "TransactionStatus";
		return createSAPObject(context,getUser());
	}
      public static String RETRIEVE_INBOUND_TRANS_MANAGEMENT_MESSAGES = "InboundTransManagement.RetrieveMessages";

      public boolean retrieveInboundTransMessages() throws AgentryException{
        // The application setting is checked first. The inbound queue display setting is read only
        // when the first is not "Y", in any case.
        boolean flag = getUser().getConfigPropertyValue(BAPI.APPLICATION_CONFIG, RETRIEVE_INBOUND_TRANS_MANAGEMENT_MESSAGES).equalsIgnoreCase("Y");
        if (!flag) {
            flag =  getUser().getConfigPropertyValue(BAPI.INBOUND_TRANSACTION_QUEUE_GROUP, BAPI.DISPLAY_ERROR_MESSAGES).equalsIgnoreCase("Y");
        }
        return flag;
      }
}
